/*
 * Dialog handler that opens the finder URL in a viewer activity only on the positive button; the
 * negative and any other button just return.
 */
package za.co.jalnorix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import za.co.jalnorix.alwayson.Constants;

class MainActivity$24
  implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  MainActivity$24(MainActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    case DialogInterface.BUTTON_NEGATIVE:
    default:
      return;
    case DialogInterface.BUTTON_POSITIVE:
    }
    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.finderUrl)));
  }
}
