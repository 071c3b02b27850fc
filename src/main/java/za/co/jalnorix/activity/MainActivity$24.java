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
    case -2:
    default:
      return;
    case -1:
    }
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(Constants.finderUrl));
    this.activity.startActivity(intent);
  }
}
