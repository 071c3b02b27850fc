/*
 * Login thread. It requests the login URL with URL-encoded credentials up to three times, three
 * seconds apart, then posts message 4 with the page, or message 5 with the unreachable text.
 */
package za.co.jalnorix.activity;

import java.net.URLEncoder;

import za.co.jalnorix.R;
import za.co.jalnorix.alwayson.Constants;

class MainActivity$18 extends Thread
{
  final MainActivity activity;

  MainActivity$18(MainActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    boolean loaded = false;
    String response = null;
    int attempts = 0;
    while (attempts < 3)
    {
      try
      {
        // String.valueOf turns a null credential into the text "null" instead of throwing. UTF-8
        // encoding keeps characters such as '&' or spaces from breaking the query.
        String url = Constants.loginUrl + "?username=" + URLEncoder.encode(String.valueOf(Constants.auth_user), "UTF-8") + "&password=" + URLEncoder.encode(String.valueOf(Constants.auth_pass), "UTF-8");
        response = this.activity.getHtmlSource(url);
        loaded = true;
        break;
      }
      catch (Exception exception)
      {
        // Only failed attempts are counted. Three failures mean three 3-second sleeps, about nine
        // seconds, before giving up.
        attempts++;
        try
        {
          Thread.sleep(3000L);
        }
        catch (InterruptedException ignored)
        {
        }
      }
    }
    if (loaded)
    {
      this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(4, response));
      return;
    }
    this.activity.messageHandler.sendMessage(this.activity.messageHandler.obtainMessage(5, this.activity.getResources().getString(R.string.ao_login_page_unreachable)));
  }
}
