package za.co.jalnorix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * An implementation of a view that draws a circle on screen that can be used as a page indicator.
 */
public class CircleIndicator extends View {
    /**
     * The alpha level of the circle fill.
     */
    private float mFillAlpha = 0f;

    /**
     * The stroke paint.
     */
    private final Paint mStrokePaint;

    /**
     * The fill paint.
     */
    private final Paint mFillPaint;

    /**
     * Constructs a CircleIndicator.
     *
     * @param context The context.
     */
    public CircleIndicator(Context context) {
        this(context, null);
    }

    /**
     * Constructs a CircleIndicator.
     *
     * @param context The context.
     * @param attrs   The attributes to apply.
     */
    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructs a CircleIndicator.
     *
     * @param context  The context.
     * @param attrs    The attributes to apply.
     * @param defStyle The default style.
     */
    public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        mStrokePaint = new Paint();
        mStrokePaint.setColor(Color.WHITE);

        float strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);

        // The stroke is at least 2 px: 1 dp at density 1.5 is 1.5 px, raised to 2.
        strokeWidth = Math.max(2f, strokeWidth);
        mStrokePaint.setStrokeWidth(strokeWidth);
        mStrokePaint.setStyle(Paint.Style.STROKE);

        mFillPaint = new Paint();
        mFillPaint.setColor(Color.WHITE);
        mFillPaint.setStrokeWidth(strokeWidth);
        mFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Retrieves the fill alpha level.
     *
     * @return The fill alpha level.
     */
    public float getFillAlpha() {
        return mFillAlpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw a stroked circle and a fill circle on top of it.
        canvas.drawCircle(canvas.getWidth() / 2,
                canvas.getHeight() / 2, (float) (canvas.getWidth() / 2.2), mStrokePaint);
        canvas.drawCircle(canvas.getWidth() / 2,
                canvas.getHeight() / 2, (float) (canvas.getWidth() / 2.2), mFillPaint);
    }

    /**
     * Sets the fill alpha level.
     *
     * @param fillAlpha The fill alpha level
     */
    public void setFillAlpha(float fillAlpha) {
        mFillAlpha = fillAlpha;
        // fillAlpha is expected in 0 to 1. For example, 0.5 maps to paint alpha 127.
        mFillPaint.setAlpha((int) (255f * fillAlpha));

        invalidate();
    }

    /**
     * Sets the highlight colour.
     *
     * @param highlightColor The colour value.
     */
    public void setHighlightColor(int highlightColor) {
        // setColor also replaces the paint's alpha with the colour's own, so setFillAlpha has to
        // be called again after this.
        mFillPaint.setColor(highlightColor);
        invalidate();
    }
}
