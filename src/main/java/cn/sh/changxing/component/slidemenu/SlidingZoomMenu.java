package cn.sh.changxing.component.slidemenu;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu lying behind the activity's content. Showing the menu moves the content aside so
 * that the menu shows beside the part of the content that stays on screen (the behind offset).
 */
public class SlidingZoomMenu extends FrameLayout {

	/** Menu on the left or right side of the content. */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/** Swipes open the menu only near the edge, anywhere, or never. */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** attachToActivity moves the activity's content view, not the whole window. */
	public static final int SLIDING_CONTENT = 1;

	private static final int ANIMATION_DURATION = 250;

	private View mMenu;
	private View mContent;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private boolean mFadeEnabled;
	private int mBehindOffset;
	private boolean mMenuShowing;

	private final Paint mShadowPaint = new Paint();
	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX;
	private float mDownY;
	private boolean mTracking;
	private boolean mCloseOnUp;

	public SlidingZoomMenu(Activity activity) {
		super(activity);
		mShadowPaint.setColor(Color.argb(0x40, 0, 0, 0));
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		mMarginWidth = (int) (48 * activity.getResources().getDisplayMetrics().density);
	}

	public void setMode(int mode) {
		mMode = mode;
		if (mMenu != null) {
			((LayoutParams) mMenu.getLayoutParams()).gravity = menuGravity();
			requestLayout();
		}
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	/**
	 * Takes the activity's content view into this view, above the menu, and puts this view in its
	 * place. Call it after setContentView. Only SLIDING_CONTENT is supported.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		mContent = contentParent.getChildAt(0);
		contentParent.removeView(mContent);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				menuGravity());
		// The menu lies behind the content, which is the later child.
		addView(mMenu, 0, params);
		mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		applyBehindOffset();
	}

	public View getMenu() {
		return mMenu;
	}

	/**
	 * @param offset pixels of the content that stay on screen while the menu shows
	 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		applyBehindOffset();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		mMenu.setVisibility(View.VISIBLE);
		if (mFadeEnabled) {
			mMenu.setAlpha(0f);
			mMenu.animate().alpha(1f).setDuration(ANIMATION_DURATION);
		}
		mContent.animate().translationX(menuTranslation()).setDuration(ANIMATION_DURATION);
	}

	public void showContent() {
		mMenuShowing = false;
		if (mFadeEnabled) {
			mMenu.animate().alpha(0f).setDuration(ANIMATION_DURATION);
		}
		mContent.animate().translationX(0).setDuration(ANIMATION_DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						if (!mMenuShowing) {
							mMenu.setVisibility(View.INVISIBLE);
						}
					}
				});
	}

	private int menuGravity() {
		return (mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
	}

	private void applyBehindOffset() {
		if (mMenu != null) {
			LayoutParams params = (LayoutParams) mMenu.getLayoutParams();
			params.leftMargin = (mMode == RIGHT) ? mBehindOffset : 0;
			params.rightMargin = (mMode == RIGHT) ? 0 : mBehindOffset;
			mMenu.setLayoutParams(params);
		}
	}

	/** Content position while the menu shows: moved aside by the menu's width. */
	private float menuTranslation() {
		int distance = Math.max(getWidth() - mBehindOffset, 0);
		return (mMode == RIGHT) ? -distance : distance;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mMenuShowing && mContent != null) {
			mContent.setTranslationX(menuTranslation());
		}
	}

	/** True when x lies on the part of the content still on screen. */
	private boolean isOnContent(float x) {
		float left = mContent.getLeft() + mContent.getTranslationX();
		return x >= left && x < left + mContent.getWidth();
	}

	private boolean isInOpenMargin(float x) {
		return (mMode == RIGHT) ? x >= getWidth() - mMarginWidth : x <= mMarginWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mContent == null || mMenu == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTracking = mMenuShowing || mTouchModeAbove == TOUCHMODE_FULLSCREEN
					|| (mTouchModeAbove == TOUCHMODE_MARGIN && isInOpenMargin(mDownX));
			// While the menu shows, a tap on the content closes it and goes no further.
			mCloseOnUp = mMenuShowing && isOnContent(mDownX);
			return mCloseOnUp;
		case MotionEvent.ACTION_MOVE:
			return checkSwipe(ev);
		default:
			break;
		}
		return false;
	}

	/**
	 * Opens or closes the menu once a tracked touch has moved far enough sideways.
	 * 
	 * @return true when the swipe opened or closed the menu
	 */
	private boolean checkSwipe(MotionEvent ev) {
		if (mTracking && mTouchModeAbove != TOUCHMODE_NONE) {
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > 2 * mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				// A swipe towards the menu's side closes it, away from it opens it.
				boolean towardsMenu = (mMode == RIGHT) ? dx > 0 : dx < 0;
				mTracking = false;
				if (mMenuShowing && towardsMenu) {
					showContent();
					return true;
				} else if (!mMenuShowing && !towardsMenu) {
					showMenu();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that no child takes come here, swipes included.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			checkSwipe(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mCloseOnUp && mMenuShowing) {
			showContent();
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// A plain shadow on the content's edge facing the menu.
		if (mShadowWidth > 0 && mContent != null && mMenuShowing) {
			float edge = (mMode == RIGHT) ? mContent.getRight() + mContent.getTranslationX()
					: mContent.getLeft() + mContent.getTranslationX() - mShadowWidth;
			canvas.drawRect(edge, 0, edge + mShadowWidth, getHeight(), mShadowPaint);
		}
	}
}
