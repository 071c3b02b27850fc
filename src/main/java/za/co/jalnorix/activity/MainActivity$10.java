/*
 * Runnable that, when run, passes the Profile captured at construction to the menu fragment's
 * setGooglePlusProfile.
 */
package za.co.jalnorix.activity;

import za.co.jalnorix.model.Profile;

class MainActivity$10
  implements Runnable
{
  final MainActivity activity;
  final Profile plusInfo;

  MainActivity$10(MainActivity activity, Profile plusInfo)
  {
    this.activity = activity;
    this.plusInfo = plusInfo;
  }

  public void run()
  {
    this.activity.mMenuFragment.setGooglePlusProfile(this.plusInfo);
  }
}
