/*
 * Moves the featured pager forward by itself. Attaching to a window posts one runnable on the
 * view's queue; each run advances a page when there is an adapter with pages, then posts itself
 * again, so a single chain runs until detaching removes it. getRealItem maps the virtual page back
 * to a real item by remainder.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import za.co.jalnorix.Constants;
import za.co.jalnorix.adapter.FeaturedPagerAdapter;

/**
 * The featured items' pager. While attached to a window it moves to the next page by itself every
 * Constants.ANIMATION_PAGE_DURATION ms, once it has an adapter with pages. Its adapter is a
 * FeaturedPagerAdapter, whose many virtual pages repeat the real items.
 */
public class AutoAdvancePager extends ViewPager {

    /**
     * One instance for the pager's whole life, so removeCallbacks in onDetachedFromWindow finds
     * and cancels exactly what was posted.
     */
    private final Runnable mAdvanceRunnable = new AdvanceRunnable();

    public AutoAdvancePager(Context context) {
        super(context);
    }

    public AutoAdvancePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The real item shown, e.g. page 2501 of 3 items gives 2. Gives 0 while there are no items.
     */
    public int getRealItem() {
        final int realCount = ((FeaturedPagerAdapter) getAdapter()).getRealCount();
        return realCount > 0 ? getCurrentItem() % realCount : 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(mAdvanceRunnable, Constants.ANIMATION_PAGE_DURATION);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAdvanceRunnable);
        super.onDetachedFromWindow();
    }

    private class AdvanceRunnable implements Runnable {
        @Override
        public void run() {
            final PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                // The remainder sends the last page back to page 0, e.g. 5 pages at page 4 gives
                // 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, Constants.ANIMATION_PAGE_DURATION);
        }
    }
}
