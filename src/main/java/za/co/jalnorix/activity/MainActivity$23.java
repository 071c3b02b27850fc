/*
 * Dialog handler that acts only on the positive button; negative and any other button return at
 * once. It shows progress, posts the connecting text and joins targetAP on a new thread.
 * connSource is set before connectAP so a later message 12 picks the branch for this source.
 */
package za.co.jalnorix.activity;

import android.content.DialogInterface;

import za.co.jalnorix.R;

class MainActivity$23
  implements DialogInterface.OnClickListener
{
  final MainActivity activity;
  final int source;

  MainActivity$23(MainActivity activity, int source)
  {
    this.activity = activity;
    this.source = source;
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
    this.activity.showProgress();
    // Progress is shown first because message 1 only updates a dialog that is already showing.
    this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(1, this.activity.getResources().getString(R.string.ao_connecting)));
    new Thread()
    {
      public void run()
      {
        try
        {
          MainActivity.connSource = source;
          activity.connectAP(MainActivity.targetAP);
          return;
        }
        catch (Exception exception)
        {
          // A failure to connect is reported as message 3, which hides progress and clears the
          // login flag.
          activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(3, exception.getMessage()));
        }
      }
    }
    .start();
  }
}
