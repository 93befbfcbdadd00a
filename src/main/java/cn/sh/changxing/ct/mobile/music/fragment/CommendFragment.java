/*
 * Shows a list of music categories and opens a detail screen for the one tapped. When the activity
 * is created, the list comes from saved state, from a list this instance already holds, or from an
 * HTTP request shown with a load dialog. handleHttpEvent then either fills the adapter and
 * restores the selected row or shows an error toast. The fragment registers for the category-list
 * success and fail events in onAttach and onResume, and removes them in onPause and onDetach. The
 * tapped position is kept in focusIndex and saved with the list, so the selection can be restored
 * later.
 */
package cn.sh.changxing.ct.mobile.music.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MusicActivity;
import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.logic.music.MusicHttpController;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.ct.mobile.music.listener.MusicHttpEventListener;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.IllegalClickUtil;
import cn.sh.changxing.ct.mobile.view.music.adapter.CategoryListAdapter;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import java.util.ArrayList;

public class CommendFragment extends ViewPageBaseFragment implements
		MusicHttpEventListener, AdapterView.OnItemClickListener {

	private static MyLogger logger = MyLogger.getLogger("CommendFragment");

	private CategoryListAdapter mCategoryAdapter;

	/**
	 * Static, so every instance of this class shares it. It is reset to 0 in onAttach, set on each
	 * item click, and written to and read from the saved-state bundle.
	 */
	private static int focusIndex = 0;

	private MusicHttpController mHttpController;

	private ArrayList<MusicCategoryItem> mCategoryDataList;

	private ListView mListView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Resets the shared index on every attach, so a non-zero index comes back only from a
		// saved bundle in initData or from a later click.
		focusIndex = 0;
		logger.i("-----CommendFragment-----------onAttach-------");
		// Registration happens here and again in onResume. The matching removals are in onPause
		// and onDetach.
		regesterHttpEvent();

		if (mCategoryAdapter != null) {
			mCategoryAdapter.notifyDataSetChanged();
		} else {
			logger.d("--------------mCategoryAdapter null-------------");
		}

		if (mCategoryDataList != null) {
			logger.d("----------------------mCategoryDataList size:"
					+ mCategoryDataList.size());
		} else {
			logger.d("--------------mCategoryDataList null-----------");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logger.i("-----CommendFragment-----------onCreate-------");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.i("-----CommendFragment-----------onCreateView-------");
		View view = inflater.inflate(R.layout.fragment_music_commend,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logger.i("-----CommendFragment-----------onActivityCreated-------");
		// initView must run first, because initData uses the adapter and list view that it
		// creates.
		initView();
		initData(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		logger.i("-----CommendFragment-----------onStart-------");
	}

	@Override
	public void onResume() {
		super.onResume();
		regesterHttpEvent();
		logger.i("-----CommendFragment-----------onResume-------");
	}

	@Override
	public void onPause() {
		logger.i("-----CommendFragment-----------onPause-------");
		// Removing the listener here means this fragment is not registered for category events
		// while paused.
		unRegeserHttpEvent();
		super.onPause();
	}

	@Override
	public void onStop() {
		logger.i("-----CommendFragment-----------onStop-------");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		logger.i("-----CommendFragment-----------onDestroyView-------");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		logger.i("-----CommendFragment-----------onDestroy-------");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		logger.i("-----CommendFragment-----------onDetach-------");
		unRegeserHttpEvent();
		super.onDetach();
	}

	private void initView() {
		mListView = (ListView) getView().findViewById(
				R.id.fragment_music_commend_list);

		mCategoryAdapter = new CategoryListAdapter(getActivity());
		mListView.setAdapter(mCategoryAdapter);
		mListView.setOnItemClickListener(this);
	}

	/** 
	 * 恢复或请求歌曲所有分类
	 */
	private void initData(Bundle data) {

		// The restore path is taken only when the bundle holds a non-null list under the same key
		// that onSaveInstanceState writes.
		if (data != null && data.getParcelableArrayList("mCategoryDataList") != null) {
			if (data != null) {
				mCategoryDataList = data
						.getParcelableArrayList("mCategoryDataList");

				focusIndex = data.getInt("focusIndex");

				mCategoryAdapter.setDataList(mCategoryDataList);
				mListView.setSelection(focusIndex);
			}
		} else {
			// A list already held by this instance, for example when only its view was rebuilt, is
			// reused without a new request.
			if (mCategoryDataList != null) {
				mCategoryAdapter.setDataList(mCategoryDataList);
			} else {
				mHttpController = MusicController.getInstance()
						.getHttpController();
				showLoadDialog();
				// The answer arrives later through handleHttpEvent, which dismisses the load
				// dialog on both success and failure.
				mHttpController.requestCategoryList();
			}

		}
	}

	// HTTP_EVENT_GET_CATEGORYLIST_SUCCESS: 分类列表请求成功, HTTP_EVENT_GET_CATEGORYLIST_FAIL: 分类列表请求失败
	private void regesterHttpEvent() {
		MusicController controller = MobileApplication.getInstance()
				.getMusicController();
		controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_CATEGORYLIST_SUCCESS, this);
		controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_CATEGORYLIST_FAIL, this);
	}

	private void unRegeserHttpEvent() {
		MusicController controller = MobileApplication.getInstance()
				.getMusicController();
		controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_CATEGORYLIST_SUCCESS, this);
		controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_CATEGORYLIST_FAIL, this);
	}

	@Override
	public void handleHttpEvent(Message msg) {
		// While hidden, a received list is only stored and the load dialog dismissed;
		// onHiddenChanged refreshes the adapter when the fragment is shown again.
		if (isHidden()) {
			if (msg.what == MusicDispatcherEventEnum.HTTP_EVENT_GET_CATEGORYLIST_SUCCESS) {
				mCategoryDataList = (ArrayList<MusicCategoryItem>) msg.obj;
				mCategoryAdapter.setDataList(mCategoryDataList);
			}
			if (msg.what == MusicDispatcherEventEnum.HTTP_EVENT_GET_CATEGORYLIST_SUCCESS || msg.what == MusicDispatcherEventEnum.HTTP_EVENT_GET_CATEGORYLIST_FAIL) {
				dismissLoadDialog();
			}
			return;
		}
		logger.d("-----------------handleHttpEvent-------------------what:"
				+ msg.what);
		switch (msg.what) {
		case MusicDispatcherEventEnum.HTTP_EVENT_GET_CATEGORYLIST_SUCCESS:

			mCategoryDataList = (ArrayList<MusicCategoryItem>) msg.obj;
			logger.d("-------------------mCategoryDataList--------------:"
					+ mCategoryDataList.size());
			mCategoryAdapter.setDataList(mCategoryDataList);
			logger.e("-----------------focusIndex-------------:" + focusIndex);
			// Keeps the selection within range. For example, with focusIndex 5 and 3 categories, 5
			// < 3 is false, so the selection is left as it is.
			if (focusIndex < mCategoryAdapter.getCount()) {
				mListView.setSelection(focusIndex);
			}

			dismissLoadDialog();
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_GET_CATEGORYLIST_FAIL:

			dismissLoadDialog();

			// A failure message may carry a ResponseHead, which is turned into a server-specific
			// text. Without one, a generic failure string is shown.
			if (msg.obj != null) {
				// 构造Toast消息
				ResponseHead resHead = (ResponseHead) msg.obj;
				showToastMsg(ErrorMessageUtil.getErrorMsg(
						MobileApplication.getInstance(), resHead));
			} else {
				showToastMsg(R.string.music_get_category_list_fail);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		/** 防止按钮重复点击*/
		if(IllegalClickUtil.isIllegalClick()){
			return;
		}
		
		// The position is stored before navigating so the list can return to the tapped row.
		focusIndex = position;

		// The adapter position is used as an index into mCategoryDataList, so this relies on the
		// adapter showing that list in the same order.
		MusicCategoryItem item = mCategoryDataList.get(position);

		// Reuses a detail fragment that the activity already holds and only changes its category;
		// a new one is built only when none is found.
		CategoryDetailFragment detailFragment = (CategoryDetailFragment) ((MusicActivity) getActivity())
				.getFragmentByClassName(CategoryDetailFragment.class.getName());

		if (detailFragment == null) {
			detailFragment = new CategoryDetailFragment(item);
		} else {
			detailFragment.setCategory(item);
		}

		((MusicActivity) getActivity()).replaceFragment(
				R.id.ac_music_main_container, detailFragment, true);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys here must match the ones initData reads when restoring.
		outState.putParcelableArrayList("mCategoryDataList", mCategoryDataList);
		outState.putInt("focusIndex", focusIndex);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The adapter is null until initView has run, so it is only refreshed once the view exists
		// and the fragment is being shown.
		if (!hidden && mCategoryAdapter != null) {
			mCategoryAdapter.notifyDataSetChanged();
		}
	}

}
