/*
 * Listener for the home-screen showcase. Only the hide event acts: it records the id and removes
 * the overlay.
 */
package za.co.jalnorix.activity;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import android.view.MotionEvent;

class MainActivity$14
  implements OnShowcaseEventListener
{
  final MainActivity activity;

  MainActivity$14(MainActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Unlike the menu and tab listeners, this one chains no further help step. mHomeScreenView is
   * static, so clearing it affects every MainActivity instance.
   */
  public void onShowcaseViewHide(ShowcaseView showcaseView)
  {
    this.activity.setShowcaseShown(MainActivity.HOME_SCREEN_CONFIG_OPTIONS.showcaseId);
    this.activity.removeFromDecorView(MainActivity.mHomeScreenView);
    MainActivity.mHomeScreenView = null;
  }

  public void onShowcaseViewShow(ShowcaseView showcaseView)
  {
  }

  public void onShowcaseViewDidHide(ShowcaseView showcaseView)
  {
  }

  public void onShowcaseViewTouchBlocked(MotionEvent motionEvent)
  {
  }
}
