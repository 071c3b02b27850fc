/*
 * Click listener that toggles the drawer and then dismisses the menu-toggle help, so tapping the
 * toggle also ends that help step.
 */
package za.co.jalnorix.activity;

import android.view.View;

class MainActivity$2
  implements View.OnClickListener
{
  final MainActivity activity;

  MainActivity$2(MainActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.toggleDrawer();
    this.activity.hideMenuToggleHelp();
  }
}
