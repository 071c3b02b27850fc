/*
 * Runs once after the next layout pass. It removes itself, copies the pager's real item index into
 * the strip, and refreshes the dots and title. The pager is cast to AutoAdvancePager.
 */
package za.co.jalnorix.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.view.AutoAdvancePager;
import android.view.ViewTreeObserver;

class TitleStripGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final TitleStrip	strip;

	TitleStripGlobalLayoutListener(TitleStrip strip) {
		this.strip = strip;
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		// Before API 16 only the older removal method exists, so the newer one is called only from
		// 16 on.
		if (Build.VERSION.SDK_INT < 16)
			strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		else
			strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);

		strip.mCurrentPosition = ((AutoAdvancePager) strip.mPager).getRealItem();
		strip.updateIndicators();
		strip.invalidate();
	}
}
