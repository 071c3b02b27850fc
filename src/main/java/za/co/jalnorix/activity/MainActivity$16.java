/*
 * Timer task that, when it fires, posts message 3 with the timeout text. The handler then hides
 * progress and clears the login flag on its own thread.
 */
package za.co.jalnorix.activity;

import java.util.TimerTask;

import za.co.jalnorix.R;

class MainActivity$16 extends TimerTask
{
  final MainActivity activity;

  MainActivity$16(MainActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(3, this.activity.getResources().getString(R.string.ao_connect_timeout)));
  }
}
