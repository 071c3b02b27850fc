/*
 * Draws a white square outline over the whole view, with a white fill over the same area.
 * setFillAlpha sets the fill's opacity as a fraction and asks for a redraw. getFillAlpha returns
 * the last fraction stored. The outline paint never changes after construction.
 */
package za.co.jalnorix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class SquareIndicator extends View {

	private final Paint mStrokePaint;
	private final Paint mFillPaint;

	private float mFillAlpha = 0f;

	public SquareIndicator(Context context) {
		this(context, null);
	}

	public SquareIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SquareIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final DisplayMetrics dm = this.getResources().getDisplayMetrics();

		mStrokePaint = new Paint();
		mStrokePaint.setColor(0xffffffff);
		// The stroke is 2dp but never thinner than 2px, so at density 0.75 the 1.5px result is
		// raised to 2.
		final float strokeWidth = Math.max(2f, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2f, dm));
		mStrokePaint.setStrokeWidth(strokeWidth);
		mStrokePaint.setStyle(android.graphics.Paint.Style.STROKE);

		mFillPaint = new Paint();
		mFillPaint.setColor(0xffffffff);
		mFillPaint.setStrokeWidth(strokeWidth);
		mFillPaint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
	}

	public float getFillAlpha() {
		return mFillAlpha;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(),
				mStrokePaint);
		// The fill is drawn after the outline so it covers it with the fill's current opacity.
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mFillPaint);
	}

	public void setFillAlpha(float alpha) {
		mFillAlpha = alpha;

		// Maps 0..1 onto 0..255, and the cast truncates, so 0.5 gives 127.
		mFillPaint.setAlpha((int) (alpha * 255));
		this.invalidate();
	}
}
