/*
 * Holds paging state for pull-to-refresh lists in static fields, so one current page and one pair
 * of first/last-page flags are shared by the whole process.
 */
package cn.sh.changxing.ct.mobile.view.widget.entity;

public class PullToRefreshListViewCommonEntity {
	
	public static int mCurrentPage;

	public static boolean mIsFirstPage;

	public static boolean mIsLastPage;

	/**
	 * Instance accessors also act on the static fields, so a change made through any instance is
	 * seen by all.
	 */
	public boolean ismIsFirstPage() {
		return mIsFirstPage;
	}

	public void setmIsFirstPage(boolean mIsFirstPage) {
		PullToRefreshListViewCommonEntity.mIsFirstPage = mIsFirstPage;
	}

	public boolean getmIsLastPage() {
		return mIsLastPage;
	}

	public void setmIsLastPage(boolean mIsLastPage) {
		PullToRefreshListViewCommonEntity.mIsLastPage = mIsLastPage;
	}

	public static int getmCurrentPage() {
		return mCurrentPage;
	}

	public static void setmCurrentPage(int mCurrentPage) {
		PullToRefreshListViewCommonEntity.mCurrentPage = mCurrentPage;
	}

}
