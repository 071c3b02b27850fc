/*
 * Shows a list of adverts as stacked full-width image views and flips between them on a timer,
 * rolling each view about its horizontal axis. setAdverts stores the list; on the next pre-draw,
 * setupInitialState builds one child per advert and updateViews animates the outgoing and incoming
 * children. When an animation set ends, the runnable is posted five seconds later; it advances
 * mCurrentAdIndex and calls updateViews again. Child i always shows advert i, and offsetForIndex
 * with rotateView turn each child's distance from the current advert into its alpha, translation
 * and tilt. Impressions and clicks go to the AdvertListener.
 */
package za.co.jalnorix.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import com.squareup.picasso.Picasso;

import za.co.jalnorix.model.GenericContentArrayModel;
import za.co.jalnorix.util.Magickly;

public class AdvertCarousel extends FrameLayout implements View.OnClickListener {
    private AdvertListener mAdvertListener;
    ArrayList<GenericContentArrayModel> mAdverts;
    /**
     * Position of the advert now shown; the runnable wraps it to 0 past the end, and onClick
     * reports this advert rather than the tapped view's tag.
     */
    int mCurrentAdIndex;
    Handler mHandler;
    /**
     * True from the start to the end of an animation set; clicks are ignored while it is true.
     */
    Boolean mHasAnimation = false;
    /**
     * Advances to the next advert; setupRunnable recreates it, and detaching sets it to null.
     */
    Runnable mAnimationRunnable;

    public AdvertCarousel(Context context) {
        super(context);
        setupRunnable();
    }

    public AdvertCarousel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupRunnable();
    }

    public AdvertCarousel(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setupRunnable();
    }

    /**
     * Reports the current advert's id; the size check skips the report when the index is out of
     * range.
     */
    final void handleImpression() {
        // Inform the listener about the impression
        if (mAdverts != null && mAdvertListener != null && mAdverts.size() > mCurrentAdIndex) {
            mAdvertListener.onImpression(mAdverts.get(mCurrentAdIndex).getId());
        }
    }

    /**
     * Signed distance of a child from the advert at adIndex: 0 for the current one, positive for
     * earlier ones, negative for later ones, with the two ends wrapping. With four adverts and
     * adIndex 1, views 0 to 3 get 1, 0, -1 and -2. With adIndex 3, view 0 gets -1 instead of 3,
     * and with adIndex 0, view 3 gets 1 instead of -3.
     */
    private int offsetForIndex(int viewIndex, int adIndex) {
        int offset = 0;
        if (mAdverts != null) {
            int delta = adIndex - viewIndex;

            int maxViewIndex = mAdverts.size() - 1;

            if (viewIndex == 0 && adIndex == maxViewIndex) {
                offset = -1;
            } else if (adIndex == 0 && viewIndex == maxViewIndex) {
                offset = 1;
            } else if (Math.abs(delta) >= 1) {
                offset = delta;
            }
        }

        return offset;
    }

    /**
     * At an offset of 1 or more either way the view is hidden. Between those values it is shown,
     * shifted up by its own height times the offset and tilted 90 degrees per unit. At 0.5 on a
     * 260-pixel view it moves up 130 pixels and tilts 45 degrees about its bottom edge; negative
     * offsets pivot on the top edge and move it down.
     */
    final void rotateView(float delta, View view) {
        if (delta >= 1 || delta <= -1) {
            view.setAlpha(0);
        } else {
            view.setAlpha(1);
            // Children match the carousel's width, so the carousel's centre is also the child's
            // centre.
            view.setPivotX(getMeasuredWidth() / 2);

            int d = view.getMeasuredHeight();
            view.setTranslationY(-d * delta);
            if (delta >= 0) {
                view.setPivotY(d);
            } else {
                view.setPivotY(0);
            }

            float rot = 90f * delta;
            view.setRotationX(rot);
        }
    }

    final void setupInitialState() {
        // Children are rebuilt so that child i lines up with advert i, which updateViews relies on
        // through getChildAt.
        removeAllViewsInLayout();
        mCurrentAdIndex = 0;

        if (mAdverts != null) {
            int w = getMeasuredWidth();
            // Image height follows the measured width at a fixed ratio: a 1080-pixel width
            // requests 1080x260 images. This is why the method runs from a pre-draw callback,
            // after measuring.
            int h = (int) (w / 4.144f);
            int index = 0;

            for (GenericContentArrayModel advert : mAdverts) {
                // Create an image view for each advert in the carousel.
                ImageView advertView = new ImageView(getContext());

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                advertView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                advertView.setLayoutParams(lp);

                String src = Magickly.from(advert.getImageUrl()).resize(String.format("%sx%s", w, h)).build();
                Picasso.with(getContext()).load(src).into(advertView);

                advertView.setOnClickListener(this);
                // The tag holds the advert's position, but onClick does not read it.
                advertView.setTag(index);

                addView(advertView);

                index++;
            }
        }
    }

    private void setupRunnable() {
        // The handler binds to the calling thread's looper, so the runnable runs on the thread
        // that built the view or called setAdverts.
        mHandler = new Handler();
        mAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                mCurrentAdIndex++;

                // Wraps past the last advert: with four adverts, 3 becomes 0.
                if (mAdverts != null && mCurrentAdIndex >= mAdverts.size()) {
                    mCurrentAdIndex = 0;
                }

                // The runnable does not repost itself; the next post comes from the end of the
                // animation that updateViews starts.
                updateViews();
            }
        };
    }

    /**
     * Animates from the previous advert (current minus one, wrapping to the last) to the current
     * one. Each child's start and target offsets come from offsetForIndex. Children that are
     * off-centre at both ends are just hidden; the rest get a ValueAnimator that feeds rotateView.
     * Going from advert 0 to advert 1, child 0 runs from 0 to 1 and child 1 runs from -1 to 0.
     */
    final void updateViews() {
        if (mAdverts != null) {
            if (mAdverts.size() > 1) {
                AnimatorSet animSet = new AnimatorSet();
                ArrayList<Animator> animations = new ArrayList<Animator>();

                for (int index = 0; index < mAdverts.size(); index++) {
                    final View child = getChildAt(index);

                    if (child != null) {
                        int targetOffset = offsetForIndex(index, mCurrentAdIndex);
                        int startAdIndex = mCurrentAdIndex - 1;

                        if (startAdIndex < 0) {
                            startAdIndex = mAdverts.size() - 1;
                        }

                        int startOffset = offsetForIndex(index, startAdIndex);

                        // With four adverts, going from 1 to 2, child 3 starts at -2 and ends at
                        // -1, so it stays hidden without an animator.
                        if (Math.abs(startOffset) >= 1 && Math.abs(targetOffset) >= 1) {
                            rotateView(targetOffset, child);
                        } else {
                            ValueAnimator animator = ValueAnimator.ofFloat(startOffset, targetOffset);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    Float x = (Float) animator.getAnimatedValue();
                                    if (x != null) {
                                        rotateView(x, child);
                                    }
                                }
                            });

                            animations.add(animator);
                        }
                    }
                }

                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mHasAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mHasAnimation = false;
                        if (mHandler != null) {
                            // Removing first keeps at most one flip pending. The next flip comes
                            // five seconds after this two-second animation, so adverts change
                            // every seven seconds. After a detach the handler is null and nothing
                            // is reposted.
                            mHandler.removeCallbacks(mAnimationRunnable);
                            mHandler.postDelayed(mAnimationRunnable, 5000);
                        }

                        handleImpression();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                animSet.playTogether(animations);

                // The duration applies to every child animator, so all rolls run in step.
                animSet.setDuration(2000);
                animSet.start();
            } else {
                // A single advert gets no animation and no timer, only one impression.
                mCurrentAdIndex = 0;
                handleImpression();
            }
        }
    }

    public AdvertListener getAdvertListener() {
        return mAdvertListener;
    }

    @Override
    public void onClick(View v) {
        if (mAdvertListener != null && !mHasAnimation && mAdverts != null) {
            mAdvertListener.onView(mAdverts.get(mCurrentAdIndex).getId(), mAdverts.get(mCurrentAdIndex).getUri());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach dropped the handler: queue the next flip again.
        if (mHandler == null && mAdverts != null && mAdverts.size() > 1) {
            setupRunnable();
            // The constructors and setAdverts always create a handler, so it is null only after a
            // detach; the flips resume five seconds after reattaching.
            mHandler.postDelayed(mAnimationRunnable, 5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the queued flip, so the carousel stops changing while it is off-screen.
        if (mHandler != null) mHandler.removeCallbacks(mAnimationRunnable);
        mAnimationRunnable = null;
        mHandler = null;
    }

    public void setAdvertListener(AdvertListener advertListener) {
        this.mAdvertListener = advertListener;
    }

    public void setAdverts(ArrayList<GenericContentArrayModel> adverts) {
        // Reset the handler.
        if (mHandler != null) mHandler.removeCallbacks(mAnimationRunnable);
        mAnimationRunnable = null;
        mHandler = null;
        // A fresh handler with nothing posted; the first timed flip is queued when the first
        // animation ends.
        setupRunnable();

        this.mAdverts = adverts;

        // With two adverts the neighbour is both before and after the current one, so
        // offsetForIndex's wrap rule would reverse the roll on every other flip. Appending copies
        // to make four keeps every flip going the same way. The copies go into the caller's list,
        // and positions 2 and 3 report the first two ids.
        if (this.mAdverts != null && this.mAdverts.size() == 2) {
            // If we only have two adverts, then create pairs with them.
            this.mAdverts.add(this.mAdverts.get(0));
            this.mAdverts.add(this.mAdverts.get(1));
        }

        // Only change the view if we are on-screen and have
        // been measured.
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener makes setup run once, at the first draw after this
                    // call, when the width is known.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    setupInitialState();
                    updateViews();
                    return true;
                }
            });
        }
    }

    public interface AdvertListener {
        public void onImpression(String id);
        public void onView(String id, String uri);
    }
}
