/*
 * An ImageView that clips what it would normally draw to an ellipse that fits its bounds. The
 * first onDraw after a change renders the standard ImageView drawing into a bitmap, wraps it in a
 * clamped shader, and paints a rounded rectangle with it. Later draws reuse that bitmap until a
 * size change or an image setter clears it.
 */
package za.co.jalnorix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
    private RectF mBitmapRect;
    /**
     * Anti-aliasing smooths the curved edge.
     */
    private Paint mMaskedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mShadowedBitmap;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RoundedImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is rendered once into an offscreen bitmap at view size and then reused as a
        // shader. Each image setter clears the cache.
        if (mShadowedBitmap == null) {
            // createBitmap throws for a zero width or height, so this needs a view that has been
            // laid out.
            mShadowedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            super.onDraw(new Canvas(mShadowedBitmap));

            BitmapShader shader;
            shader = new BitmapShader(mShadowedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            mMaskedPaint.setShader(shader);

            mBitmapRect = new RectF(0, 0, getWidth(), getHeight());
        }

        // Corner radii of half the width and half the height make the rectangle an ellipse: a 100
        // by 100 view draws a circle of radius 50, and a 200 by 100 view draws an ellipse.
        canvas.drawRoundRect(mBitmapRect, mBitmapRect.width() / 2, mBitmapRect.height() / 2, mMaskedPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new size needs a new rendering.
        mShadowedBitmap = null;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Clearing the cache makes the next draw pick up the new image; the other setters do the
        // same.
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
