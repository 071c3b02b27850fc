/*
 * Internet check that loads the test page up to three times and reports through the handler.
 * Message 0 means connected. Message 10 carries failMessage when the page loaded but did not
 * match, or null when it never loaded.
 */
package za.co.jalnorix.activity;

import za.co.jalnorix.alwayson.Constants;

class MainActivity$19 extends Thread
{
  final MainActivity activity;
  final String failMessage;

  MainActivity$19(MainActivity activity, String failMessage)
  {
    this.activity = activity;
    this.failMessage = failMessage;
  }

  public void run()
  {
    try
    {
      boolean loaded = true;
      int attempts = 0;
      // The loop ends on the first load that does not throw, or after three failures, in which
      // case loaded is cleared.
      while (true)
      {
        if (attempts >= 3)
        {
          loaded = false;
          break;
        }
        try
        {
          String html = this.activity.getHtmlSource(Constants.internetUrl);
          // A page that contains the excluded marker word is rejected even when its title matches.
          Constants.isInternetAvailable = (!html.toLowerCase().contains("alwayson")) && (html.toLowerCase().contains("<title>google"));
        }
        catch (Exception exception)
        {
          Constants.isInternetAvailable = false;
          attempts++;
          try
          {
            Thread.sleep(3000L);
          }
          catch (InterruptedException interruptedException)
          {
            interruptedException.printStackTrace();
          }
          // continue retries; the break below is reached only when the load did not throw.
          continue;
        }
        break;
      }
      if (loaded)
      {
        if (Constants.isInternetAvailable)
        {
          this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(0, null));
          return;
        }
        this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(10, this.failMessage));
        return;
      }
      this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(10, null));
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
