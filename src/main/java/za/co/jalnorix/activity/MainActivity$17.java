/*
 * Background check that sets two shared reachability flags from page contents and then releases
 * the connecting and executing flags.
 */
package za.co.jalnorix.activity;

import za.co.jalnorix.alwayson.Constants;

class MainActivity$17 extends Thread
{
  final MainActivity activity;

  MainActivity$17(MainActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    // Without a connection only the target flag is cleared. This early return also leaves
    // isConnecting and isExecuting unchanged.
    if (!this.activity.isConnected())
    {
      MainActivity.isTargetUrlAvailable = false;
      return;
    }
    try
    {
      // The target counts as reachable only when its page contains the expected word. Any
      // exception, including one from a null page, counts as unreachable.
      MainActivity.isTargetUrlAvailable = this.activity.getHtmlSource(Constants.targetUrl).toLowerCase().contains("samsung");
    }
    catch (Exception exception)
    {
      MainActivity.isTargetUrlAvailable = false;
    }
    try
    {
      String html = this.activity.getHtmlSource(Constants.internetUrl);
      Constants.isInternetAvailable = (!html.toLowerCase().contains("alwayson")) && (html.toLowerCase().contains("<title>google"));
    }
    catch (Exception exception)
    {
      Constants.isInternetAvailable = false;
    }
    MainActivity.isConnecting = false;
    MainActivity.isExecuting = false;
  }
}
