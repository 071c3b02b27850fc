/*
 * Shows an image in a square whose side is the measured width, with a white outline 3dp wide drawn
 * over the image. Each of the three constructors sets up the same stroke paint. onMeasure makes
 * the view square after the normal measure pass, and onDraw draws the outline after the image. The
 * image-setter overrides only pass the call to the base class.
 */
package za.co.jalnorix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	private Paint mPaint = new Paint();

	public SquareImageView(Context context) {
		super(context);

		// Converts 3dp to pixels for the screen density, for example 9px at density 3.0.
		final float px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, this.getResources()
						.getDisplayMetrics());

		this.mPaint.setStyle(Paint.Style.STROKE);
		this.mPaint.setStrokeWidth(px);
		this.mPaint.setColor(0xffffffff);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final float px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, this.getResources()
						.getDisplayMetrics());

		this.mPaint.setStyle(Paint.Style.STROKE);
		this.mPaint.setStrokeWidth(px);
		this.mPaint.setColor(0xffffffff);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final float px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, this.getResources()
						.getDisplayMetrics());

		this.mPaint.setStyle(Paint.Style.STROKE);
		this.mPaint.setStrokeWidth(px);
		this.mPaint.setColor(0xffffffff);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A stroke is centred on the rectangle's edges, so half of its width falls outside the
		// view and is clipped. The -1 places the right and bottom edges on the last pixel column
		// and row.
		canvas.drawRect(0, 0, this.getMeasuredWidth() - 1,
				this.getMeasuredHeight() - 1, this.mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The height the parent allowed is ignored, so a view measured at 300x120 ends up 300x300.
		final int width = this.getMeasuredWidth();
		this.setMeasuredDimension(width, width);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
	}

}
