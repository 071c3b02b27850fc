package za.co.jalnorix.activity;

import unnamed.OnShowcaseEventListener;
import unnamed.ShowcaseView;

class MainActivity$13
  implements OnShowcaseEventListener
{
  final MainActivity activity;

  MainActivity$13(MainActivity activity)
  {
    this.activity = activity;
  }

  public void onShowcaseViewHide(ShowcaseView showcaseView)
  {
    this.activity.setShowcaseShown(MainActivity.SLIDING_TAB_CONFIG_OPTIONS.showcaseId);
    this.activity.removeFromDecorView(this.activity.mSlidingTabView);
    this.activity.mSlidingTabView = null;
    this.activity.showActionBarHelp();
  }

  public void onShowcaseViewShow(ShowcaseView showcaseView)
  {
  }
}
