/*
 * A fragment that shows three list pages in a ViewPager, each with a tab label that doubles as a
 * page switch, under a header with back and search buttons. The page to show is kept in
 * autoScreen. It is saved into the instance-state bundle, read back in initData and applied again
 * on every onResume, while onPageSelected repaints the tab colours for whichever page the pager
 * lands on. From onStart to onStop the fragment is registered with MusicController for player
 * events. It is registered for UI events only while it is visible, and onHiddenChanged switches
 * that registration as the fragment is shown or hidden. A switch-to-play-list UI event asks the
 * player service which category is playing, then either moves the pager or opens the category
 * detail fragment.
 */
package cn.sh.changxing.ct.mobile.music.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MusicActivity;
import cn.sh.changxing.ct.mobile.logic.music.MusicConstants;
import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.ct.mobile.music.listener.MusicPlayerEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicUIEventListener;
import cn.sh.changxing.ct.mobile.music.service.aidl.IMusicPlayerService;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.utils.IllegalClickUtil;
import cn.sh.changxing.module.http.log.MyLogger;

public class MainFragment extends MusicBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
		MusicPlayerEventListener, MusicUIEventListener {

	private static MyLogger logger = MyLogger.getLogger(MainFragment.class
			.getSimpleName());
	private ImageButton mBackBtn;
	private ImageButton mSearchBtn;
	private ImageButton mEditBtn;
	private Button mEditExitBtn;

	private TextView mTabCommend;
	private TextView mTabFav;
	private TextView mTabLocal;
	/**
	 * Set by onPageSelected and by handleUIEvent; unlike autoScreen it is not written to the saved
	 * instance state.
	 */
	private int mCurrentScreen = 0;
	private ViewPager mViewPager;
	private MusicViewPagerAdapter mViewPagerAdapter;

	/**
	 * Fetched from MusicController on the first switch-to-play-list UI event and kept from then
	 * on; while the controller returns null it is fetched again on each such event.
	 */
	private IMusicPlayerService mPlayService;
	/**
	 * Pager index to show, set by the position constructor or setCurrentScreen and saved under
	 * "autoScreen". Swipes and handleUIEvent do not change it, so onResume moves the pager back to
	 * the page last chosen through setCurrentScreen.
	 */
	private int autoScreen = 0;

	/**
	 * isNeedStat makes the base class report this page's open and close to StatService.
	 */
	public MainFragment() {
		isNeedStat = true;
	}

	/**
	 * position is a pager index such as MusicConstants.MAIN_TAB_POSITION_FAV; nothing is shown
	 * until initData and onResume apply it.
	 */
	public MainFragment(int position) {
		isNeedStat = true;
		autoScreen = position;
	}

	/**
	 * Needs mViewPager, so it may only run after initView; the smooth scroll fires onPageSelected,
	 * which repaints the tabs when the page actually changes.
	 */
	public void setCurrentScreen(int position) {
		autoScreen = position;
		mViewPager.setCurrentItem(autoScreen, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("-----MainFragment-----------onCreate-------");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.d("-----MainFragment-----------onCreateView-------");
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_music_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logger.d("-----MainFragment-----------onActivityCreated-------");
		// Runs here because getView() is only non-null after onCreateView; initView must come
		// first since initData uses mViewPager and the tab views.
		initView();
		initData(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Player events are received while the fragment is started; UI events are added only if it
		// starts visible, otherwise onHiddenChanged adds them when it is shown.
		MusicController.getInstance().regesterPlayerEvent(this);
		if (!isHidden()) {
			MusicController.getInstance().regesterUIEvent(this);
		}

		logger.d("-----MainFragment-----------onStart-------");
	}

	@Override
	public void onResume() {
		super.onResume();
		logger.d("-----MainFragment-----------onResume-------");
		// Only a visible fragment asks the activity to show the footer; a hidden one leaves that
		// to onHiddenChanged.
		if (!isHidden()) {
			((MusicActivity) getActivity()).showFootFragment();

		}
		
		// Jumps without animation, reapplying autoScreen whenever the fragment comes back to the
		// foreground.
		mViewPager.setCurrentItem(autoScreen);
	}

	@Override
	public void onPause() {
		logger.d("-----MainFragment-----------onPause-------");
		super.onPause();
	}

	@Override
	public void onStop() {

		// Both registrations are removed, including the UI one that was never added if the
		// fragment stayed hidden since onStart.
		MusicController.getInstance().unRegesterPlayerEvent(this);
		MusicController.getInstance().unRegesterUIEvent(this);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		logger.d("-----MainFragment-----------onDestroyView-------");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		logger.d("-----MainFragment-----------onDestroy-------");
		super.onDestroy();

	}

	/**
	 * Looks up the header buttons, the three tabs and the pager, and routes every click to
	 * onClick.
	 */
	private void initView() {
		View view = getView();
		mBackBtn = (ImageButton) view
				.findViewById(R.id.fragment_music_head_back);
		mBackBtn.setOnClickListener(this);

		mSearchBtn = (ImageButton) view
				.findViewById(R.id.fragment_music_head_search);
		mSearchBtn.setOnClickListener(this);

		mEditBtn = (ImageButton) view
				.findViewById(R.id.fragment_music_head_edit);
		mEditBtn.setOnClickListener(this);

		mEditExitBtn = (Button) view
				.findViewById(R.id.fragment_music_head_edit_exit);
		mEditExitBtn.setOnClickListener(this);
		mTabCommend = (TextView) view
				.findViewById(R.id.fragment_music_main_tab_commend);
		mTabFav = (TextView) view
				.findViewById(R.id.fragment_music_main_tab_fav);
		mTabLocal = (TextView) view
				.findViewById(R.id.fragment_music_main_tab_local);
		mTabCommend.setOnClickListener(this);
		mTabFav.setOnClickListener(this);
		mTabLocal.setOnClickListener(this);

		mViewPager = (ViewPager) view
				.findViewById(R.id.fragment_music_main_viewpager);
		// With the adapter's three pages, a limit of 3 keeps each page fragment alive beside the
		// current one instead of letting the pager destroy it.
		mViewPager.setOffscreenPageLimit(3);
	}

	private void initData(Bundle data) {
		mViewPagerAdapter = new MusicViewPagerAdapter(getFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
		// setAdapter does not call the page listener, so page MAIN_TAB_POSITION_COMMEND's tab colours are painted by hand
		// first. setCurrentScreen then repaints through the listener only if the page changes.
		onPageSelected(MusicConstants.MAIN_TAB_POSITION_COMMEND);
		mViewPager.setOnPageChangeListener(this);
		if (null != data) {
			// getInt returns 0 when the key is absent, so a bundle without "autoScreen" selects
			// page 0.
			autoScreen = data.getInt("autoScreen");
			logger.e("恢复时得到的位置为：" + autoScreen);
		}
		setCurrentScreen(autoScreen);
	}

	@Override
	public void onClick(View v) {

		// Returns at once when IllegalClickUtil.isIllegalClick reports that this click should be
		// ignored, before any tab or button acts.
		if (IllegalClickUtil.isIllegalClick())
			return;

		int id = v.getId();

		switch (id) {
		case R.id.fragment_music_main_tab_commend:
			// Tab clicks go through setCurrentScreen so autoScreen follows them and survives both
			// onResume and a saved state.
			setCurrentScreen(MusicConstants.MAIN_TAB_POSITION_COMMEND);
			break;
		case R.id.fragment_music_main_tab_fav:
			setCurrentScreen(MusicConstants.MAIN_TAB_POSITION_FAV);
			break;
		case R.id.fragment_music_main_tab_local:
			setCurrentScreen(MusicConstants.MAIN_TAB_POSITION_LOCAL);
			break;
		case R.id.fragment_music_head_back:
			getActivity().onBackPressed();
			break;
		case R.id.fragment_music_head_search:
			// Reuses the SearchFragment the activity already holds, only resetting it to the
			// history view, and creates one only when none exists.
			SearchFragment searchFragment = (SearchFragment) ((MusicActivity) getActivity())
					.getFragmentByClassName(SearchFragment.class.getName());
			if (null == searchFragment) {
				searchFragment = new SearchFragment(MusicConstants.SEARCH_VIEW_TYPE_HISTORY);
			} else {
				searchFragment.setViewType(MusicConstants.SEARCH_VIEW_TYPE_HISTORY);
			}
			((MusicActivity) getActivity()).replaceFragment(
					R.id.ac_music_main_container, searchFragment, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty; the interface requires it and only onPageSelected matters here.
	 */
	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		logger.d("-----------------onPositionChanged--------------position:"
				+ position);
		mCurrentScreen = position;
		// Calls getActivity(), so the fragment must be attached; initData calls this during
		// onActivityCreated, when that holds.
		Resources res = getActivity().getResources();
		// Exactly one tab gets white text on common_btn_blue_normal and the other two get black on
		// common_list_item_bg; any other position leaves the colours as they were.
		switch (position) {
		case MusicConstants.MAIN_TAB_POSITION_COMMEND:
			mTabCommend.setTextColor(res.getColor(R.color.white));
			mTabCommend.setBackgroundColor(res
					.getColor(R.color.common_btn_blue_normal));

			mTabFav.setTextColor(getActivity().getResources().getColor(
					R.color.black));
			mTabFav.setBackgroundColor(res
					.getColor(R.color.common_list_item_bg));

			mTabLocal.setTextColor(getActivity().getResources().getColor(
					R.color.black));
			mTabLocal.setBackgroundColor(res
					.getColor(R.color.common_list_item_bg));
			break;
		case MusicConstants.MAIN_TAB_POSITION_FAV:
			mTabCommend.setTextColor(getActivity().getResources().getColor(
					R.color.black));
			mTabCommend.setBackgroundColor(res
					.getColor(R.color.common_list_item_bg));
			mTabFav.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			mTabFav.setBackgroundColor(res
					.getColor(R.color.common_btn_blue_normal));

			mTabLocal.setTextColor(getActivity().getResources().getColor(
					R.color.black));
			mTabLocal.setBackgroundColor(res
					.getColor(R.color.common_list_item_bg));
			break;
		case MusicConstants.MAIN_TAB_POSITION_LOCAL:
			mTabCommend.setTextColor(getActivity().getResources().getColor(
					R.color.black));
			mTabCommend.setBackgroundColor(res
					.getColor(R.color.common_list_item_bg));

			mTabFav.setTextColor(getActivity().getResources().getColor(
					R.color.black));
			mTabFav.setBackgroundColor(res
					.getColor(R.color.common_list_item_bg));

			mTabLocal.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			mTabLocal.setBackgroundColor(res
					.getColor(R.color.common_btn_blue_normal));
			break;
		}
	}

	/**
	 * Player events are received but ignored here.
	 */
	@Override
	public void handlePlayerEvent(Message msg) {
	}

	@Override
	public void handleUIEvent(Message msg) {
		logger.d("-------------------handleUIEvent-------:" + msg.what);
		// show the page of the category that is currently playing
		if (msg.what == MusicDispatcherEventEnum.UI_EVENT_SWITCH_TO_PLAY_LIST) {
			// The service reference may still be null here, so the block below runs only when the
			// controller can provide one.
			if (null == mPlayService) {
				mPlayService = MusicController.getInstance()
						.getMusicPlayerService();
			}
			if (null != mPlayService) {

				MusicCategoryItem playCategory = null;

				try {
					playCategory = mPlayService.getCurrentCategory();
				} catch (RemoteException e) {
					e.printStackTrace();
					// On a RemoteException the "-1" category stands in for the real one, so
					// playCategory is never null in the checks below.
					playCategory = new MusicCategoryItem("-1");
				}

				// CATEGORY_ID_LOCAL shows page MAIN_TAB_POSITION_LOCAL and CATEGORY_ID_FAV shows page MAIN_TAB_POSITION_FAV. Any other id, including the "-1"
				// fallback, opens the category detail page. autoScreen is left unchanged here.
				if (MusicConstants.CATEGORY_ID_LOCAL.equalsIgnoreCase(playCategory.getCatalogId())) {
					mCurrentScreen = MusicConstants.MAIN_TAB_POSITION_LOCAL;
					mViewPager.setCurrentItem(mCurrentScreen);
				} else if (MusicConstants.CATEGORY_ID_FAV.equalsIgnoreCase(playCategory.getCatalogId())) {
					mCurrentScreen = MusicConstants.MAIN_TAB_POSITION_FAV;
					mViewPager.setCurrentItem(mCurrentScreen);
				} else {
					// Reuses the CategoryDetailFragment the activity already holds, pointing it at
					// the playing category, instead of stacking a second instance.
					CategoryDetailFragment detailFragment = (CategoryDetailFragment) ((MusicActivity) getActivity())
							.getFragmentByClassName(CategoryDetailFragment.class
									.getName());
					if (null == detailFragment) {
						detailFragment = new CategoryDetailFragment(
								playCategory);
					} else {
						detailFragment.setCategory(playCategory);
					}
					((MusicActivity) getActivity()).replaceFragment(
							R.id.ac_music_main_container, detailFragment, true);
				}
			}

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the getInt call in initData, which reads the value back when the
		// fragment is restored.
		outState.putInt("autoScreen", autoScreen);
		logger.e("保存的位置为:" + autoScreen);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment restores the footer and resumes UI events, and hiding it stops
		// them; super reports the statistics open and close.
		if (!hidden) {
			((MusicActivity)getActivity()).showFootFragment();
			MusicController.getInstance().regesterUIEvent(this);
		} else {
			MusicController.getInstance().unRegesterUIEvent(this);
		}
	}

}
