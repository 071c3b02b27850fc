/*
 * Runnable whose only job is to call the activity's resetHelpOverlays when it runs.
 */
package za.co.jalnorix.activity;

class MainActivity$11
  implements Runnable
{
  final MainActivity activity;

  MainActivity$11(MainActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.resetHelpOverlays();
  }
}
