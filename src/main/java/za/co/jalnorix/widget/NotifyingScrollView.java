/*
 * A ScrollView that adds no behaviour of its own; its only constructor is the two-argument one
 * that layout inflation calls, and it hands the attributes straight to ScrollView.
 */
package za.co.jalnorix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The detail screen's scroll view. Inflated from its layout; the screen fades its first child and
 * sets its background.
 */
public class NotifyingScrollView extends ScrollView {

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
