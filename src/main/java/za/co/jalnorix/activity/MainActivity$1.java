/*
 * Hides the activity's update holder on click; GONE also takes it out of layout space.
 */
package za.co.jalnorix.activity;

import android.view.View;

class MainActivity$1
  implements View.OnClickListener
{
  final MainActivity activity;

  MainActivity$1(MainActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.mUpdateHolder.setVisibility(View.GONE);
  }
}
