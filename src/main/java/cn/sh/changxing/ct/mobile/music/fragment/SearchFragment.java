/*
 * Runs a music search screen with two modes held in viewType: a history list that filters as the
 * user types, and a paged result list filled from HTTP search replies. The search button, history
 * picks and scrolling to the end of the results all go through doSearch. doSearch records the key,
 * switches to the result view and requests the page that follows the results already held;
 * handleHttpEvent then appends the reply to mResDataList. HTTP, player and download listeners are
 * added in onResume and removed in onPause, so replies reach this fragment only while it is
 * resumed. A popup footer and ConfirmDialog run the download, favourite and delete actions on
 * mActionItem, and saved state keeps the mode, the key, the results and any open dialog.
 */
package cn.sh.changxing.ct.mobile.music.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MusicActivity;
import cn.sh.changxing.ct.mobile.logic.music.MusicConstants;
import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.logic.music.MusicDBController;
import cn.sh.changxing.ct.mobile.logic.music.MusicDBControllerImplement;
import cn.sh.changxing.ct.mobile.music.dialog.ConfirmDialog;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcher;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.ct.mobile.music.download.Downloader;
import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;
import cn.sh.changxing.ct.mobile.music.entity.MusicSearchHis;
import cn.sh.changxing.ct.mobile.music.entity.MusicSearchRequest;
import cn.sh.changxing.ct.mobile.music.listener.MusicDLEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicHttpEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicOnItemInnerClickListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicPlayerEventListener;
import cn.sh.changxing.ct.mobile.music.listener.OnMatchFinishListener;
import cn.sh.changxing.ct.mobile.music.service.aidl.IMusicPlayerService;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceSettings;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.utils.IllegalClickUtil;
import cn.sh.changxing.ct.mobile.utils.KeyBoardUtils;
import cn.sh.changxing.ct.mobile.utils.NetUtil;
import cn.sh.changxing.ct.mobile.view.music.DLADPopFooter;
import cn.sh.changxing.ct.mobile.view.music.adapter.SearchHistoryAdapter;
import cn.sh.changxing.ct.mobile.view.music.adapter.SonglistAdapter;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 * 
 */
public class SearchFragment extends MusicBaseFragment implements View.OnClickListener, OnMatchFinishListener,
		MusicHttpEventListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		MusicOnItemInnerClickListener, MusicDLEventListener, MusicPlayerEventListener {

	private static MyLogger logger = MyLogger.getLogger("SearchFragment");
	private EditText mInput;
	private ListView mHisListView;// 搜索历史列表
	private ListView mResListView;// 搜索结果列表

	private SearchHistoryAdapter mSearchHisAdapter;
	private SonglistAdapter mResAdapter;

	private MusicDBController mDBController;
	private List<MusicSearchHis> mHisDataList;
	/**
	 * Stays null until the first successful search reply or a restore; its size decides the next
	 * page number, later pages are appended to it, and it is cleared whenever the fragment returns
	 * to history mode.
	 */
	private ArrayList<MusicItem> mResDataList;

	private ImageButton mBackBtn;
	private Button mSearchBtn;
	private ImageButton mDeleteBtn;

	/**
	 * A constructor can set the starting mode, and a restore in onActivityCreated can replace it;
	 * switchShowView reads it to decide which list is shown.
	 */
	private int viewType = MusicConstants.SEARCH_VIEW_TYPE_HISTORY;// SEARCH_VIEW_TYPE_HISTORY为搜索输入视图 SEARCH_VIEW_TYPE_RESULT为搜索结果视图

	/**
	 * Key of the current search. Scroll paging runs doSearch again with this key, and it is also
	 * saved with the instance state.
	 */
	private String mSearchKey;

	/**
	 * Written by onScroll and compared with the adapter's last index in onScrollStateChanged to
	 * decide when to load the next page.
	 */
	private int visibleLastIndex = 0; // 最后的可视条目的索引
	/**
	 * Set only by the scroll pager and cleared by a search reply, a search failure or a search
	 * attempted with no network.
	 */
	private boolean isLoading = false; // 是否正在加载
	/**
	 * Cleared when a search reply holds no items, which stops scroll paging; switchShowView sets
	 * it again when history mode is entered.
	 */
	private boolean isHasMore = true; // 是否还有更多
	/**
	 * Holds the dialog most recently built by showTipDialog; onSaveInstanceState checks whether it
	 * is showing before saving its type.
	 */
	private ConfirmDialog mConfirmDialog;

	/**
	 * Both constructors set isNeedStat; this one keeps history mode as the starting view.
	 */
	public SearchFragment() {
		super();
		isNeedStat=true;
	}

	/**
	 * Lets the creator choose the starting mode, but state restored in onActivityCreated overrides
	 * it.
	 */
	public SearchFragment(int viewType) {
		super();
		isNeedStat=true;
		this.viewType = viewType;
	}

	/**
	 * Filters the history list on every edit and updates the search and delete buttons after it.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			logger.i("--------------\u53d8\u5316\u5185\u5bb9\uff1a" + s);
			// This null check governs the filter call below, even with the blank lines in between.
			if (s != null)
				
			
			mSearchHisAdapter.getFilter().filter(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Also runs after programmatic setText calls, such as clearing the input, so the
			// button state always follows the text.
			updateInputState();
		}
	};

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Needs the view inflated by onCreateView, which is why it is called from
		// onActivityCreated.
		View view = getView();
		mBackBtn = (ImageButton) view.findViewById(R.id.fragment_music_search_back);
		mBackBtn.setOnClickListener(this);
		mSearchBtn = (Button) view.findViewById(R.id.fragment_music_search_search);
		mSearchBtn.setOnClickListener(this);
		mInput = (EditText) view.findViewById(R.id.fragment_music_search_input);
		mInput.setOnClickListener(this);
		mInput.addTextChangedListener(mTextWatcher);
		mDeleteBtn = (ImageButton) view.findViewById(R.id.fragment_music_search_input_delete);
		mDeleteBtn.setOnClickListener(this);

		// The footer is added before setAdapter. With no header it sits at position
		// mSearchHisAdapter.getCount(), and onItemClick treats that position as "clear history".
		mHisListView = (ListView) view.findViewById(R.id.fragment_music_search_history_list);
		// 添加脚部View
		mHisListView.addFooterView(LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_music_search_his_foot_view, null, false));
		mSearchHisAdapter = new SearchHistoryAdapter(getActivity(), this);
		mHisListView.setAdapter(mSearchHisAdapter);
		mHisListView.setOnItemClickListener(this);

		mResListView = (ListView) view.findViewById(R.id.fragment_music_search_result_list);
		mResListView.setOnScrollListener(this);
		mResListView.setOnItemClickListener(this);
		mResAdapter = new SonglistAdapter(getActivity(), this, true);
		mResListView.setAdapter(mResAdapter);

	}

	/**
	 * 设置视图类型
	 * 
	 * @param type
	 */
	public void setViewType(int type) {
		// Touches mInput, so initView must have run first. It does not change which list is
		// visible; switchShowView does that on the next resume or unhide.
		viewType = type;
		if (viewType == MusicConstants.SEARCH_VIEW_TYPE_HISTORY) {
			mInput.setText("");
			if (mResDataList != null) {
				mResDataList.clear();
			}
		}
	}

	/**
	 * 切换显示的view
	 */
	private void switchShowView() {
		// The history branch empties the results and resets isHasMore, so the next search asks for
		// page 1 again (getPageIndex of an empty list gives 1). The result branch only swaps
		// visibility.
		if (viewType == MusicConstants.SEARCH_VIEW_TYPE_HISTORY) {
			if (mResDataList != null) {
				mResDataList.clear();
			}
			isHasMore = true;
			mHisListView.setVisibility(View.VISIBLE);
			mResListView.setVisibility(View.GONE);
			updateHisData();
			updateInputState();
		} else if (viewType == MusicConstants.SEARCH_VIEW_TYPE_RESULT) {
			mHisListView.setVisibility(View.GONE);
			mResListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The footer fragment is hidden only while this fragment is visible; onHiddenChanged does
		// the same when it is shown later.
		if (!isHidden()) {
			((MusicActivity) getActivity()).hideFootFragment();
		}
		// Each registration here is undone in onPause, so events are delivered only while the
		// fragment is resumed.
		regesterHttpEvent();
		MusicController.getInstance().regesterPlayerEvent(this);
		MusicController.getInstance().regesterDLEvent(this);
		switchShowView();
	}

	@Override
	public void onPause() {
		unRegeserHttpEvent();
		MusicController.getInstance().unRegesterPlayerEvent(this);
		MusicController.getInstance().unRegesterDLEvent(this);
		KeyBoardUtils.hideKeyBoard(getActivity(), mInput);
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The DB controller is fetched before initView, because a restore may rebuild lists that
		// rely on it.
		mDBController = MobileApplication.getInstance().getMusicController().getDBController();
		initView();
		// On a fresh start the constructor's viewType is kept, and the views are switched later in
		// onResume.
		if (savedInstanceState != null) {
			viewType = savedInstanceState.getInt("viewType");
			logger.d("1230321viewType:"+viewType);
			mSearchKey = savedInstanceState.getString("mSearchKey");
			if (FileUtils.isTextEmpty(mSearchKey)) {
				mInput.setText("");
			} else {
				mInput.setText(mSearchKey);
			}

			if (viewType == MusicConstants.SEARCH_VIEW_TYPE_RESULT) {
				// Results are restored only for view SEARCH_VIEW_TYPE_RESULT, matching onSaveInstanceState, which saves
				// them only in that view.
				mResDataList = savedInstanceState.getParcelableArrayList("mResDataList");
				mResAdapter.setSearchKey(mSearchKey);
				mResAdapter.setDataList(mResDataList);
				mActionItem = savedInstanceState.getParcelable("mActionItem");

				int type = savedInstanceState.getInt("diloagType");
				if (type > 0) {
					showTipDialog(type, savedInstanceState.getInt("playPosition"));
				}

			}

			// Applies the restored mode now; onResume calls switchShowView again.
			switchShowView();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_music_search, container, false);
	}

	/**
	 * 更新搜索框状态
	 */
	private void updateInputState() {
		// An empty input disables search and hides the delete button; any text enables and shows
		// them.
		if (FileUtils.isTextEmpty(mInput.getText().toString())) {
			mSearchBtn.setEnabled(false);
			mDeleteBtn.setVisibility(View.GONE);
		} else {
			mSearchBtn.setEnabled(true);
			mDeleteBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that IllegalClickUtil rejects are dropped before any dispatch.
		if (IllegalClickUtil.isIllegalClick()) {
			return;
		}
		int id = v.getId();
		switch (id) {
		case R.id.fragment_music_search_back:
			KeyBoardUtils.hideKeyBoard(getActivity(), mInput);
			getActivity().onBackPressed();
			break;
		case R.id.fragment_music_search_search:
			// The key is read from the input at click time and kept for scroll paging.
			mSearchKey = mInput.getText().toString();
			doSearch(mSearchKey);
			break;
		case R.id.fragment_music_search_input:
			// Tapping the input while results are shown returns to history mode, which also clears
			// the results.
			if (viewType == MusicConstants.SEARCH_VIEW_TYPE_RESULT) {
				viewType = MusicConstants.SEARCH_VIEW_TYPE_HISTORY;
				switchShowView();
			}
			break;
		case R.id.fragment_music_search_input_delete:
			// Clearing the text also fires the watcher, which refilters the history and hides the
			// delete button.
			mInput.setText("");
			viewType = MusicConstants.SEARCH_VIEW_TYPE_HISTORY;
			switchShowView();
			break;
		case R.id.music_dl_add_delete_foot_dl:
			// Downloads need a network. On mobile data without permission, dialog 2 asks the user
			// to allow it, and returns here without a download.
			if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
				showToastMsg(R.string.music_action_fail_no_net);
				return;
			} else if (NetUtil.isMobileNet()
					&& !SharedPreferenceSettings.getInstance(getActivity()).getNetworkMobileDownload()) {
				// 当前为手机网络，设置中不允许下载
				logger.d("---\u5f53\u524d\u4e3a\u624b\u673a\u7f51\u7edc\uff0c\u8bbe\u7f6e\u4e2d\u4e0d\u5141\u8bb8\u52a0\u8f7d\u56fe\u7247-----");
				showTipDialog(2, 0);
				return;
			}
			// mActionItem was set by onItemInnerClicked before the footer opened. With no download
			// record, status stays 0 and the confirm dialog is shown.
			DownloadItem dlItem = MusicDBControllerImplement.getInstance().getDownload(mActionItem.getSongId());
			int status = 0;
			if (dlItem != null) {
				status = dlItem.getStatus();
			}

			// Status DOWNLOAD_STATUS_WAITING or DOWNLOAD_STATUS_RUNNING pauses the task; any other status asks for confirmation before
			// downloading.
			if (status == DownloadItem.DOWNLOAD_STATUS_WAITING || status == DownloadItem.DOWNLOAD_STATUS_RUNNING) {
				Downloader.getDownloader().pauseTask(mActionItem);
			} else {
				showTipDialog(6, 0);
			}
			break;
		case R.id.music_dl_add_delete_foot_fav:
			// Not logged in leads to login(). Otherwise favourite state is toggled from the DB's
			// view, and the load dialog is dismissed in the matching handleHttpEvent case.
			if (isLogin()) {
				if (MusicController.getInstance().getDBController().isMusicFaved(mActionItem)) {
					// 取消收藏
					showLoadDialog();
					MusicController.getInstance().getHttpController().cancelFav(mActionItem);
				} else {
					// 收藏
					showLoadDialog();
					MusicController.getInstance().getHttpController().addFav(mActionItem);
				}
			} else {
				login();
			}
			break;
		case R.id.music_dl_add_delete_foot_delete:
			// Deletion always goes through confirm dialog 7 first.
			showTipDialog(7, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMatchFinished() {
		// Called when the history filter finishes. In history mode it hides the list when no
		// entries match; in result mode it does nothing.
		if (viewType == MusicConstants.SEARCH_VIEW_TYPE_HISTORY) {
			logger.d("--------------\u8fc7\u6ee4\u540e\u4e2a\u6570 ----------:" + mSearchHisAdapter.getCount());
			// 更新搜索历史视图 只运行在第一个视图 第二个视图无效
			if (mSearchHisAdapter.getCount() > 0) {
				logger.d("--------------\u8fc7\u6ee4\u540e\u4e2a\u6570 \u5927\u4e8e0-----------");
				mHisListView.setVisibility(View.VISIBLE);
			} else {
				logger.d("--------------\u8fc7\u6ee4\u540e\u4e2a\u6570 \u5c0f\u4e8e0-----------");
				mHisListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 更新搜索历史
	 */
	private void updateHisData() {
		// A null or empty history hides the list and leaves the adapter's earlier data untouched.
		mHisDataList = mDBController.getMusicSearchHis();
		if (mHisDataList == null || mHisDataList.size() == 0) {
			mHisListView.setVisibility(View.GONE);
		} else {
			mHisListView.setVisibility(View.VISIBLE);
			mSearchHisAdapter.setDataList(mHisDataList);
		}
	}

	/**
	 * 进行搜索
	 * 
	 * @param key
	 */
	private void doSearch(String key) {
		// With no network, isLoading is cleared so a later scroll can retry. Otherwise the key is
		// saved to history on every call, first page or later page, and the page number comes from
		// the results already held.
		if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
			isLoading = false;
			showToastMsg(R.string.music_search_fail);
		} else {
			showLoadDialog();
			KeyBoardUtils.hideKeyBoard(getActivity(), mInput);
			viewType = MusicConstants.SEARCH_VIEW_TYPE_RESULT;
			switchShowView();
			mDBController.saveMusicSearchHis(key);
			MusicController.getInstance().getHttpController().requestSearch(
					new MusicSearchRequest(key, MusicConstants.PAGE_SIZE, getPageIndex(mResDataList)));
		}
	}

	@Override
	public void handleHttpEvent(Message msg) {
		int what = msg.what;
		ArrayList<MusicItem> list;
		switch (what) {
		case MusicDispatcherEventEnum.HTTP_EVENT_SEARCH_SUCCESS:
			dismissLoadDialog();
			isLoading = false;
			logger.d("----------\u6536\u5230\u4e86\u641c\u7d22\u7ed3\u679c\u5217\u8868\u6570\u636e---------");
			list = (ArrayList<MusicItem>) msg.obj;
			// A null or empty reply, first page included, ends paging and shows the "no result"
			// toast.
			if (list != null && list.size() > 0) {
				// Later pages are appended to the existing list; the first reply's list becomes
				// mResDataList itself.
				if (mResDataList != null) {
					mResDataList.addAll(list);
					mResAdapter.setSearchKey(mSearchKey);
					mResAdapter.notifyDataSetChanged();
				} else {
					mResDataList = list;
					mResAdapter.setSearchKey(mSearchKey);
					mResAdapter.setDataList(mResDataList);
				}
			} else {
				isHasMore = false;
				showToastMsg(R.string.music_search_re_null);
			}
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_SEARCH_FAIL:
			dismissLoadDialog();
			isLoading = false;
			// A failure that carries a ResponseHead is turned into a message by ErrorMessageUtil;
			// without one, a generic search-failure string is shown.
			if (msg.obj != null) {
				ResponseHead resHead = (ResponseHead) msg.obj;
				showToastMsg(ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(),
						resHead));
			} else {
				showToastMsg(R.string.music_search_fail);
			}
			break;
		// Success only closes the load dialog; the list is not refreshed here.
		case MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS:
			dismissLoadDialog();
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL:
			dismissLoadDialog();
			if (msg.obj != null) {
				ResponseHead resHead = (ResponseHead) msg.obj;
				showToastMsg(ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(),
						resHead));
			} else {
				showToastMsg(R.string.music_fav_fail);
			}
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS:
			dismissLoadDialog();
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL:
			dismissLoadDialog();
			if (msg.obj != null) {
				ResponseHead resHead = (ResponseHead) msg.obj;
				showToastMsg(ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(),
						resHead));
			} else {
				showToastMsg(R.string.music_cancel_fav_fail);
			}
			break;
		}
	}

	/**
	 * 注册音乐HTTP事件
	 */
	private void regesterHttpEvent() {
		// Registers the six search and favourite events that handleHttpEvent handles;
		// unRegeserHttpEvent removes the same six.
		MusicController controller = MobileApplication.getInstance().getMusicController();
		controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_SEARCH_SUCCESS, this);
		controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_SEARCH_FAIL, this);
		controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS, this);
		controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL, this);
		controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);
		controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, this);

	}

	/**
	 * 取消注册音乐HTTP事件
	 */
	private void unRegeserHttpEvent() {
		MusicController controller = MobileApplication.getInstance().getMusicController();
		controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_SEARCH_SUCCESS, this);
		controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_SEARCH_FAIL, this);
		controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS, this);
		controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL, this);
		controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);
		controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this handler, told apart by the parent's id.
		if (IllegalClickUtil.isIllegalClick()) {
			return;
		}
		int viewId = parent.getId();
		if (viewId == R.id.fragment_music_search_history_list) {
			// The footer position clears history in the DB and in memory, then hides the list;
			// nothing happens if history was never loaded.
			if (position == mSearchHisAdapter.getCount()) {
				if (mHisDataList != null) {
					mDBController.clearMusicSearchHis();
					mHisDataList.clear();
					mSearchHisAdapter.notifyDataSetChanged();
					mHisListView.setVisibility(View.GONE);
				}
			} else {
				// A picked entry becomes the key, fills the input (firing the watcher) and starts
				// a search.
				MusicSearchHis item = (MusicSearchHis) mSearchHisAdapter.getItem(position);
				mSearchKey = item.getKey();
				mInput.setText(mSearchKey);
				doSearch(mSearchKey);
			}

		} else if (viewId == R.id.fragment_music_search_result_list) {

			// A song not stored locally, on mobile data with online play disallowed, opens dialog
			// 4 with its position instead of playing.
			if (!FileUtils.isLocalExist(mResDataList.get(position)) && NetUtil.isMobileNet()
					&& !SharedPreferenceSettings.getInstance(getActivity()).getNetworkMobileOnlinePlayer()) {
				// 当前为手机网络，设置中不允许播放
				logger.d("---\u5f53\u524d\u4e3a\u624b\u673a\u7f51\u7edc\uff0c\u8bbe\u7f6e\u4e2d\u4e0d\u5141\u8bb8\u64ad\u653e-----");
				showTipDialog(4, position);
			} else {
				// With no service bound, the tap does nothing. Otherwise the tapped song becomes a
				// one-item playlist in the search category, played at index 0; the load dialog
				// closes on PLAYER_EVENT_SONG_CHANGE.
				IMusicPlayerService mService = MusicController.getInstance().getMusicPlayerService();
				if (mService != null) {
					try {
						mService.setCurrentCategory(new MusicCategoryItem(MusicConstants.CATEGORY_ID_SEARCH));
						List<MusicItem> list = new ArrayList<MusicItem>();
						list.add(mResDataList.get(position));
						MusicController.getInstance().setPlayList(list);
						showLoadDialog();
						mService.playIndex(0);
					} catch (RemoteException e) {
						e.printStackTrace();
					}

				}
			}
		}

	}

	/*
	 * 滑动状态改变
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged (android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging starts when scrolling stops with the last adapter row visible. For example, 20
		// rows give index 19, and onScroll with first row 12 and 8 visible also gives 19. An empty
		// adapter gives -1, which matches a scroll report of no visible rows.
		int itemsLastIndex = mResAdapter.getCount() - 1; // 数据集最后一项的索引
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {
			if (isHasMore) {
				if (isLoading) {
					Toast.makeText(getActivity(), "\u6b63\u5728\u52a0\u8f7d\u6570\u636e\u8bf7\u7a0d\u540e...", Toast.LENGTH_LONG).show();
				} else {
					logger.d("--------------\u52a0\u8f7d\u4e0b\u4e00\u9875\u6570\u636e------------------------");
					// Set before the request so further scroll stops only show a toast; it is
					// cleared when handleHttpEvent receives 1005 or 1006, or when doSearch finds no
					// network.
					isLoading = true;
					doSearch(mSearchKey);
				}
			} else {
				logger.d("------\u5168\u90e8\u6570\u636e\u5df2\u7ecf\u52a0\u8f7d--------------");
			}
		}
	}

	/*
	 * 滚动
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, for example 12 + 8 - 1 = 19.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 显示更多事件的Popupwindow
	 */
	private void showEditFooter(MusicItem item) {
		// The popup is built once and reused; only its action item changes between shows.
		if (mEditFooter == null) {
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_music_dl_add_delete_foot,
					null);
			mEditFooter = new DLADPopFooter(contentView, getView(), this, getActivity());
			// 设置白色背景
			mEditFooter.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			// 设置可获取焦点
			mEditFooter.setFocusable(true);
			// 设置可触摸
			mEditFooter.setTouchable(true);
			mEditFooter.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean b = false; // 是否点击了弹窗外部
					// A touch outside closes the popup and is consumed, so it does not reach the
					// views behind.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						mEditFooter.dismiss();
						b = true;
					}
					return b;
				}
			});

			mEditFooter.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Undoes the disableOutsideArea call made before each show.
					enableOutsideArea();
				}
			});
		}
		mEditFooter.setActionItem(item);
		disableOutsideArea();
		mEditFooter.show();
	}

	@Override
	public void onItemInnerClicked(int position, int viewId) {
		// Only the edit handle counts. It records the position and item that the footer buttons
		// and dialogs 6 and 7 act on later.
		if (viewId == R.id.list_item_song_list_edit_handle) {
			actionPosition = position;
			mActionItem = mResDataList.get(position);
			showEditFooter(mActionItem);
		}
	}

	@Override
	public void handleDLEvent(Message msg) {
		// runOnUiThread runs the Thread's run on the UI thread; that run only calls the inner
		// Runnable, so the adapter is notified on the UI thread.
		getActivity().runOnUiThread(new Thread(new Runnable() {

			@Override
			public void run() {
				if (viewType == MusicConstants.SEARCH_VIEW_TYPE_RESULT && mResAdapter != null) {
					mResAdapter.notifyDataSetChanged();
				}
			}
		}));

	}

	@Override
	public void handlePlayerEvent(Message msg) {
		// Every player event refreshes the result rows. A song change also closes the load dialog
		// opened by the play requests.
		if (viewType == MusicConstants.SEARCH_VIEW_TYPE_RESULT && mResAdapter != null) {
			mResAdapter.notifyDataSetChanged();
			switch (msg.what) {
			case MusicDispatcherEventEnum.PLAYER_EVENT_SONG_CHANGE:
				dismissLoadDialog();
				break;
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Results and the action item are saved only in result mode with a non-null list. The
		// dialog type and position are saved only while the dialog shows; onActivityCreated
		// reopens it when the type is above 0.
		super.onSaveInstanceState(outState);
		outState.putInt("viewType", viewType);
		outState.putString("mSearchKey", mSearchKey);
		if (viewType == MusicConstants.SEARCH_VIEW_TYPE_RESULT) {
			if (mResDataList != null) {
				outState.putParcelableArrayList("mResDataList", mResDataList);
				outState.putParcelable("mActionItem", mActionItem);
				if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
					outState.putInt("diloagType", diloagType);
					outState.putInt("playPosition", playPosition);
				}

			}
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing the fragment again reapplies the mode and hides the footer fragment, as onResume
		// does.
		super.onHiddenChanged(hidden);
		if (!hidden) {
			switchShowView();
			((MusicActivity) getActivity()).hideFootFragment();
		}
	}

	/**
	 * 获取下一页的页数
	 * 
	 * @param list
	 * @return
	 */
	private int getPageIndex(List<MusicItem> list) {
		int i = 1;
		if (list != null) {
			int size = list.size();
			// Next page number from how many results are already held, at PAGE_SIZE per page, the same
			// size doSearch requests. Null gives 1; 0 items give 1; 45 items give 45/20+1 = 3; 40
			// items also give 3.
			i = size / MusicConstants.PAGE_SIZE + 1;
		}
		return i;
	}

	/**
	 * 显示提示消息框
	 * 
	 * @param type
	 *            2手机网络下载确认 4手机网络播放确认 6下载 7删除
	 */
	private void showTipDialog(int type, int playPosition) {
		// Builds a new dialog on every call and records its type for onSaveInstanceState. Any type
		// other than 2, 4, 6 or 7 shows the dialog with only the cancel listener set here.
		diloagType = type;
		mConfirmDialog = new ConfirmDialog(getActivity());
		// 左边按钮监听器
		mConfirmDialog.setOnCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
			}
		});

		switch (type) {
		case 2:
			mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming saves the mobile-download permission and chains straight into
					// download dialog 6.
					SharedPreferenceSettings.getInstance(getActivity()).setNetworkMobileDownload(true);
					mConfirmDialog.dismiss();
					showTipDialog(6, 0);
				}
			});
			mConfirmDialog.setTitle(R.string.music_dialog_tip);
			mConfirmDialog.setMsg(R.string.music_download_not_permit);
			break;
		case 4:
			// Stored for saving state; the play listener below reads the parameter itself.
			this.playPosition = playPosition;
			mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferenceSettings.getInstance(getActivity()).setNetworkMobileOnlinePlayer(true);
					mConfirmDialog.dismiss();
					IMusicPlayerService mService = MusicController.getInstance().getMusicPlayerService();
					if (mService != null) {
						try {
							mService.setCurrentCategory(new MusicCategoryItem(MusicConstants.CATEGORY_ID_SEARCH));
							List<MusicItem> list = new ArrayList<MusicItem>();
							// Plays the chosen row the same way onItemClick does, after the mobile
							// online-play permission is saved.
							list.add(mResDataList.get(playPosition));
							MusicController.getInstance().setPlayList(list);
							showLoadDialog();
							mService.playIndex(0);
						} catch (RemoteException e) {
							e.printStackTrace();
						}

					}
				}
			});
			// Sets the same dismiss-only cancel behaviour as the default listener above.
			mConfirmDialog.setOnCancelClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
				}
			});
			mConfirmDialog.setTitle(R.string.music_dialog_tip);
			mConfirmDialog.setMsg(R.string.music_download_not_permit);
			break;
		case 6:
			mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
					// Downloads the item chosen from the popup footer.
					doDownload(mActionItem);
				}
			});
			mConfirmDialog.setTitle(R.string.music_download_title);
			mConfirmDialog.setMsg(R.string.music_download_tip);
			break;
		case 7:
			mConfirmDialog.setTitle(R.string.music_delete_title);
			mConfirmDialog.setMsg(R.string.music_delete_tip);
			mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
					// The download task is removed before its file is deleted; the list is then
					// refreshed and message UI_EVENT_LOCAL_CHANGED is dispatched to other listeners.
					Downloader.getDownloader().deleteTask(mActionItem);
					FileUtils.deleFile(mActionItem.getFilePath());
					mResAdapter.notifyDataSetChanged();

					MusicDispatcher mDispatcher = MusicDispatcher.getInstance();
					mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.UI_EVENT_LOCAL_CHANGED));
				}
			});
			break;
		}
		mConfirmDialog.show();
	}

}
