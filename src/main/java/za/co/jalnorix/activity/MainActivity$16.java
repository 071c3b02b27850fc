package za.co.jalnorix.activity;

import java.util.TimerTask;

class MainActivity$16 extends TimerTask
{
  final MainActivity activity;

  MainActivity$16(MainActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(3, this.activity.getResources().getString(2131558617)));
  }
}
