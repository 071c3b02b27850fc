/*
 * Registration thread. It posts name, surname and email to the target URL and hands the reply to
 * the handler as message 20, or the exception text as message 10.
 */
package za.co.jalnorix.activity;

import za.co.jalnorix.alwayson.Constants;

class MainActivity$21 extends Thread
{
  final MainActivity activity;
  final String name;
  final String surname;
  final String email;

  MainActivity$21(MainActivity activity, String name, String surname, String email)
  {
    this.activity = activity;
    this.name = name;
    this.surname = surname;
    this.email = email;
  }

  public void run()
  {
    try
    {
      String response = this.activity.postDataForm(Constants.targetUrl, this.name, this.surname, this.email);
      this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(20, response));
      return;
    }
    catch (Exception exception)
    {
      // getMessage may return null; the handler then shows only the generic connection-failed
      // text.
      this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(10, exception.getMessage()));
    }
  }
}
