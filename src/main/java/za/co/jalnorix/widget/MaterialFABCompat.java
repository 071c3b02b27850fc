/*
 * An ImageButton that sets its own floating action button background in every constructor. From
 * Lollipop on it uses a fixed drawable resource. Below that it builds a StateListDrawable of the
 * normal background image. That drawable's colour filter switches to the theme's highlight colour
 * while the button is pressed or focused, and to its normal button colour otherwise.
 */
package za.co.jalnorix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.ImageButton;

import za.co.jalnorix.R;

/**
 * Implements a simple Material Floating Action Button
 */
public class MaterialFABCompat extends ImageButton {
    public MaterialFABCompat(Context context) {
        this(context, null);
    }

    public MaterialFABCompat(Context context, AttributeSet attrs) {
        // Uses the platform button style as the default style.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public MaterialFABCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The background is set after the superclass constructor, so it replaces any background
        // from the style or attributes.
        setupBackground(context, attrs, defStyle);
    }

    @TargetApi(21)
    public MaterialFABCompat(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        setupBackground(context, attrs, defStyle);
    }

    /**
     * Indicates whether the specified state is contained in the supplied array or not.
     *
     * @param stateSetArray The state list.
     * @param state         The state.
     * @return {@code true} if the state is in the list, otherwise {@code false}.
     */
    final boolean containsState(int[] stateSetArray, int state) {
        // A linear scan; an empty array gives false.
        boolean ret = false;

        for (int stateSet : stateSetArray) {
            if (stateSet == state) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(16)
    private void setBackground(StateListDrawable d) {
        if (Build.VERSION.SDK_INT >= 16) {
            // mutate() returns a Drawable, so these calls go to View's Drawable methods rather
            // than back into this overload. Mutating keeps filter and state changes off other
            // users of the same drawable.
            setBackground(d.mutate());
        } else {
            setBackgroundDrawable(d.mutate());
        }
    }

    private void setupBackground(Context context, AttributeSet attrs, int defStyle) {
        int bgResource = R.drawable.fab_bg_normal;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setBackgroundResource(R.drawable.fab_bg_lollipop);
        } else {
            tintBackgroundPreLollipop(context, attrs, defStyle, bgResource);
        }
    }

    private void tintBackgroundPreLollipop(Context context, AttributeSet attrs, int defStyle, int bgResource) {
        Resources.Theme theme = context.getTheme();

        int[] attrsToFetch = new int[]{
                R.attr.colorControlHighlight,
                R.attr.colorButtonNormal,
                R.attr.colorControlNormal};

        // An android:theme given in the attributes or style is used; otherwise colours come from
        // the context's theme.
        final TypedArray ta = theme.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.theme}, defStyle, 0);
        int themeId = ta.getResourceId(0, 0);

        final TypedArray a;

        if (themeId != 0) {
            a = theme.obtainStyledAttributes(themeId, attrsToFetch);
        } else {
            a = theme.obtainStyledAttributes(attrsToFetch);
        }


        // Indices follow attrsToFetch, with 1 for colorButtonNormal and 0 for
        // colorControlHighlight; red and yellow appear only when the theme lacks them.
        final int colorButtonNormal = a.getColor(1, Color.RED);
        final int colorControlHighlight = a.getColor(0, Color.YELLOW);
        ta.recycle();
        a.recycle();

        // Tint the background with the highlight colour while pressed or focused.
        StateListDrawable d = new StateListDrawable() {
            // The filter is chosen before the superclass picks the state's drawable. SRC_IN keeps
            // the image's shape and alpha but replaces its colours.
            @Override
            protected boolean onStateChange(int[] stateSet) {
                if (containsState(stateSet, android.R.attr.state_pressed) ||
                        containsState(stateSet, android.R.attr.state_focused)) {
                    setColorFilter(colorControlHighlight, PorterDuff.Mode.SRC_IN);
                } else {
                    setColorFilter(colorButtonNormal, PorterDuff.Mode.SRC_IN);
                }

                return super.onStateChange(stateSet);
            }
        };

        // All three states use the same image, so only the filter tells them apart. The wildcard
        // goes last because the first matching state wins.
        d.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(bgResource));
        d.addState(new int[]{android.R.attr.state_focused}, context.getResources().getDrawable(bgResource));
        d.addState(StateSet.WILD_CARD, context.getResources().getDrawable(bgResource));
        setBackground(d);
    }
}
