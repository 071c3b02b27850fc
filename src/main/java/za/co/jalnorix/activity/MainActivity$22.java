/*
 * Extra-details thread. It posts the purchase date and location to the contact URL and sends the
 * reply as message 20, parsed like a registration reply, or the exception text as message 10.
 */
package za.co.jalnorix.activity;

import za.co.jalnorix.alwayson.Constants;

class MainActivity$22 extends Thread
{
  final MainActivity activity;
  final String datePurchased;
  final String purchaseLocation;

  MainActivity$22(MainActivity activity, String datePurchased, String purchaseLocation)
  {
    this.activity = activity;
    this.datePurchased = datePurchased;
    this.purchaseLocation = purchaseLocation;
  }

  public void run()
  {
    try
    {
      String response = this.activity.postExtraDataForm(Constants.contactUrl, this.datePurchased, this.purchaseLocation);
      this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(20, response));
      return;
    }
    catch (Exception exception)
    {
      // A null exception message leaves only the generic failure text in the alert.
      this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(10, exception.getMessage()));
    }
  }
}
