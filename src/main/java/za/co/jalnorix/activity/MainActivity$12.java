package za.co.jalnorix.activity;

import unnamed.OnShowcaseEventListener;
import unnamed.ShowcaseView;

class MainActivity$12
  implements OnShowcaseEventListener
{
  final MainActivity activity;

  MainActivity$12(MainActivity activity)
  {
    this.activity = activity;
  }

  public void onShowcaseViewHide(ShowcaseView showcaseView)
  {
    this.activity.setShowcaseShown(MainActivity.TOGGLE_CONFIG_OPTIONS.showcaseId);
    this.activity.removeFromDecorView(this.activity.mMenuToggleView);
    this.activity.mMenuToggleView = null;
    this.activity.showActionBarHelp();
  }

  public void onShowcaseViewShow(ShowcaseView showcaseView)
  {
  }
}
