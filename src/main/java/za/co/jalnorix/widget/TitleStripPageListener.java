/*
 * Keeps the strip in step with its pager. Each scroll stores the offset and the position reduced
 * modulo the real count, then redraws the dots. Reaching idle redraws them as well. Every callback
 * is forwarded to the optional delegate, and onPageSelected passes on a reduced index without
 * changing the strip.
 */
package za.co.jalnorix.widget;

import android.support.v4.view.ViewPager;

import za.co.jalnorix.adapter.FeaturedPagerAdapter;

class TitleStripPageListener implements ViewPager.OnPageChangeListener {

	final TitleStrip strip;

	TitleStripPageListener(TitleStrip strip) {
		this.strip = strip;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			strip.updateIndicators();
			strip.invalidate();
		}

		if (strip.mDelegatePageListener != null) {
			strip.mDelegatePageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		strip.mPositionOffset = positionOffset;

		// When getImages is null only the offset updates, and the previous position is kept.
		if (((FeaturedPagerAdapter)strip.mPager.getAdapter()).getImages() != null){
			strip.mCurrentPosition = position % ((FeaturedPagerAdapter)strip.mPager.getAdapter()).getRealCount();
		}			

		strip.updateIndicators();
		strip.invalidate();

		if (strip.mDelegatePageListener != null) {
			// The delegate gets the reduced index instead of the pager's raw position.
			strip.mDelegatePageListener.onPageScrolled(strip.mCurrentPosition, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (strip.mDelegatePageListener != null && ((FeaturedPagerAdapter)strip.mPager.getAdapter()).getImages() != null) {
			// With 7 items, pager position 2503 reaches the delegate as 2503 % 7 = 4.
			strip.mDelegatePageListener.onPageSelected(position % ((FeaturedPagerAdapter)strip.mPager.getAdapter()).getRealCount());
		}
	}
}
