/*
 * Page-change listener for the host activity's pager. It turns marquee text on in all four of the
 * operator fragment's app rows when scrolling goes idle, and turns it off during any drag or
 * settle.
 */
package za.co.jalnorix.fragment;

import android.support.v4.view.ViewPager;

class OperatorPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

  final OperatorFragment fragment;

  OperatorPageChangeListener(OperatorFragment operatorFragment) {
    super();
    fragment = operatorFragment;
  }

  /**
   * Uses the rows that the fragment's onViewCreated sets.
   */
  @Override public void onPageScrollStateChanged(int status) {
    if (status == ViewPager.SCROLL_STATE_IDLE) {
      fragment.mAppRow1.setMarqueeTextEnabled(true);
      fragment.mAppRow2.setMarqueeTextEnabled(true);
      fragment.mAppRow3.setMarqueeTextEnabled(true);
      fragment.mAppRow4.setMarqueeTextEnabled(true);
    } else {
      fragment.mAppRow1.setMarqueeTextEnabled(false);
      fragment.mAppRow2.setMarqueeTextEnabled(false);
      fragment.mAppRow3.setMarqueeTextEnabled(false);
      fragment.mAppRow4.setMarqueeTextEnabled(false);
    }
  }
}
