/*
 * Swaps a subclass's content for a centred spinner and back. showLoading creates the ProgressBar
 * on first need, adds it to getProgressHolder() and hides the content; hideLoading detaches it and
 * shows the content. A non-null mProgressView is the only record that the spinner is attached.
 */
package za.co.jalnorix.activity;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a progress indicator in the holder the subclass gives, with its content hidden, while
 * the content loads.
 */
public abstract class ProgressActivity extends DaggerActivity {

    private ProgressBar mProgressView;

    protected abstract ViewGroup getProgressHolder();

    protected abstract void hideContent();

    protected abstract void showContent();

    /**
     * Adds the indicator once, however often it is called.
     */
    void showLoading() {
        if (mProgressView == null) {
            mProgressView = new ProgressBar(this);
            getProgressHolder().addView(mProgressView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        hideContent();
    }

    /**
     * Safe to call when nothing is loading.
     */
    void hideLoading() {
        // Detaches the bar from its actual parent and clears the field, so the next showLoading
        // builds a new bar.
        if (mProgressView != null) {
            ((ViewGroup) mProgressView.getParent()).removeView(mProgressView);
            mProgressView = null;
        }
        showContent();
    }
}
