package za.co.jalnorix.activity;

import unnamed.OnShowcaseEventListener;
import unnamed.ShowcaseView;

class MainActivity$14
  implements OnShowcaseEventListener
{
  final MainActivity activity;

  MainActivity$14(MainActivity activity)
  {
    this.activity = activity;
  }

  public void onShowcaseViewHide(ShowcaseView showcaseView)
  {
    this.activity.setShowcaseShown(MainActivity.HOME_SCREEN_CONFIG_OPTIONS.showcaseId);
    this.activity.removeFromDecorView(MainActivity.mHomeScreenView);
    MainActivity.mHomeScreenView = null;
  }

  public void onShowcaseViewShow(ShowcaseView showcaseView)
  {
  }
}
