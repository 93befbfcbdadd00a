/*
 * Draws a bitmap clipped to a circle. The paint's BitmapShader carries the bitmap; onBoundsChange
 * sets the shader's matrix to scale and centre it; draw fills a circle with that paint. The shader
 * matrix is only set in onBoundsChange, so the drawable must be given bounds before it draws
 * correctly.
 */
package cn.sh.changxing.ct.mobile.view.music;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cropped to a circle, scaled to cover the drawable's bounds.
 */
public class CircleImageDrawable extends Drawable {

	private Bitmap mBitmap;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
		mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// The larger of the two ratios makes the bitmap cover both sides. For example, a 200x100
		// bitmap in 100x100 bounds gets max(0.5, 1) = 1, so its width overflows.
		float scale = Math.max((float) bounds.width() / mBitmap.getWidth(), (float) bounds.height() / mBitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// This centres the overflow: in the example, (100 - 200 * 1) / 2 = -50 horizontally, so
		// the middle 100 px show. Adding bounds.left and bounds.top follows bounds that do not
		// start at 0.
		matrix.postTranslate(bounds.left + (bounds.width() - mBitmap.getWidth() * scale) / 2,
				bounds.top + (bounds.height() - mBitmap.getHeight() * scale) / 2);
		mPaint.getShader().setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// The radius is half the shorter side, so non-square bounds get the largest circle that
		// fits, centred.
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because everything outside the circle is left transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
