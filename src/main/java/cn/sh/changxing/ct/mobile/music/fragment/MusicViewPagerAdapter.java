/*
 * Supplies the music screen's three pages to the ViewPager, creating each page fragment on first
 * request and keeping it by position. FragmentStatePagerAdapter calls getItem whenever it needs a
 * page, and the cache makes later calls for the same position return the same instance. getCount
 * fixes the page count at three.
 */
package cn.sh.changxing.ct.mobile.music.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import cn.sh.changxing.ct.mobile.logic.music.MusicConstants;

public class MusicViewPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Keyed by pager position; entries are added on first request and never removed.
	 */
	private SparseArray<ViewPageBaseFragment> mFragmentArray = new SparseArray<ViewPageBaseFragment>();

	public MusicViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions other than MAIN_TAB_POSITION_COMMEND, MAIN_TAB_POSITION_FAV and MAIN_TAB_POSITION_LOCAL return null.
		ViewPageBaseFragment temFragment = mFragmentArray.get(position);
		if (null == temFragment) {
			switch (position) {
			case MusicConstants.MAIN_TAB_POSITION_COMMEND:
				temFragment = new CommendFragment();
				mFragmentArray.append(position, temFragment);
				break;
			case MusicConstants.MAIN_TAB_POSITION_FAV:
				temFragment = new FavFragment();
				mFragmentArray.append(position, temFragment);
				break;
			case MusicConstants.MAIN_TAB_POSITION_LOCAL:
				temFragment = new LocalFragment();
				mFragmentArray.append(position, temFragment);
				break;
			}
		}
		return temFragment;
	}

	@Override
	public int getCount() {
		// Must match the three positions that getItem handles, or the pager would ask for a page
		// that returns null.
		return 3;
	}
}
