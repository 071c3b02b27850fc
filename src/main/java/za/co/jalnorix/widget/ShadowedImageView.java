/*
 * Draws the image with a soft diagonal drop shadow. The first onDraw after a reset renders the
 * image into an offscreen ARGB bitmap the size of the canvas. Each draw then stamps that bitmap's
 * alpha seventeen times, at diagonal offsets 16 down to 0, with a faint blurred paint, and paints
 * the image on top. The size and image-setter overrides clear the cached bitmap so the next onDraw
 * renders it again.
 */
package za.co.jalnorix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShadowedImageView extends ImageView {

	private Paint mMaskedPaint;
	private Bitmap mShadowedBitmap;

	public ShadowedImageView(Context context) {
		this(context, null);
	}

	public ShadowedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadowedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// SOLID blur keeps the inside of each shape opaque and only softens a one-pixel rim.
		final BlurMaskFilter blurMaskFilter = new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID);

		mMaskedPaint = new Paint();
		mMaskedPaint.setMaskFilter(blurMaskFilter);
		// An alpha of 0x05 is barely visible alone, so the shadow gets its depth from the stacked
		// copies overlapping.
		mMaskedPaint.setColor(0x05000000);
	}

	private void drawShadowedImage(Canvas canvas, Bitmap source, int dx, int dy) {
		// extractAlpha keeps only coverage, so the shadow takes the paint's colour instead of the
		// image's pixels.
		canvas.drawBitmap(source.extractAlpha(), dx, dy, mMaskedPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mShadowedBitmap == null) {
			// Built lazily here because the canvas size is known only at draw time.
			mShadowedBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
			super.onDraw(new Canvas(mShadowedBitmap));
		}

		// Offsets run from 16 down to 0, so the copies nearest the image are painted last; the
		// image drawn next covers the zero-offset copy.
		for (int i = 16; i >= 0; i--)
			drawShadowedImage(canvas, mShadowedBitmap, i, i);
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A new size needs a new rendering.
		mShadowedBitmap = null;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Cleared before the new image is set so the next draw renders the new image and not the
		// cached one.
		mShadowedBitmap = null;
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		mShadowedBitmap = null;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		mShadowedBitmap = null;
		super.setImageResource(resId);
	}

	@Override
	public void setImageURI(Uri uri) {
		mShadowedBitmap = null;
		super.setImageURI(uri);
	}

}
