/*
 * Shows the user's favourite songs as a list and lets them play, download, unfavourite or delete
 * entries, keeping the list in step with events from the music controller. onResume registers this
 * fragment for HTTP, download, player and UI events and reloads the list from the database, and
 * onPause removes the same registrations. Row clicks and action-bar buttons first pass network and
 * preference checks, then either act at once or open a confirm dialog chosen by a numeric type in
 * showTipDialog. A row's edit handle opens a popup footer whose buttons act on mActionItem, the
 * row last chosen. The type and play position of an open dialog are saved across recreation, and
 * onActivityCreated reopens that dialog.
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
import android.widget.AbsListView;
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
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcher;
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

public class FavFragment extends ViewPageBaseFragment implements
		MusicHttpEventListener, AdapterView.OnItemClickListener,
		MusicOnItemInnerClickListener, View.OnClickListener,
		MusicDLEventListener, MusicPlayerEventListener, MusicUIEventListener {

	private static MyLogger logger = MyLogger.getLogger(FavFragment.class
			.getSimpleName());

	private ListView mListView;

	private SonglistAdapter mFavAdapter;

	/**
	 * Loaded from the database in initData; the same list is handed to the adapter, the player's
	 * play list, the edit fragment and download requests, so every position used here indexes into
	 * it.
	 */
	private List<MusicItem> mDataList;

	/**
	 * Static, so the first visible row outlives this fragment instance and is reapplied by
	 * initData when the list is rebuilt.
	 */
	private static int focusIndex = 0;

	/**
	 * Fetched lazily from MusicController on first use and then reused; it stays null if the
	 * controller has no service yet, and each caller checks for that.
	 */
	private IMusicPlayerService mPlayService = null;

	private TextView mPlayAllBtn;

	private ImageButton mDownloadAllBtn;

	private TextView mCountText;

	private ImageButton mEditBtn;

	/**
	 * Holds only the most recently built dialog; each show method replaces it, and the listeners
	 * dismiss through this field.
	 */
	private ConfirmDialog mConfirmDialog;

	@Override
	public void onResume() {
		super.onResume();
		// Each registration here is matched by a removal in onPause, so events reach this fragment
		// only while it is resumed.
		regesterHttpEvent();
		MusicController.getInstance().regesterDLEvent(this);
		MusicController.getInstance().regesterPlayerEvent(this);
		MusicController.getInstance().regesterUIEvent(this);
		// Reloads on every resume, so changes made in the edit fragment or elsewhere appear when
		// returning here.
		initData();
	}

	@Override
	public void onPause() {
		unRegeserHttpEvent();
		MusicController.getInstance().unRegesterDLEvent(this);
		MusicController.getInstance().unRegesterPlayerEvent(this);
		MusicController.getInstance().unRegesterUIEvent(this);
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.i("-----FavFragment-----------onCreateView-------");
		View view = inflater.inflate(R.layout.fragment_music_local, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logger.i("-----FavFragment-----------onActivityCreated-------");
		// Views are bound before any restored dialog is reopened, and mActionItem is restored
		// before it, so footer-driven dialog types act on the same song as before.
		initView();
		if (savedInstanceState != null) {
			mActionItem = (MusicItem) savedInstanceState
					.getParcelable("mActionItem");

			int type = savedInstanceState.getInt("diloagType");
			// getInt yields 0 when the key is absent, which happens whenever no dialog was showing
			// at save time, so no dialog is reopened then.
			if (type > 0) {
				showTipDialog(type, savedInstanceState.getInt("playPosition"));
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		logger.i("-----FavFragment-----------onStart-------");
	}

	private void initView() {

		View view = getView();
		mPlayAllBtn = (TextView) view
				.findViewById(R.id.music_action_tab_play_tip);
		mPlayAllBtn.setOnClickListener(this);
		mDownloadAllBtn = (ImageButton) view
				.findViewById(R.id.music_action_tab_download_all);
		mDownloadAllBtn.setOnClickListener(this);
		mEditBtn = (ImageButton) view.findViewById(R.id.music_action_tab_edit);
		mEditBtn.setOnClickListener(this);
		mCountText = (TextView) view.findViewById(R.id.music_action_tab_count);

		mListView = (ListView) view
				.findViewById(R.id.fragment_music_local_list);
		mFavAdapter = new SonglistAdapter(getActivity(), this);
		mListView.setAdapter(mFavAdapter);
		mListView.setOnItemClickListener(this);

		// Only the first visible row is tracked; the scroll state itself is ignored.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				focusIndex = firstVisibleItem;
			}
		});
	}

	private void initData() {
		mDataList = MobileApplication.getInstance().getMusicController()
				.getDBController().getFavList();
		mFavAdapter.setDataList(mDataList);
		updateCountTip();

		// The saved row is applied only if it still exists: with focusIndex 12 and a list that now
		// holds 10 songs, the list keeps its default position.
		if (focusIndex < mFavAdapter.getCount()) {
			mListView.setSelection(focusIndex);
		}
	}

	private void updateCountTip() {
		// The edit button is enabled only when at least one favourite exists, so the edit fragment
		// is never opened on an empty or null list.
		if (mDataList != null && mDataList.size() > 0) {
			mEditBtn.setEnabled(true);
			mCountText.setText(getActivity().getString(
					R.string.music_cout_tip, mDataList.size()));
		} else {
			mCountText.setText("");
			mEditBtn.setEnabled(false);
		}
	}

	/**
	 * 注册通讯事件
	 */
	private void regesterHttpEvent() {
		MusicController con = MobileApplication.getInstance()
				.getMusicController();
		// HTTP_EVENT_CANCEL_FAV_SUCCESS and HTTP_EVENT_CANCEL_FAV_FAIL are the two outcomes of the cancel-favourite request sent from the footer.
		// Both must be registered because either one has to close the loading dialog.
		con.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);
		con.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, this);

	}

	/**
	 * 反注册通讯事件
	 */
	private void unRegeserHttpEvent() {
		MusicController con = MobileApplication.getInstance()
				.getMusicController();
		con.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);
		con.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, this);

	}

	@Override
	public void handleHttpEvent(Message msg) {
		logger.d("-----------------handleHttpEvent-------------------what:"
				+ msg.what);
		switch (msg.what) {
		case MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS:
			dismissLoadDialog();
			break;
		case MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL:
			dismissLoadDialog();
			// A failure that carries a ResponseHead shows a message built from it; one without
			// shows a generic cancel-failed text.
			if (msg.obj != null) {
				ResponseHead resHead = (ResponseHead) msg.obj;
				showToastMsg(ErrorMessageUtil.getErrorMsg(
						MobileApplication.getInstance(), resHead));
			} else {
				showToastMsg(R.string.music_cancel_fav_fail);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rapid repeated taps are filtered out by IllegalClickUtil before any state changes.
		if (!IllegalClickUtil.isIllegalClick()) {
			focusIndex = position;
			// Plays at once if the song is already on disk, the device is not on a mobile network,
			// or the user allowed online play over mobile; otherwise dialog type 4 asks first, and
			// confirming it turns that setting on and plays the same position.
			if (FileUtils.isLocalExist(mDataList.get(position))
					|| !NetUtil.isMobileNet()
					|| SharedPreferenceSettings.getInstance(getActivity())
							.getNetworkMobileOnlinePlayer()) {
				doPlay(position);
			} else {
				logger.d("---当前为手机网络，设置中不允许播放-----");
				showTipDialog(4, position);
			}
		}
	}

	@Override
	public void onItemInnerClicked(int position, int viewId) {
		switch (viewId) {
		// Remembers the row in actionPosition and mActionItem so the footer buttons and the delete
		// and download dialogs act on this song.
		case R.id.list_item_song_list_edit_handle:
			actionPosition = position;
			mActionItem = mDataList.get(position);
			showEditFooter(mActionItem);
			break;
		}
	}

	private void showEditFooter(MusicItem item) {
		// The popup is built once and reused; later calls only swap the action item.
		if (mEditFooter == null) {
			View contentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_music_dl_add_delete_foot, null);
			mEditFooter = new DLADPopFooter(contentView, getView(), this,
					getActivity());
			mEditFooter.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			mEditFooter.setFocusable(true);
			mEditFooter.setTouchable(true);
			mEditFooter.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch outside the popup closes it and is consumed, so it does not reach
					// the list underneath.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						mEditFooter.dismiss();
						return true;
					}
					return false;
				}
			});
			mEditFooter.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Undoes the disableOutsideArea call made before show, on every dismissal,
					// whichever way the popup closes.
					enableOutsideArea();
				}
			});
		}

		mEditFooter.setActionItem(item);
		disableOutsideArea();
		mEditFooter.show();
	}

	@Override
	public void onClick(View v) {
		if (!IllegalClickUtil.isIllegalClick()) {
			int id = v.getId();
			switch (id) {
			case R.id.music_action_tab_play_tip:
				if (mDataList != null && mDataList.size() > 0) {
					doPlay(0);
				} else {
					showToastMsg(R.string.music_no_item_to_play);
				}
				break;
			case R.id.music_action_tab_download_all:
				// Download-all is refused when there is no network; on a mobile network without
				// mobile-download permission, dialog type 1 asks first and, once confirmed, chains
				// to the download-all confirm of type 5.
				if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
					showToastMsg(R.string.music_action_fail_no_net);
				} else if (NetUtil.isMobileNet()
						&& !SharedPreferenceSettings.getInstance(
								getActivity()).getNetworkMobileDownload()) {
					logger.d("---当前为手机网络，设置中不允许加载图片-----");
					showTipDialog(1, 0);
				} else {
					showTipDialog(5, 0);
				}
				break;
			case R.id.music_action_tab_edit:
				SongListEditFragment SLEFragment = (SongListEditFragment) ((MusicActivity) getActivity())
						.getFragmentByClassName(SongListEditFragment.class
								.getName());
				// An edit fragment already held by the activity is reused and given fresh data.
				// CATEGORY_ID_FAV is the same category id doPlay sets for this list.
				if (SLEFragment == null) {
					SLEFragment = new SongListEditFragment(
							new MusicCategoryItem(MusicConstants.CATEGORY_ID_FAV),
							mDataList);
				} else {
					SLEFragment.setData(
							new MusicCategoryItem(MusicConstants.CATEGORY_ID_FAV),
							mDataList);
				}
				((MusicActivity) getActivity()).replaceFragment(
						R.id.ac_music_main_container, SLEFragment, true);
				break;
			case R.id.music_dl_add_delete_foot_dl:
				// Applies the same network checks as download-all but for mActionItem: type 2
				// chains to the single-song download confirm of type 6.
				if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
					showToastMsg(R.string.music_action_fail_no_net);
				} else if (NetUtil.isMobileNet()
						&& !SharedPreferenceSettings.getInstance(
								getActivity()).getNetworkMobileDownload()) {
					logger.d("---当前为手机网络，设置中不允许加载图片-----");
					showTipDialog(2, 0);
				} else {
					// Status stays 0 when the song has no download record, which falls through to
					// the confirm dialog; a waiting or running task is paused instead, so this
					// button toggles.
					int status = 0;
					DownloadItem dlItem = MusicDBControllerImplement
							.getInstance().getDownload(mActionItem.getSongId());
					if (dlItem != null) {
						status = dlItem.getStatus();
					}
					// DOWNLOAD_STATUS_WAITING and DOWNLOAD_STATUS_RUNNING are the waiting and running download states
					if (status == DownloadItem.DOWNLOAD_STATUS_WAITING || status == DownloadItem.DOWNLOAD_STATUS_RUNNING) {
						Downloader.getDownloader().pauseTask(mActionItem);
					} else {
						showTipDialog(6, 0);
					}
				}
				break;
			case R.id.music_dl_add_delete_foot_fav:
				// Cancelling a favourite needs a logged-in user; the loading dialog shown here is
				// closed by handleHttpEvent on either outcome.
				if (isLogin()) {
					showLoadDialog();
					MusicController.getInstance().getHttpController()
							.cancelFav(mActionItem);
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
	}

	/**
	 * The loading dialog is closed when PLAYER_EVENT_SONG_CHANGE arrives, or right away if the
	 * service is missing or the remote call fails.
	 */
	private void doPlay(int position) {
		showLoadDialog();
		if (mPlayService == null) {
			mPlayService = MusicController.getInstance()
					.getMusicPlayerService();
		}
		if (mPlayService != null) {
			try {
				// Category and play list are set before playIndex, so position is read against
				// mDataList; for example, tapping the third row plays index 2 of the favourites.
				mPlayService.setCurrentCategory(new MusicCategoryItem(
						MusicConstants.CATEGORY_ID_FAV));
				MusicController.getInstance().setPlayList(mDataList);
				mPlayService.playIndex(position);
			} catch (RemoteException e) {
				e.printStackTrace();
				dismissLoadDialog();
			}
		} else {
			dismissLoadDialog();
		}
	}

	@Override
	public void handleDLEvent(Message msg) {
		// Download progress events refresh the rows through the UI thread.
		getActivity().runOnUiThread(new Thread(new Runnable() {
			@Override
			public void run() {
				if (mFavAdapter != null) {
					mFavAdapter.notifyDataSetChanged();
				}
			}
		}));
	}

	@Override
	public void handlePlayerEvent(Message msg) {
		// Any player event refreshes the rows, but only a song change ends the loading dialog
		// started by doPlay.
		if (mFavAdapter != null) {
			mFavAdapter.notifyDataSetChanged();
		}

		if (msg.what == MusicDispatcherEventEnum.PLAYER_EVENT_SONG_CHANGE) {
			dismissLoadDialog();
		}
	}

	@Override
	public void handleUIEvent(Message msg) {
		// UI_EVENT_FAV_CHANGED reloads the favourites list from the database. This is done on the UI thread
		// because initData touches views.
		if (msg.what == MusicDispatcherEventEnum.UI_EVENT_FAV_CHANGED) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					initData();
				}
			});

		}
	}

	/**
	 * Follows the same confirm flow as dialog type 5: sends the whole favourites list to the
	 * player service for download.
	 */
	private void showDownloadALLTipDialog() {
		mConfirmDialog = new ConfirmDialog(getActivity());
		mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayService == null) {
					mPlayService = MusicController.getInstance()
							.getMusicPlayerService();
				}
				if (mPlayService != null) {
					try {
						mPlayService.doDownloadList(mDataList);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				mConfirmDialog.dismiss();
			}
		});
		mConfirmDialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
			}
		});
		mConfirmDialog.setTitle(R.string.music_download_title);
		mConfirmDialog.setMsg(R.string.music_download_all_tip);
		mConfirmDialog.show();
	}

	/**
	 * Follows the same flow as the footer download button after its network checks: pauses a
	 * waiting or running task, otherwise asks before downloading mActionItem.
	 */
	private void showDownloadTipDialog() {
		int status = 0;
		DownloadItem dlItem = MusicDBControllerImplement.getInstance()
				.getDownload(mActionItem.getSongId());
		if (dlItem != null) {
			status = dlItem.getStatus();
		}

		if (status == DownloadItem.DOWNLOAD_STATUS_WAITING || status == DownloadItem.DOWNLOAD_STATUS_RUNNING) {
			Downloader.getDownloader().pauseTask(mActionItem);

		} else {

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
		}
	}

	/**
	 * The type selects the dialog: 1 and 2 ask to allow mobile downloads for all songs or one
	 * song, 4 asks to allow online play over mobile for playPosition, 5 and 6 confirm downloading
	 * all songs or one, and 7 confirms deleting mActionItem's download. Any other type gets only
	 * the cancel handler. The type is kept in diloagType for onSaveInstanceState.
	 */
	private void showTipDialog(int type, final int playPosition) {
		diloagType = type;
		mConfirmDialog = new ConfirmDialog(getActivity());
		mConfirmDialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
			}
		});
		switch (type) {
		case 1:
			mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
					// Saving the permission first means the chained type 5 dialog and later
					// downloads skip this question.
					SharedPreferenceSettings.getInstance(getActivity())
							.setNetworkMobileDownload(true);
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
					SharedPreferenceSettings.getInstance(getActivity())
							.setNetworkMobileDownload(true);
					mConfirmDialog.dismiss();
					showTipDialog(6, 0);
				}
			});
			mConfirmDialog.setTitle(R.string.music_dialog_tip);
			mConfirmDialog.setMsg(R.string.music_download_not_permit);
			break;

		case 4:
			// Only type 4 stores the position, since only it resumes playback after the dialog is
			// restored.
			this.playPosition = playPosition;
			mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferenceSettings.getInstance(getActivity())
							.setNetworkMobileOnlinePlayer(true);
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
					if (mPlayService == null) {
						mPlayService = MusicController.getInstance()
								.getMusicPlayerService();
					}
					if (mPlayService != null) {
						try {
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
					// The download task is removed before its file is deleted. UI_EVENT_LOCAL_CHANGED is then
					// dispatched to other listeners.
					Downloader.getDownloader().deleteTask(mActionItem);
					FileUtils.deleFile(mActionItem.getFilePath());
					MusicDispatcher mDispatcher = MusicDispatcher.getInstance();
					mDispatcher.dispatchMessage(mDispatcher
							.obtainMessage(MusicDispatcherEventEnum.UI_EVENT_LOCAL_CHANGED));
				}
			});
			break;
		default:
			break;
		}

		mConfirmDialog.show();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mActionItem", mActionItem);

		// Dialog state is saved only while a dialog is open; for example, a type 4 dialog for row
		// 3 saves 4 and 3, and onActivityCreated reopens it so that confirming still plays row 3.
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			outState.putInt("diloagType", diloagType);
			outState.putInt("playPosition", playPosition);
		}
	}
}
