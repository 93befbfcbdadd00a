/*
 * Custom view that draws a ring with a progress arc, or a filled wedge, starting at the top and
 * running clockwise. In stroke style it can also draw a centered whole-number percentage.
 * setProgress clamps the value and schedules a redraw, and onDraw recomputes all geometry from the
 * current size on every pass.
 */
package cn.sh.changxing.ct.mobile.progressbar.comm;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.sh.changxing.ct.mobile.R;

/**
 * 圆形进度条：底圆环（roundColor）上按进度画圆弧（roundProgressColor），可在中间显示百分比。
 * style 为 STROKE 时画圆弧，为 FILL 时画实心扇形。
 */
public class RoundProgressBar extends View {
	/**
	 * Compared with the value read from the style attribute; any value other than FILL draws as a
	 * stroke arc.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mRoundColor;
	private int mRoundProgressColor;
	private float mRoundWidth;
	private int mTextColor;
	private float mTextSize;
	private int mMax;
	private boolean mTextIsDisplayable;
	private int mStyle;
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		mRoundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		// getDimension returns pixels, so the defaults (10 and 30) are raw pixels, not dp or sp.
		mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 10);
		mTextColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		mTextSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 30);
		mMax = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		mStyle = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The circle fits the smaller side and sits in the top-left square. In a 200x100 view,
		// center is 50 and the circle sits at (50,50).
		float center = Math.min(getWidth(), getHeight()) / 2f;
		// Inset by half the stroke so the ring stays inside the view. With a size of 100 and a
		// width of 10, center is 50, radius is 45, and the stroke spans 40 to 50 from the center.
		float radius = center - mRoundWidth / 2;
		// 底圆环
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mRoundColor);
		canvas.drawCircle(center, center, radius, mPaint);
		// 进度
		mPaint.setColor(mRoundProgressColor);
		mOval.set(center - radius, center - radius, center + radius, center + radius);
		// Progress 25 of 100 gives 90 degrees. Starting at -90 puts the arc's start at the top.
		float sweep = 360f * mProgress / mMax;
		if (mStyle == FILL) {
			// With useCenter true, the arc becomes a wedge to the center; the stroke also widens
			// its edges by the ring width.
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(mOval, -90, sweep, true, mPaint);
		} else {
			canvas.drawArc(mOval, -90, sweep, false, mPaint);
		}
		// 百分比
		if (mTextIsDisplayable && mStyle == STROKE) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(0);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			// Integer division truncates, so progress 1 of max 3 shows "33%".
			String text = (mProgress * 100 / mMax) + "%";
			// The text is centered horizontally by its measured width. Its baseline is put half
			// the text size below center to roughly center it vertically.
			canvas.drawText(text, center - mPaint.measureText(text) / 2, center + mTextSize / 2, mPaint);
		}
	}

	/**
	 * 设置进度（0 到 max）
	 */
	public synchronized void setProgress(int progress) {
		// Clamped to the range 0 to max: -5 becomes 0, and 150 with max 100 becomes 100.
		mProgress = Math.max(0, Math.min(progress, mMax));
		// postInvalidate lets this be called from a non-UI thread.
		postInvalidate();
	}
}
