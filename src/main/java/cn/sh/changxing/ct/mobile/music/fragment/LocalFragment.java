/*
 * Lists the songs returned by the database's download list and lets the user play them, download
 * one song or all of them, favourite or delete one, and open an edit screen for the list. initData
 * loads mDataList on resume, when the fragment is shown again, and on list-change events, then
 * hands it to the adapter; the same list goes to the player's play list and to the edit fragment.
 * Taps arrive in onClick, onItemClick and onItemInnerClicked, which either act at once or open a
 * numbered confirm dialog through showTipDialog. The row being acted on is kept in mActionItem for
 * the footer and the dialogs. Controller listeners are added in onResume and removed in onPause,
 * and their callbacks refresh the rows or close the load dialog that doPlay and the favourite
 * requests open.
 */
package cn.sh.changxing.ct.mobile.music.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MusicActivity;
import cn.sh.changxing.ct.mobile.logic.music.MusicConstants;
import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.logic.music.MusicDBControllerImplement;
import cn.sh.changxing.ct.mobile.music.dialog.ConfirmDialog;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.ct.mobile.music.download.Downloader;
import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;
import cn.sh.changxing.ct.mobile.music.listener.MusicDLEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicHttpEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicOnItemInnerClickListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicPlayerEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicUIEventListener;
import cn.sh.changxing.ct.mobile.music.service.aidl.IMusicPlayerService;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceSettings;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.utils.IllegalClickUtil;
import cn.sh.changxing.ct.mobile.utils.NetUtil;
import cn.sh.changxing.ct.mobile.view.music.DLADPopFooter;
import cn.sh.changxing.ct.mobile.view.music.adapter.SonglistAdapter;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import java.util.List;

/**
 * One instance takes list taps, row-button taps, toolbar and footer clicks, and download, player,
 * UI and HTTP events from MusicController.
 */
public class LocalFragment extends ViewPageBaseFragment implements MusicOnItemInnerClickListener,
		AdapterView.OnItemClickListener, View.OnClickListener, MusicDLEventListener, MusicPlayerEventListener,
		MusicUIEventListener, MusicHttpEventListener {

	private static MyLogger logger = MyLogger.getLogger("LocalFragment");

	private SonglistAdapter mAdapter;

	private ListView mListView;
	private TextView mCountText;
	private TextView mPlayAllBtn;
	private ImageButton mDownloadAllBtn;
	private ImageButton mEditBtn;

	/**
	 * Replaced as a whole by initData. The delete dialog removes its entry in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<MusicItem> mDataList;
	/**
	 * Holds the confirm dialog opened last; each showTipDialog call replaces it, and
	 * onSaveInstanceState checks it to decide whether to save the dialog type.
	 */
	private ConfirmDialog mConfirmDialog;
	/**
	 * Fetched from MusicController on first need and then cached. It stays null while the
	 * controller returns none, so each user checks it again.
	 */
	private IMusicPlayerService mPlayService = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logger.d("-----------------------onActivityCreated------------------");
		// Must run before onResume, because initData calls mAdapter.setDataList and updateCountTip
		// uses the buttons found here.
		initView();

		if (savedInstanceState != null) {
			mActionItem = savedInstanceState.getParcelable("mActionItem");
			actionPosition = savedInstanceState.getInt("actionPosition");
			int type = savedInstanceState.getInt("diloagType");
			// diloagType is saved only while a dialog is showing; when the key is absent, getInt
			// returns 0 and nothing reopens. A saved 4 with playPosition 3 reopens the
			// mobile-network play prompt for row 3.
			if (type > 0)
				showTipDialog(type, savedInstanceState.getInt("playPosition"));
		}
	}

	@Override
	public void onResume() {
		logger.d("-----------------------onResume------------------");
		super.onResume();
		// These registrations are undone in onPause, so events reach this fragment only while it
		// is resumed.
		MusicController.getInstance().regesterDLEvent(this);
		MusicController.getInstance().regesterPlayerEvent(this);
		MusicController.getInstance().regesterUIEvent(this);
		regesterHttpEvent();
		// Reloads from the database on every resume, so the list and count match the stored
		// download list.
		initData();
	}

	private void updateCountTip() {
		// getString needs an attached activity; this method is also reached from the delete dialog
		// and the event callbacks.
		if (isAdded()) {
			if (mDataList != null && mDataList.size() > 0) {
				mEditBtn.setEnabled(true);
				mCountText.setText(getActivity().getString(R.string.music_cout_tip, mDataList.size()));
			} else {
				mCountText.setText("");
				mEditBtn.setEnabled(false);
			}
		}
	}

	@Override
	public void onPause() {
		logger.d("-----------------------onPause------------------");
		MusicController.getInstance().unRegesterDLEvent(this);
		MusicController.getInstance().unRegesterPlayerEvent(this);
		MusicController.getInstance().unRegesterUIEvent(this);
		unRegeserHttpEvent();
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_music_local, container, false);
	}

	private void initView() {
		View view = getView();

		mPlayAllBtn = (TextView) view.findViewById(R.id.music_action_tab_play_tip);
		mPlayAllBtn.setOnClickListener(this);
		mDownloadAllBtn = (ImageButton) view.findViewById(R.id.music_action_tab_download_all);
		mDownloadAllBtn.setOnClickListener(this);
		mEditBtn = (ImageButton) view.findViewById(R.id.music_action_tab_edit);
		mEditBtn.setOnClickListener(this);
		mCountText = (TextView) view.findViewById(R.id.music_action_tab_count);

		mListView = (ListView) view.findViewById(R.id.fragment_music_local_list);
		mAdapter = new SonglistAdapter(getActivity(), this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemInnerClicked(int position, int viewId) {
		// A click that IllegalClickUtil rejects is dropped here, as in onItemClick and onClick.
		if (IllegalClickUtil.isIllegalClick())
			return;
		if (viewId == R.id.list_item_song_list_edit_handle) {
			actionPosition = position;
			// The position indexes mDataList directly, so it has to match the adapter's rows; the
			// footer's download, favourite and delete actions then read mActionItem.
			mActionItem = mDataList.get(position);
			showEditFooter(mActionItem);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (IllegalClickUtil.isIllegalClick())
			return;

		// A song with no local file, on a mobile network with online play turned off in the
		// settings, gets prompt 4; confirming it turns the setting on and plays. Every other case
		// plays at once.
		if (!FileUtils.isLocalExist(mDataList.get(position)) && NetUtil.isMobileNet()
				&& !SharedPreferenceSettings.getInstance(getActivity()).getNetworkMobileOnlinePlayer()) {
			logger.d("---\u5f53\u524d\u4e3a\u624b\u673a\u7f51\u7edc\uff0c\u8bbe\u7f6e\u4e2d\u4e0d\u5141\u8bb8\u64ad\u653e-----");
			showTipDialog(4, position);
		} else {
			doPlay(position);
		}
	}

	private void showEditFooter(MusicItem item) {
		// The popup is built once and reused; later calls only swap in the new item.
		if (mEditFooter == null) {
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_music_dl_add_delete_foot, null);
			mEditFooter = new DLADPopFooter(contentView, getView(), this, getActivity());
			mEditFooter.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			mEditFooter.setFocusable(true);
			mEditFooter.setTouchable(true);

			mEditFooter.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean handle = false;
					// With the popup focusable, a touch outside it arrives as ACTION_OUTSIDE and
					// closes it.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						mEditFooter.dismiss();
						handle = true;
					}
					return handle;
				}
			});
			mEditFooter.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					enableOutsideArea();
				}
			});
		}
		mEditFooter.setActionItem(item);
		mEditFooter.setDeleteAble(true);
		// disableOutsideArea is paired with the dismiss listener's enableOutsideArea, so the area
		// is restored however the footer closes.
		disableOutsideArea();
		mEditFooter.show();
	}

	@Override
	public void onClick(View v) {

		if (IllegalClickUtil.isIllegalClick())
			return;

		int id = v.getId();
		switch (id) {
		case R.id.music_action_tab_play_tip:
			// Play all starts at index 0 of the current list; an empty or null list only shows a
			// toast.
			if (mDataList != null && mDataList.size() > 0) {
				doPlay(0);
			} else {
				showToastMsg(R.string.music_no_item_to_play);
			}
			break;
		case R.id.music_action_tab_download_all:
			// No network shows a toast. A mobile network with downloads turned off opens prompt 1,
			// which turns the setting on and chains to prompt 5. Any other case goes straight to
			// prompt 5.
			if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
				showToastMsg(R.string.music_action_fail_no_net);
			} else if (NetUtil.isMobileNet() && !SharedPreferenceSettings.getInstance(getActivity()).getNetworkMobileDownload()) {
				logger.d("---\u5f53\u524d\u4e3a\u624b\u673a\u7f51\u7edc\uff0c\u8bbe\u7f6e\u4e2d\u4e0d\u5141\u8bb8\u52a0\u8f7d\u56fe\u7247-----");
				showTipDialog(1, 0);
			} else {
				showTipDialog(5, 0);
			}
			break;

		case R.id.music_action_tab_edit:
			SongListEditFragment SLEFragment = (SongListEditFragment) ((MusicActivity) getActivity())
					.getFragmentByClassName(SongListEditFragment.class.getName());
			if (SLEFragment == null) {
				// CATEGORY_ID_LOCAL is the category id this fragment uses for its list. doPlay and
				// onLocalChanged use the same id. An existing edit fragment is reused and given
				// the current list.
				SLEFragment = new SongListEditFragment(new MusicCategoryItem(MusicConstants.CATEGORY_ID_LOCAL), mDataList);
			} else {
				SLEFragment.setData(new MusicCategoryItem(MusicConstants.CATEGORY_ID_LOCAL), mDataList);
			}
			((MusicActivity) getActivity()).replaceFragment(R.id.ac_music_main_container, SLEFragment, true);
			break;

		case R.id.music_dl_add_delete_foot_dl:
			if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
				showToastMsg(R.string.music_action_fail_no_net);
			} else if (NetUtil.isMobileNet() && !SharedPreferenceSettings.getInstance(getActivity()).getNetworkMobileDownload()) {
				logger.d("---\u5f53\u524d\u4e3a\u624b\u673a\u7f51\u7edc\uff0c\u8bbe\u7f6e\u4e2d\u4e0d\u5141\u8bb8\u52a0\u8f7d\u56fe\u7247-----");
				showTipDialog(2, 0);
			} else {
				int status = 0;
				DownloadItem dlItem = MusicDBControllerImplement.getInstance().getDownload(mActionItem.getSongId());
				if (dlItem != null) {
					status = dlItem.getStatus();
				}
				// A song with no download record counts as status 0 and gets the download prompt.
				// Status DOWNLOAD_STATUS_RUNNING or DOWNLOAD_STATUS_WAITING pauses the task instead. showDownloadTipDialog applies the same
				// rule.
				if (status != DownloadItem.DOWNLOAD_STATUS_WAITING && status != DownloadItem.DOWNLOAD_STATUS_RUNNING) {
					showTipDialog(6, 0);
				} else {
					Downloader.getDownloader().pauseTask(mActionItem);
				}
			}
			break;

		case R.id.music_dl_add_delete_foot_fav:
			// Shows the load dialog before the request; handleHttpEvent closes it on any of the
			// four favourite results. A user who is not logged in is sent to login instead.
			if (isLogin()) {
				if (MusicController.getInstance().getDBController().isMusicFaved(mActionItem)) {
					showLoadDialog();
					MusicController.getInstance().getHttpController().cancelFav(mActionItem);
				} else {
					showLoadDialog();
					MusicController.getInstance().getHttpController().addFav(mActionItem);
				}
			} else {
				login();
			}
			break;
		case R.id.music_dl_add_delete_foot_delete:
			showTipDialog(7, 0);
			break;
		default:
			break;
		}
	}

	private void doPlay(final int position) {
		// The load dialog stays open after a successful playIndex and is closed by
		// handlePlayerEvent on PLAYER_EVENT_SONG_CHANGE.
		showLoadDialog();
		// The service lookup and remote calls run off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mPlayService == null)
					mPlayService = MusicController.getInstance().getMusicPlayerService();

				if (mPlayService != null) {
					try {
						mPlayService.setCurrentCategory(new MusicCategoryItem(MusicConstants.CATEGORY_ID_LOCAL));
						// The play list is set to the same list before playIndex, so the index
						// refers to a row in mDataList.
						MusicController.getInstance().setPlayList(mDataList);
						mPlayService.playIndex(position);
						return;
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// Reached only when there is no service or a RemoteException occurred; the dismiss
				// is posted to the UI thread through the list view.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						dismissLoadDialog();
					}
				});
			}
		}).start();
	}

	@Override
	public void handleDLEvent(Message msg) {
		// Event DOWNLOAD_EVENT_IN_OR_OUT_LIST reloads the list from the database; every other download event only redraws
		// the rows. The Thread objects below are only run through runOnUiThread and are never
		// started.
		if (msg.what == MusicDispatcherEventEnum.DOWNLOAD_EVENT_IN_OR_OUT_LIST) {
			getActivity().runOnUiThread(new Thread(new Runnable() {

				@Override
				public void run() {
					initData();
				}
			}));
		} else {
			getActivity().runOnUiThread(new Thread(new Runnable() {

				@Override
				public void run() {
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}
			}));
		}
	}

	@Override
	public void handlePlayerEvent(Message msg) {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		// Rows are redrawn on every player event; only a song change also closes the load dialog
		// opened by doPlay.
		if (msg.what == MusicDispatcherEventEnum.PLAYER_EVENT_SONG_CHANGE) {
			dismissLoadDialog();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		logger.d("-----------------------onHiddenChanged------------------:" + hidden);
		super.onHiddenChanged(hidden);
		if (!hidden) {
			initData();
		}
	}

	private void initData() {
		// setDataList gets the fresh list, and updateCountTip then shows its size or clears the
		// count and disables edit when it is empty.
		mDataList = MusicDBControllerImplement.getInstance().getAllDownloadList();
		mAdapter.setDataList(mDataList);
		updateCountTip();
	}

	private void regesterHttpEvent() {
		// Listens for the success and failure results of both add and cancel favourite;
		// unRegeserHttpEvent removes the same four.
		MusicController controller = MobileApplication.getInstance().getMusicController();
		controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS, this);
		controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL, this);
		controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);
		controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, this);
	}

	private void unRegeserHttpEvent() {
		MusicController controller = MobileApplication.getInstance().getMusicController();
		controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS, this);
		controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL, this);
		controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);
		controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, this);
	}

	@Override
	public void handleUIEvent(Message msg) {
		if (msg.what == MusicDispatcherEventEnum.UI_EVENT_LOCAL_CHANGED) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissLoadDialog();
					// The first visible row is read before the reload and reapplied only if it
					// still exists. For example, 12 is reapplied for a list of 20 but not for one
					// of 10.
					int currentIndex = mListView.getFirstVisiblePosition();
					initData();
					if (mDataList != null && mDataList.size() > 0) {
						if (currentIndex < mDataList.size())
							mListView.setSelection(currentIndex);
					}
					// Keeps the player's list in step with the reloaded one when local music is
					// playing.
					onLocalChanged();
				}
			});
		}
	}

	@Override
	public void handleHttpEvent(Message msg) {
		logger.d("-----------------handleHttpEvent-------------------what:" + msg.what);
		switch (msg.what) {
		case MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS:
			dismissLoadDialog();
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL:
			dismissLoadDialog();
			// A failure carrying a ResponseHead shows the server's error text; without one, a
			// fixed failure message is shown.
			if (msg.obj != null) {
				ResponseHead resHead = (ResponseHead) msg.obj;
				showToastMsg(ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
			} else {
				showToastMsg(R.string.music_cancel_fav_fail);
			}
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS:
			dismissLoadDialog();
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL:
			dismissLoadDialog();
			if (msg.obj != null) {
				ResponseHead resHead = (ResponseHead) msg.obj;
				showToastMsg(ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
			} else {
				showToastMsg(R.string.music_fav_fail);
			}
			break;
		}
	}

	private void onLocalChanged() {
		if (mPlayService == null)
			mPlayService = MusicController.getInstance().getMusicPlayerService();
		if (mPlayService != null) {
			try {
				MusicCategoryItem category = mPlayService.getCurrentCategory();
				// The play list is replaced only while the player's current category is
				// CATEGORY_ID_LOCAL, so playback from another category is left alone.
				if (category != null && category.getCatalogId().equals(MusicConstants.CATEGORY_ID_LOCAL))
					MusicController.getInstance().setPlayList(mDataList);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same status rule as the footer's download button: a waiting or running task is paused, and
	 * anything else, including no record, asks for confirmation before doDownload.
	 */
	private void showDownloadTipDialog() {
		int status = 0;
		DownloadItem dlItem = MusicDBControllerImplement.getInstance().getDownload(mActionItem.getSongId());
		if (dlItem != null) {
			status = dlItem.getStatus();
		}
		if (status != DownloadItem.DOWNLOAD_STATUS_WAITING && status != DownloadItem.DOWNLOAD_STATUS_RUNNING) {
			mConfirmDialog = new ConfirmDialog(getActivity());
			mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
					doDownload(mActionItem);
				}
			});
			mConfirmDialog.setOnCancelClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
				}
			});
			mConfirmDialog.setTitle(R.string.music_download_title);
			mConfirmDialog.setMsg(R.string.music_download_tip);
			mConfirmDialog.show();
		} else {
			Downloader.getDownloader().pauseTask(mActionItem);
		}
	}

	private void showTipDialog(int type, final int playPosition) {
		// Recorded so onSaveInstanceState can save the type while this dialog is showing.
		diloagType = type;
		mConfirmDialog = new ConfirmDialog(getActivity());
		mConfirmDialog.setOnCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
			}
		});
		// Types used: 1 and 2 ask to allow mobile downloads, 4 asks to allow mobile online play, 5
		// downloads the whole list, 6 downloads mActionItem, and 7 deletes it. Every type closes
		// on cancel.
		switch (type) {
		case 1:
			mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferenceSettings.getInstance(getActivity()).setNetworkMobileDownload(true);
					mConfirmDialog.dismiss();
					// Type 1 comes from download all, so after allowing mobile downloads it opens
					// the download-all prompt; type 2 chains to the single-song prompt 6 instead.
					showTipDialog(5, 0);
				}
			});
			mConfirmDialog.setTitle(R.string.music_dialog_tip);
			mConfirmDialog.setMsg(R.string.music_download_not_permit);
			break;
		case 2:
			mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferenceSettings.getInstance(getActivity()).setNetworkMobileDownload(true);
					mConfirmDialog.dismiss();
					showTipDialog(6, 0);
				}
			});
			mConfirmDialog.setTitle(R.string.music_dialog_tip);
			mConfirmDialog.setMsg(R.string.music_download_not_permit);
			break;

		case 4:
			// Saved as well so the same row can be played if the dialog is rebuilt after a
			// restore.
			this.playPosition = playPosition;
			mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferenceSettings.getInstance(getActivity()).setNetworkMobileOnlinePlayer(true);
					mConfirmDialog.dismiss();
					doPlay(playPosition);
				}
			});
			mConfirmDialog.setTitle(R.string.music_dialog_tip);
			mConfirmDialog.setMsg(R.string.music_download_not_permit);
			break;

		case 5:
			mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPlayService == null)
						mPlayService = MusicController.getInstance().getMusicPlayerService();
					if (mPlayService != null) {
						try {
							// The whole current list goes to the service in one call. With no
							// service, the dialog still closes and nothing is queued.
							mPlayService.doDownloadList(mDataList);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					mConfirmDialog.dismiss();
				}
			});
			mConfirmDialog.setTitle(R.string.music_download_title);
			mConfirmDialog.setMsg(R.string.music_download_all_tip);
			break;
		case 6:
			mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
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
					MusicItem item = mActionItem;
					// Ids are compared as strings, and only the first match is removed. With no
					// match, item stays mActionItem and is still passed to deleteTask.
					for (int i = 0; i < mDataList.size(); i++) {
						if (String.valueOf(mDataList.get(i).getSongId()).equals(String.valueOf(mActionItem.getSongId()))) {
							item = mDataList.remove(i);
							break;
						}
					}
					Downloader.getDownloader().deleteTask(item);
					// The count is refreshed right after the removal, so it matches the shorter
					// list.
					updateCountTip();
					// The file path is read from mActionItem, not from the removed list entry.
					FileUtils.deleFile(mActionItem.getFilePath());
					mAdapter.notifyDataSetChanged();
					// Pushes the shortened list to the player if local music is the current
					// category.
					onLocalChanged();
				}
			});
			break;
		}
		mConfirmDialog.show();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mActionItem", mActionItem);
		outState.putInt("actionPosition", actionPosition);

		// The dialog type and play position are saved only while a dialog is visible, so a closed
		// dialog is not reopened on restore.
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			outState.putInt("diloagType", diloagType);
			outState.putInt("playPosition", playPosition);
		}
	}
}
