/*
 * Header and footer views are created once and attached or detached by setHeaderFooterView;
 * mHeaderAdded and mFooterAdded record which are attached and gate every later action.
 * onTouchEvent measures the vertical drag from touch down and updates the hint texts while moving.
 * On release it starts a refresh or load-more when the drag passes PULL_DISTANCE at the matching
 * end of the list. A started load sets a busy flag and calls the listener once, and the host
 * clears it with stopRefresh or stopLoadMore.
 */
package cn.sh.changxing.ct.mobile.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.view.widget.entity.PullToRefreshListViewCommonEntity;

/**
 * 分页列表: a ListView that pages backwards and forwards. A header (shown unless the current page
 * is the first) is pulled down to load the previous page, a footer (shown unless it is the last
 * page, and only while pull-load is enabled) is pulled up or tapped to load the next page. The
 * page flags come from PullToRefreshListViewCommonEntity when setHeaderFooterView runs.
 */
public class RefreshListViewCommon extends ListView {

	/**
	 * 刷新/加载监听
	 */
	public interface LbsListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** Pull distance in pixels that triggers a load on release. */
	private static final int PULL_DISTANCE = 80;

	private LbsListViewListener mListener;
	private boolean mPullLoadEnable = false;
	private View mHeaderView;
	private View mFooterView;
	private boolean mHeaderAdded = false;
	private boolean mFooterAdded = false;
	/**
	 * Each start requires both flags false, so at most one load runs at a time, and the flag stays
	 * set until the host calls the matching stop method.
	 */
	private boolean mRefreshing = false;
	private boolean mLoadingMore = false;
	/**
	 * Screen Y at touch down; -1 when no gesture is being tracked.
	 */
	private float mDownY = -1;

	public RefreshListViewCommon(Context context) {
		super(context);
		initView(context);
	}

	public RefreshListViewCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RefreshListViewCommon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.layout_lbs_listview_header, this, false);
		mFooterView = inflater.inflate(R.layout.layout_lbs_listview_footer, this, false);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	public void setLbsListViewListener(LbsListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Adds or removes the header and footer for the current page flags and resets their texts.
	 * Call it before setAdapter.
	 */
	public void setHeaderFooterView() {
		// Views are detached first, so repeated calls never add a second header or footer.
		if (mHeaderAdded) {
			removeHeaderView(mHeaderView);
			mHeaderAdded = false;
		}
		if (mFooterAdded) {
			removeFooterView(mFooterView);
			mFooterAdded = false;
		}
		if (!PullToRefreshListViewCommonEntity.mIsFirstPage) {
			addHeaderView(mHeaderView, null, false);
			mHeaderAdded = true;
		}
		if (mPullLoadEnable && !PullToRefreshListViewCommonEntity.mIsLastPage) {
			addFooterView(mFooterView, null, true);
			mFooterAdded = true;
		}
		// Both busy flags are cleared and the hints reset, even for a load that was still running.
		stopRefresh();
		stopLoadMore();
	}

	public void stopRefresh() {
		mRefreshing = false;
		setState(mHeaderView, R.id.listview_header_hint_textview, R.id.listview_header_progressbar,
				R.string.lbs_refresh_pull_down, false);
	}

	public void stopLoadMore() {
		mLoadingMore = false;
		setState(mFooterView, R.id.listview_footer_hint_textview, R.id.listview_footer_progressbar,
				R.string.lbs_refresh_pull_up, false);
	}

	private void setState(View view, int hintId, int progressId, int textId, boolean loading) {
		((TextView) view.findViewById(hintId)).setText(textId);
		((ProgressBar) view.findViewById(progressId)).setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private void startRefresh() {
		// Refused when there is no header, which covers the first page.
		if (mHeaderAdded && !mRefreshing && !mLoadingMore) {
			mRefreshing = true;
			setState(mHeaderView, R.id.listview_header_hint_textview, R.id.listview_header_progressbar,
					R.string.lbs_refresh_loading, true);
			if (mListener != null) {
				mListener.onRefresh();
			}
		}
	}

	private void startLoadMore() {
		if (mFooterAdded && !mRefreshing && !mLoadingMore) {
			mLoadingMore = true;
			setState(mFooterView, R.id.listview_footer_hint_textview, R.id.listview_footer_progressbar,
					R.string.lbs_refresh_loading, true);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0;
	}

	private boolean atBottom() {
		// The count includes header and footer rows, so this holds once the last row, the footer
		// when attached, is visible.
		return getLastVisiblePosition() >= getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down takes its own Y as the start, so that first move reads
			// zero drag.
			if (mDownY < 0) {
				mDownY = ev.getRawY();
			}
			// Positive values mean the finger moved down, negative values mean it moved up.
			float moved = ev.getRawY() - mDownY;
			if (mHeaderAdded && !mRefreshing && atTop()) {
				((TextView) mHeaderView.findViewById(R.id.listview_header_hint_textview)).setText(
						moved > PULL_DISTANCE ? R.string.lbs_refresh_release : R.string.lbs_refresh_pull_down);
			}
			if (mFooterAdded && !mLoadingMore && atBottom()) {
				((TextView) mFooterView.findViewById(R.id.listview_footer_hint_textview)).setText(
						-moved > PULL_DISTANCE ? R.string.lbs_refresh_release : R.string.lbs_refresh_pull_up);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// For example, down at 500 and release at 600 gives 100, past the 80 px threshold, so
			// at the top a refresh is attempted; release at 440 gives -60 and only resets hints.
			float distance = (mDownY < 0) ? 0 : ev.getRawY() - mDownY;
			mDownY = -1;
			if (distance > PULL_DISTANCE && atTop()) {
				startRefresh();
			} else if (-distance > PULL_DISTANCE && atBottom()) {
				startLoadMore();
			} else {
				// A short drag resets only the hints of views that are not busy, so a running load
				// keeps its loading text.
				if (!mRefreshing) {
					stopRefresh();
				}
				if (!mLoadingMore) {
					stopLoadMore();
				}
			}
			break;
		default:
			break;
		}
		// The list still receives every event, so scrolling and item clicks work alongside the
		// pull.
		return super.onTouchEvent(ev);
	}
}
