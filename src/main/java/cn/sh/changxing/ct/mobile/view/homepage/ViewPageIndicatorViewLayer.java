package cn.sh.changxing.ct.mobile.view.homepage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.sh.changxing.ct.mobile.comm.IOperViewLayer;

/**
 * Page indicator under a ViewPager: one dot per page, the current page's dot in another colour.
 */
public class ViewPageIndicatorViewLayer extends View implements IOperViewLayer {

	private static final int COLOR_DOT_NORMAL = 0x80FFFFFF;
	private static final int COLOR_DOT_CURRENT = 0xFFFF8C00;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mSpacing;

	private int mPageCount;
	private int mCurPage;

	public ViewPageIndicatorViewLayer(Context context) {
		this(context, null);
	}

	public ViewPageIndicatorViewLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mSpacing = 12 * density;
	}

	public void setPageCount(int count) {
		mPageCount = count;
		invalidate();
	}

	/**
	 * @param cur index of the current page
	 * @param count number of pages
	 */
	public void setIndicator(int cur, int count) {
		mCurPage = cur;
		mPageCount = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dots are centred as a row in the view.
		float x = (getWidth() - (mPageCount - 1) * (2 * mRadius + mSpacing)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < mPageCount; i++) {
			mPaint.setColor(i == mCurPage ? COLOR_DOT_CURRENT : COLOR_DOT_NORMAL);
			canvas.drawCircle(x, y, mRadius, mPaint);
			x += 2 * mRadius + mSpacing;
		}
	}

	@Override
	public void initComponent() {
	}

	@Override
	public boolean isHiding() {
		return (getVisibility() != VISIBLE);
	}

	@Override
	public void appearSelf() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hideSelf() {
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void dispose() {
	}
}
