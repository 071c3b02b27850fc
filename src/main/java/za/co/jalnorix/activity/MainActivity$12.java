/*
 * Listener for the menu-toggle showcase. Only the hide event does any work; the other three
 * callbacks are left empty.
 */
package za.co.jalnorix.activity;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import android.view.MotionEvent;

class MainActivity$12
  implements OnShowcaseEventListener
{
  final MainActivity activity;

  MainActivity$12(MainActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The showcase id is recorded first, then the overlay is detached from the decor view and its
   * field cleared. Only after that is showActionBarHelp called, so the next help step starts once
   * this overlay is gone.
   */
  public void onShowcaseViewHide(ShowcaseView showcaseView)
  {
    this.activity.setShowcaseShown(MainActivity.TOGGLE_CONFIG_OPTIONS.showcaseId);
    this.activity.removeFromDecorView(this.activity.mMenuToggleView);
    // Clearing the field drops the reference to the view that was just detached.
    this.activity.mMenuToggleView = null;
    this.activity.showActionBarHelp();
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
