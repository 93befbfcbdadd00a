/*
 * Turns touches on a 3x3 grid into an ordered list of cells and draws it. mPattern keeps the cells
 * in touch order and mPatternDrawLookup marks the same cells by position; the two change together,
 * so no cell enters twice. The listener gets a copy of the pattern on each added cell and on lift.
 * The pattern then stays drawn until the next touch down or clearPattern, and setDisplayMode can
 * redraw it as wrong.
 */
package cn.sh.changxing.ct.mobile.view.widget.LockPattern;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.sh.changxing.ct.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3手势密码输入控件
 * <p>
 * XML attributes (styleable LockPatternView): aspect "square" (default), "lock_width" or
 * "lock_height"; line_color, the colour of a correct pattern; line_alpha, 0-255 for the lines.
 */
public class LockPatternView extends View {

	/**
	 * 手势板上的一个点
	 */
	public static class Cell {
		/**
		 * One shared instance per position, made once, so of() never allocates and two cells can
		 * be compared with ==; a row or column outside 0 to 2 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private final int mRow;
		private final int mColumn;

		private Cell(int row, int column) {
			mRow = row;
			mColumn = column;
		}

		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		public int getRow() {
			return mRow;
		}

		public int getColumn() {
			return mColumn;
		}
	}

	/**
	 * 显示模式：Correct为正常绘制，Wrong为错误（红色）绘制
	 */
	public enum DisplayMode {
		Correct, Wrong
	}

	/**
	 * 手势绘制过程的回调
	 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int WRONG_COLOR = 0xFFE53935;
	private static final int CIRCLE_COLOR = 0xFFB0B0B0;

	private OnPatternListener mOnPatternListener;
	/**
	 * At most nine entries, since a cell already marked in the lookup is never hit again.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mInStealthMode = false;
	/**
	 * Set from the first hit until lift or cancel; while set, onDraw extends the path to the last
	 * touch point held below.
	 */
	private boolean mPatternInProgress = false;
	private float mInProgressX = -1;
	private float mInProgressY = -1;

	private final String mAspect;
	private final int mLineColor;
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	/**
	 * One third of the content width and height, set in onSizeChanged; every centre and the radius
	 * derive from them.
	 */
	private float mSquareWidth;
	private float mSquareHeight;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		String aspect = a.getString(R.styleable.LockPatternView_aspect);
		mAspect = aspect == null ? "square" : aspect;
		mLineColor = a.getColor(R.styleable.LockPatternView_line_color, 0xFF2196F3);
		int lineAlpha = a.getInt(R.styleable.LockPatternView_line_alpha, 128);
		a.recycle();

		// Widths are given in dp and scaled by density: the 6 dp path is 18 px at density 3.
		float density = getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * density);
		mDotPaint.setStyle(Paint.Style.FILL);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeWidth(6 * density);
		mPathPaint.setAlpha(lineAlpha);
		setClickable(true);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/**
	 * 隐身模式下不显示手势轨迹（错误的手势仍然显示）
	 */
	public void setInStealthMode(boolean inStealthMode) {
		mInStealthMode = inStealthMode;
		invalidate();
	}

	/**
	 * Keeps the drawn pattern and shows it in the given mode.
	 */
	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/**
	 * 清除手势
	 */
	public void clearPattern() {
		// Both the list and the lookup are emptied so every cell can be hit again; the listener is
		// not notified here.
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveMeasured(widthMeasureSpec, getSuggestedMinimumWidth());
		int height = resolveMeasured(heightMeasureSpec, getSuggestedMinimumHeight());
		// With 300 wide and 400 high, square gives 300 x 300, lock_width caps the height at the
		// width for 300 x 300, and lock_height keeps 300 x 400; any other aspect keeps both sizes.
		if ("square".equals(mAspect)) {
			width = height = Math.min(width, height);
		} else if ("lock_width".equals(mAspect)) {
			height = Math.min(width, height);
		} else if ("lock_height".equals(mAspect)) {
			width = Math.min(width, height);
		}
		setMeasuredDimension(width, height);
	}

	private int resolveMeasured(int measureSpec, int desired) {
		int specSize = MeasureSpec.getSize(measureSpec);
		if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
			return desired;
		}
		return specSize;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		// For example, with no padding and 100 px cells, column 1 centres at 100 + 50 = 150.
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	private float getRadius() {
		// 35% of the smaller cell side, so circles in neighbouring cells never touch: 100 px cells
		// give radius 35.
		return Math.min(mSquareWidth, mSquareHeight) * 0.35f;
	}

	/**
	 * Cell whose circle holds the point, or null.
	 */
	private Cell checkForNewHit(float x, float y) {
		float radius = getRadius();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - getCenterXForColumn(j);
				float dy = y - getCenterYForRow(i);
				// Cells already in the pattern are skipped, and squared distances are compared so
				// no square root is needed; the first match in row order wins.
				if (!mPatternDrawLookup[i][j] && dx * dx + dy * dy <= radius * radius) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	/**
	 * Adds the hit cell, and first the cell passed over on a straight line between it and the
	 * last one (for example 0 then 2 also adds 1).
	 */
	private Cell detectAndAddHit(float x, float y) {
		Cell cell = checkForNewHit(x, y);
		if (cell == null) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			// Both differences even means a middle cell lies between: (0,0) to (2,2) adds (1,1),
			// (0,0) to (0,2) adds (0,1), while (0,0) to (1,2) has an odd row step and adds
			// nothing.
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				int row = last.getRow() + dRow / 2;
				int column = last.getColumn() + dColumn / 2;
				if (!mPatternDrawLookup[row][column]) {
					addCellToPattern(Cell.of(row, column));
				}
			}
		}
		addCellToPattern(cell);
		return cell;
	}

	private void addCellToPattern(Cell cell) {
		mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			// The listener gets a copy, so later additions do not change a list it keeps.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every touch down drops the previous pattern and its display mode; when the down
			// lands outside every circle, the gesture starts on the first hit during MOVE instead.
			clearPattern();
			if (detectAndAddHit(x, y) != null) {
				mPatternInProgress = true;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
			} else if (mPatternInProgress) {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			boolean wasEmpty = mPattern.isEmpty();
			// wasEmpty limits onPatternStart to the move that adds the first cell.
			if (detectAndAddHit(x, y) != null && wasEmpty) {
				mPatternInProgress = true;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// The pattern is left on screen after lift for the host to judge; onPatternDetected is
			// skipped when no cell was hit.
			mPatternInProgress = false;
			if (!mPattern.isEmpty() && mOnPatternListener != null) {
				mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPatternInProgress = false;
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = mPatternDisplayMode == DisplayMode.Wrong ? WRONG_COLOR : mLineColor;
		// Stealth hides selection marks and the path, but a Wrong pattern is always shown.
		boolean drawPath = !mInStealthMode || mPatternDisplayMode == DisplayMode.Wrong;
		float radius = getRadius();

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float cx = getCenterXForColumn(j);
				float cy = getCenterYForRow(i);
				boolean selected = drawPath && mPatternDrawLookup[i][j];
				mCirclePaint.setColor(selected ? color : CIRCLE_COLOR);
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
				if (selected) {
					mDotPaint.setColor(color);
					canvas.drawCircle(cx, cy, radius / 3f, mDotPaint);
				}
			}
		}

		if (!drawPath || mPattern.isEmpty()) {
			return;
		}
		// setColor also replaces the alpha, so the line_alpha value set in the constructor is
		// saved and put back.
		int alpha = mPathPaint.getAlpha();
		mPathPaint.setColor(color);
		mPathPaint.setAlpha(alpha);
		// The one Path is rewound and rebuilt on each draw through the cell centres in touch
		// order.
		mPath.rewind();
		for (int k = 0; k < mPattern.size(); k++) {
			Cell cell = mPattern.get(k);
			float cx = getCenterXForColumn(cell.getColumn());
			float cy = getCenterYForRow(cell.getRow());
			if (k == 0) {
				mPath.moveTo(cx, cy);
			} else {
				mPath.lineTo(cx, cy);
			}
		}
		// While drawing, a last segment runs from the newest cell to the finger.
		if (mPatternInProgress) {
			mPath.lineTo(mInProgressX, mInProgressY);
		}
		canvas.drawPath(mPath, mPathPaint);
	}
}
