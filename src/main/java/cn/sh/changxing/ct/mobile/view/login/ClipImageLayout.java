/*
 * Draws a bitmap under a dimmed mask that leaves a clear square frame in the middle of the view.
 * The user can drag the picture with one finger and pinch it with two. All movement goes through
 * one Matrix: setImageBitmap and onSizeChanged reset it so the picture covers the frame, each drag
 * or pinch is posted onto it, and fitFrame then pulls it back so the frame stays covered. clip
 * renders the same matrix into a bitmap the size of the frame.
 */
package cn.sh.changxing.ct.mobile.view.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 头像裁剪控件：图片可拖动、双指缩放，clip()取出中间正方形框内的图片
 */
public class ClipImageLayout extends View {

	private Bitmap mBitmap;
	private final Matrix mMatrix = new Matrix();
	private final RectF mFrame = new RectF();
	private final RectF mBitmapRect = new RectF();
	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mMaskPaint = new Paint();
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskPaint.setColor(0xAA000000);
		mFramePaint.setColor(0xFFFFFFFF);
		mFramePaint.setStyle(Paint.Style.STROKE);
		// The stroke is 2 dp, converted to pixels by the display density.
		mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scales about the pinch focus point. fitFrame then undoes any zoom-out or edge
				// gap the scale left.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				fitFrame();
				return true;
			}
		});
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		resetMatrix();
	}

	/**
	 * 裁剪框内的图片
	 */
	public Bitmap clip() {
		Bitmap result = Bitmap.createBitmap((int) mFrame.width(), (int) mFrame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Shifting by the frame's top-left puts the frame corner at (0,0). Drawing with the same
		// matrix then copies exactly what shows inside the frame, and with no bitmap the result
		// stays blank.
		canvas.translate(-mFrame.left, -mFrame.top);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
		}
		return result;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The frame side is the smaller view side less a 20 dp margin on each side, centred. For
		// example, a 1080×1920 view at density 3 gives a margin of 60 and a side of 960, so the
		// frame runs from (60,480) to (1020,1440).
		float margin = 20 * getResources().getDisplayMetrics().density;
		float size = Math.min(w, h) - 2 * margin;
		mFrame.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
		resetMatrix();
	}

	/**
	 * The picture starts centred and just covering the frame.
	 */
	private void resetMatrix() {
		mMatrix.reset();
		if (mBitmap != null && mFrame.width() > 0) {
			// The larger ratio makes the picture cover the frame on both axes and overflow on the
			// other. For example, a 2000×1000 bitmap in a 960 frame gets max(0.48, 0.96) = 0.96,
			// becomes 1920×960, and overflows left and right equally after the centring shift.
			float scale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
			mMatrix.postScale(scale, scale);
			mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2,
					mFrame.centerY() - mBitmap.getHeight() * scale / 2);
		}
		invalidate();
	}

	/**
	 * Keeps the frame covered by the picture: no zooming out past it, no dragging an edge inside.
	 */
	private void fitFrame() {
		// Needs a bitmap. Both callers are reached only from onTouchEvent, after it has checked
		// mBitmap.
		mBitmapRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(mBitmapRect);
		// A minScale above 1 means the picture is now smaller than the frame on some axis. Scaling
		// about the frame centre by that factor restores coverage, and the rect is mapped again
		// because the shift below needs the new bounds.
		float minScale = Math.max(mFrame.width() / mBitmapRect.width(), mFrame.height() / mBitmapRect.height());
		if (minScale > 1) {
			mMatrix.postScale(minScale, minScale, mFrame.centerX(), mFrame.centerY());
			mBitmapRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(mBitmapRect);
		}
		float dx = 0;
		float dy = 0;
		// Once the picture covers the frame, at most one edge per axis can show a gap, so else-if
		// is enough. The shift moves that edge back onto the frame edge.
		if (mBitmapRect.left > mFrame.left) {
			dx = mFrame.left - mBitmapRect.left;
		} else if (mBitmapRect.right < mFrame.right) {
			dx = mFrame.right - mBitmapRect.right;
		}
		if (mBitmapRect.top > mFrame.top) {
			dy = mFrame.top - mBitmapRect.top;
		} else if (mBitmapRect.bottom < mFrame.bottom) {
			dy = mFrame.bottom - mBitmapRect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a bitmap the view declines the touch, so it gets no further events of that
		// gesture.
		if (mBitmap == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Drags only with a single finger and while no pinch is running, so a pinch does not
			// also move the picture.
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				fitFrame();
			}
			break;
		default:
			break;
		}
		// After a pointer goes up, the next move is measured from the finger that stays.
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		// The last position is updated on every event, ACTION_DOWN included, so each move is
		// measured from the event before it.
		mLastX = event.getX(index);
		mLastY = event.getY(index);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
		}
		// Four rectangles above, below, left and right of the frame dim everything outside it and
		// leave the inside clear.
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mMaskPaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mMaskPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame, mFramePaint);
	}
}
