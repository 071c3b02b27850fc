/*
 * A horizontal bar tied to a ViewPager: a page title on the left and a row of CircleIndicator
 * dots, aligned to the end, in the remaining width. setViewPager must be called first, because it
 * sets mPager, which every other method reads. It then installs a TitleStripPageListener and
 * builds the dots with notifyDataSetChanged. That page listener and a one-shot
 * TitleStripGlobalLayoutListener write the package-visible mCurrentPosition and mPositionOffset,
 * then call updateIndicators to cross-fade the two dots around the position and refresh the title.
 * The adapter is cast to FeaturedPagerAdapter, and getRealCount supplies the dot count.
 */
package za.co.jalnorix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;


import za.co.jalnorix.R;
import za.co.jalnorix.adapter.FeaturedPagerAdapter;

public class TitleStrip extends LinearLayout {

	/**
	 * The size at which we draw our dots.
	 */
	public static final int DOT_SIZE = 8;

	/**
	 * The space between dots
	 */
	public static final int DOT_SPACE = 2;

	/**
	 * The attributes for our custom XML
	 */
	private static final int[] ATTRS = { android.R.attr.text,
			android.R.attr.textColor, android.R.attr.textSize,
			R.attr.highlightColor, };

	/**
	 * The highlight color of the dots
	 */
	private int mHighlightColor = 0xff0000ff;

	/**
	 * The currently selected page
	 */
	int mCurrentPosition;

	/**
	 * The offset of the current position
	 */
	float mPositionOffset;

	/**
	 * Delegate for page listener
	 */
	ViewPager.OnPageChangeListener mDelegatePageListener;

	/**
	 * The pager
	 */
	ViewPager mPager;

	/**
	 * The Page listener
	 */
	private ViewPager.OnPageChangeListener mPageListener = new TitleStripPageListener(this);

	/**
	 * Textview showing the page title
	 */
	private TextView mTitleTextView;

	/**
	 * Container for the indicator dots
	 */
	private LinearLayout mDotsContainer;

	public TitleStrip(Context context) {
		this(context, null);
	}

	public TitleStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final DisplayMetrics dm = this.getResources().getDisplayMetrics();

		// The indices used below follow ATTRS: 0 text, 1 textColor, 2 textSize, 3 highlightColor.
		// Reordering ATTRS changes what each read returns.
		final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);

		mTitleTextView = new TextView(context);
		if (a != null) {
			mTitleTextView.setText(a.getString(0));
			mTitleTextView.setTextColor(a.getColor(1, 0xffffffff));
			// The default is 13sp converted to pixels, and the size is set in PX units because the
			// value is already in pixels.
			mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(2,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
							13f, dm)));
			mTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The field's initial colour is kept only if no attribute array was returned.
			mHighlightColor = a.getColor(3, 0xff00ff00);

			// Every read happens before recycle, because the array must not be used afterwards.
			a.recycle();
		}
		this.addView(mTitleTextView);

		mDotsContainer = new LinearLayout(context);
		// Zero width with weight 1 gives the dots whatever width the title leaves.
		mDotsContainer.setLayoutParams(new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		mDotsContainer.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		this.addView(mDotsContainer);
	}

	final void updateIndicators() {
		// The dot being left is at mCurrentPosition and the dot being approached is the next one.
		// getChildAt returns null past the last child, so the last dot has no right neighbour.
		final CircleIndicator leftIndicator = (CircleIndicator) mDotsContainer.getChildAt(mCurrentPosition);
		final CircleIndicator rightIndicator = (mCurrentPosition <= mDotsContainer
				.getChildCount()) ? (CircleIndicator) mDotsContainer
				.getChildAt(mCurrentPosition + 1) : null;

		final int childCount = mDotsContainer.getChildCount();
		// Clearing every fill first leaves at most two lit dots.
		for (int i = 0; i < childCount; i++) {
			final CircleIndicator dot = (CircleIndicator) mDotsContainer.getChildAt(i);
			if (dot != null)
				dot.setFillAlpha(0f);
		}

		// Offset 0.3 gives the left dot 0.7 and the right dot 0.3.
		if (leftIndicator != null)
			leftIndicator.setFillAlpha(1f - mPositionOffset);
		if (rightIndicator != null)
			rightIndicator.setFillAlpha(mPositionOffset);
		
		// The title follows the nearer page: position 2 with offset 0.6 rounds to 3.
		mTitleTextView.setText(mPager.getAdapter().getPageTitle(Math.round(mCurrentPosition + mPositionOffset)));
	}

	public void notifyDataSetChanged() {
		// Rebuilds the dots from scratch, one per real item of the adapter.
		mDotsContainer.removeAllViews();

		final int dotCount = ((FeaturedPagerAdapter)mPager.getAdapter()).getRealCount();

		final DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Each cast truncates, so at density 1.5 a dot is 12px with 3px margins on each side.
		final int size = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, DOT_SIZE, dm);
		final int space = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, DOT_SPACE, dm);
		for (int i = 0; i < dotCount; i++) {
			final CircleIndicator indicator = new CircleIndicator(this
					.getContext());
			indicator.setHighlightColor(mHighlightColor);

			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					size, size);
			layoutParams.setMargins(space, 0, space, 0);

			indicator.setLayoutParams(layoutParams);
			mDotsContainer.addView(indicator);
		}

		// Each call registers a new listener, which removes itself after the next layout and then
		// reads the pager's real item.
		final ViewTreeObserver vto = this.getViewTreeObserver();
		if (vto != null) {
			vto.addOnGlobalLayoutListener(new TitleStripGlobalLayoutListener(this));
		}

		mPager.getAdapter().notifyDataSetChanged();
		if (((FeaturedPagerAdapter)mPager.getAdapter()).getRealCount() > 0)
		{
			// The position is reduced modulo the real count, so with 7 items 2500 % 7 = 1. The
			// count check above avoids dividing by zero when there are no items.
			mCurrentPosition = 2500 % ((FeaturedPagerAdapter)mPager.getAdapter()).getRealCount();
			mPager.setCurrentItem(2500, false);
		}
	}

	public void setHighlightColor(int color) {
		// Affects only dots created by later notifyDataSetChanged calls; existing dots keep their
		// colour.
		mHighlightColor = color;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Receives the pager's callbacks through the page listener, with positions reduced to real
		// item indices for onPageScrolled and onPageSelected.
		mDelegatePageListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;

		// The adapter must be set before this call, because notifyDataSetChanged reads it right
		// away.
		if (mPager.getAdapter() == null)
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");

		// Replaces any listener already on the pager, so other code gets page events through
		// setOnPageChangeListener on this strip.
		mPager.setOnPageChangeListener(mPageListener);

		notifyDataSetChanged();
	}
}
