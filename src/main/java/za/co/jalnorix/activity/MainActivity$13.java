/*
 * Listener for the sliding-tab showcase. Only the hide event does any work; the show, did-hide and
 * touch-blocked callbacks are left empty.
 */
package za.co.jalnorix.activity;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import android.view.MotionEvent;

class MainActivity$13
  implements OnShowcaseEventListener
{
  final MainActivity activity;

  MainActivity$13(MainActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Records the showcase id, detaches the tab overlay and clears its field before chaining to
   * showActionBarHelp, so the action bar help appears only after this overlay is gone.
   */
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

  public void onShowcaseViewDidHide(ShowcaseView showcaseView)
  {
  }

  public void onShowcaseViewTouchBlocked(MotionEvent motionEvent)
  {
  }
}
