/*
 * Shows one music category as a header (image, name, song count) above a paged song list, and
 * handles playing, downloading, favouriting and deleting its songs. Pages are requested through
 * MusicController's HTTP controller, and replies arrive in handleHttpEvent. There they are matched
 * by catalog id and origin, then stored in mDataList, which the adapter displays; scrolling to the
 * bottom requests the next page. Many actions first pass through a ConfirmDialog whose integer
 * type picks the prompt and the confirm action; that type and the play position are saved so
 * initData can reopen the dialog after recreation. Event listeners are added in onResume and when
 * the fragment is shown, and removed in onPause and when it is hidden.
 */
package cn.sh.changxing.ct.mobile.music.fragment;

import android.graphics.Bitmap;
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
import android.widget.Toast;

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
import cn.sh.changxing.ct.mobile.music.entity.MusicSongListRequest;
import cn.sh.changxing.ct.mobile.music.listener.MusicDLEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicHttpEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicOnItemInnerClickListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicPlayerEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicSystemEventListener;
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
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LazyImageView;
import cn.sh.changxing.ct.mobile.view.music.lazyimage.LocalImageLoader;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import java.util.ArrayList;

/**
 * 分类详情列表页面
 */

public class CategoryDetailFragment extends MusicBaseFragment implements MusicHttpEventListener, View.OnClickListener, MusicOnItemInnerClickListener, AdapterView.OnItemClickListener, MusicUIEventListener, AbsListView.OnScrollListener, MusicDLEventListener, MusicPlayerEventListener, MusicSystemEventListener {
    private MyLogger logger = MyLogger.getLogger("CategoryDetailFragment");

    private ListView mListView;
    private SonglistAdapter mAdapter;
    private LazyImageView mArtistImage;
    /**
     * Category being shown; its catalog id filters incoming song list replies and its song number
     * decides when paging stops.
     */
    private MusicCategoryItem mCategoryItem;
    /**
     * Songs loaded so far, in page order; null means no page has arrived yet, which makes
     * getPageIndex return 1. Later pages are appended to this same list and the adapter is only
     * notified, not handed the list again.
     */
    private ArrayList<MusicItem> mDataList;

    /**
     * First visible row restored from saved state; applied only when it is below the restored list
     * size.
     */
    private int firstPosition;
    /**
     * Player service, fetched lazily from MusicController at each use while null; if it is still
     * null, the play and download actions skip the service calls.
     */
    private IMusicPlayerService mPlayService = null;
    /**
     * Most recently created confirm dialog; showTipDialog replaces it on every call, and
     * onSaveInstanceState checks whether it is still showing.
     */
    private ConfirmDialog mConfirmDialog;

    /**
     * Index of the last row on screen, kept current by onScroll and compared with the adapter's
     * last index to detect the bottom of the list.
     */
    private int visibleLastIndex = 0;// 可见的最后列表项的索引
    /**
     * True while a song list request from this page is outstanding; it blocks a second page
     * request and stops handlePlayerEvent from closing the load dialog.
     */
    private boolean isLoading = false;
    private TextView mPlayAllBtn;
    private ImageButton mEditBtn;
    private ImageButton mDownloadAllBtn;
    private ImageButton mBackBtn, mSearchBtn;
    private TextView mTitle, mCategoryName, mCount;
    /**
     * When true, initData discards any held list and requests page 1; restoring from saved state
     * sets it false, and setCategory sets it according to whether the category changed.
     */
    private boolean isNewCategory = true;//判断是否获取新数据

    /**
     * The category is only stored here, because the views do not exist yet; initData reads it in
     * onActivityCreated. isNeedStat is a field not declared in this class, and both constructors
     * set it.
     */
    public CategoryDetailFragment(MusicCategoryItem data) {
        this.mCategoryItem = data;
        isNeedStat = true;
    }

    /**
     * Leaves the category null; it must come from saved state or setCategory, otherwise initData
     * only logs an error and leaves the header and list empty.
     */
    public CategoryDetailFragment() {
        isNeedStat = true;
    }

    /**
     * Views are bound before initData because initData writes into them and may reopen a dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData(savedInstanceState);

    }

    /**
     * Inflated without attaching; the container attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_category_detail, container, false);
    }

    /**
     * Registers for HTTP, UI, download, player and system events, mirroring onPause; the footer
     * fragment is shown only while this fragment is visible, and the category image is reloaded
     * every time.
     */
    @Override
    public void onResume() {
        super.onResume();
        regesterHttpEvent();
        MusicController.getInstance().regesterUIEvent(this);
        MusicController.getInstance().regesterDLEvent(this);
        MusicController.getInstance().regesterPlayerEvent(this);
        MusicController.getInstance().regesterSystemEvent(this);
        if (!isHidden()) {
            ((MusicActivity) getActivity()).showFootFragment();
        }
        // 加载图片
        updateArtistImage();
    }

    /**
     * Removes the same five listeners that onResume adds, before the superclass pause.
     */
    @Override
    public void onPause() {
        unRegeserHttpEvent();
        MusicController.getInstance().unRegesterUIEvent(this);
        MusicController.getInstance().unRegesterDLEvent(this);
        MusicController.getInstance().unRegesterPlayerEvent(this);
        MusicController.getInstance().unRegesterSystemEvent(this);
        super.onPause();
    }

    /**
     * Binds the header, the action tab and the list. This fragment is passed to the adapter as its
     * inner-click listener (onItemInnerClicked) and is also the list's item-click and scroll
     * listener.
     */
    private void initView() {
        View view = getView();

        mBackBtn = (ImageButton) view.findViewById(R.id.fragment_music_head_back);
        mBackBtn.setOnClickListener(this);
        mSearchBtn = (ImageButton) view.findViewById(R.id.fragment_music_head_search);
        mSearchBtn.setOnClickListener(this);
        mTitle = (TextView) view.findViewById(R.id.fragment_music_head_title);

        mArtistImage = (LazyImageView) view.findViewById(R.id.fragment_music_category_detail_image);

        mCategoryName = (TextView) view.findViewById(R.id.fragment_music_category_title_category_name);
        mCount = (TextView) view.findViewById(R.id.fragment_music_category_title_count);

        mPlayAllBtn = (TextView) view.findViewById(R.id.music_action_tab_play_tip);
        mPlayAllBtn.setOnClickListener(this);

        mDownloadAllBtn = (ImageButton) view.findViewById(R.id.music_action_tab_download_all);
        mDownloadAllBtn.setOnClickListener(this);
        mEditBtn = (ImageButton) view.findViewById(R.id.music_action_tab_edit);
        mEditBtn.setOnClickListener(this);
        mListView = (ListView) view.findViewById(R.id.fragment_music_category_detail_list);
        mAdapter = new SonglistAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

    }

    /**
     * With saved state, restores category, action item, list, scroll row and any open dialog, and
     * treats the category as not new. Without saved state, it keeps the list object but empties
     * it. It then fills the header and either shows the held songs or requests page 1.
     */
    private void initData(Bundle saveData) {
        if (saveData != null) {
            isNewCategory = false;
            mCategoryItem = saveData.getParcelable("mCategoryItem");
            mActionItem = saveData.getParcelable("mActionItem");
            mDataList = saveData.getParcelableArrayList("mDataList");
            firstPosition = saveData.getInt("firstPosition");
            // A saved dialog type above 0 means a confirm dialog was showing; onSaveInstanceState
            // writes no type otherwise, so getInt returns 0 and nothing is reopened.
            int type = saveData.getInt("diloagType");
            if (type > 0)//恢复弹出窗口状态
                showTipDialog(type, saveData.getInt("playPosition"));
        } else {
            // Emptied but not nulled; if the category is then treated as not new, the empty list
            // still fails the size check below, and a request for page (0 + 19) / 20 + 1 = 1 is
            // sent.
            if (mDataList != null) mDataList.clear();
        }
        if (mCategoryItem == null) {
            logger.e("---------------分类信息为空----------------");
        } else {
            mTitle.setText(R.string.music_album);
            // 加载图片
            updateArtistImage();
            mCategoryName.setText(mCategoryItem.getCatalogName());

            if (isNewCategory) {//是否需要获取新的分类列表
                // Setting the list to null makes getPageIndex return 1 and makes the first reply
                // become the list instead of being appended to stale songs.
                if (mDataList != null) {
                    mDataList.clear();
                    mDataList = null;
                }
                // isLoading is raised before the request so that a bottom-of-list scroll during
                // the wait does not send a duplicate request.
                isLoading = true;
                showLoadDialog();
                MusicController.getInstance().getHttpController().requestSongList(new MusicSongListRequest(mCategoryItem, MusicConstants.PAGE_SIZE, getPageIndex(), MusicConstants.REQUEST_SONG_LIST_FROM_UI));
            } else {
                if (mDataList != null && mDataList.size() != 0) {
                    mAdapter.setDataList(mDataList);
                    if (firstPosition < mDataList.size())
                        mListView.setSelection(firstPosition);
                } else {//没有已保存的数据时重新请求
                    isLoading = true;
                    showLoadDialog();
                    MusicController.getInstance().getHttpController().requestSongList(new MusicSongListRequest(mCategoryItem, MusicConstants.PAGE_SIZE, getPageIndex(), MusicConstants.REQUEST_SONG_LIST_FROM_UI));
                }
            }
            // The song count shown is the category's declared total from getSongNumber, not the
            // number of songs loaded so far.
            mCount.setText(getActivity().getResources().getString(R.string.cagetory_count, mCategoryItem.getSongNumber()));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by IllegalClickUtil as too fast are ignored entirely.
        if (IllegalClickUtil.isIllegalClick()) {//快速点击时判定
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.fragment_music_head_back:
                getActivity().onBackPressed();
                break;
            case R.id.music_action_tab_play_tip://播放全部
                // On mobile data with online play disabled in settings, dialog type 3 asks first;
                // its confirm enables the setting and runs the same play-all steps as the branch
                // below.
                if (NetUtil.isMobileNet() && !SharedPreferenceSettings.getInstance(getActivity()).getNetworkMobileOnlinePlayer()) {//如果当前为手机网络时候，需弹框提示再次确定
                    logger.d("---当前为手机网络，设置中不允许加载图片-----");
                    showTipDialog(3, 0);
                } else {
                    // Song 0 is started from the loaded list, then playAll is given the category
                    // and the next unloaded page, e.g. page 3 when 40 songs are held.
                    doPlay(0);
                    if (mPlayService == null) {
                        mPlayService = MusicController.getInstance().getMusicPlayerService();
                    }
                    if (mPlayService != null) {
                        try {
                            mPlayService.playAll(mCategoryItem, getPageIndex());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.music_action_tab_edit: //编辑
                // An existing SongListEditFragment instance held by the activity is reused and
                // given the current category and list, which may still be null.
                SongListEditFragment SLEFragment = (SongListEditFragment) ((MusicActivity) getActivity()).getFragmentByClassName(SongListEditFragment.class.getName());
                if (SLEFragment == null) {
                    SLEFragment = new SongListEditFragment(mCategoryItem, mDataList);
                } else {
                    SLEFragment.setData(mCategoryItem, mDataList);
                }
                ((MusicActivity) getActivity()).replaceFragment(R.id.ac_music_main_container, SLEFragment, true);
                break;
            case R.id.music_action_tab_download_all: //批量下载
                // Without any network a toast is shown; on mobile data without download
                // permission, dialog type 1 asks first and its confirm chains to dialog type 5;
                // otherwise type 5 is shown directly.
                if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
                    showToastMsg(R.string.music_action_fail_no_net);
                } else {
                    if (NetUtil.isMobileNet() && !SharedPreferenceSettings.getInstance(getActivity()).getNetworkMobileDownload()) {//如果当前为手机网络时候，需弹框提示再次确定
                        logger.d("---当前为手机网络，设置中不允许加载图片-----");
                        showTipDialog(1, 0);
                    } else {
                        showTipDialog(5, 0);
                    }
                }
                break;
            case R.id.fragment_music_head_search://搜索
                // An existing SearchFragment is reused and switched to its history view, or a new
                // one is created in that view.
                SearchFragment searchFragment = (SearchFragment) ((MusicActivity) getActivity()).getFragmentByClassName(SearchFragment.class.getName());
                if (searchFragment == null) {
                    searchFragment = new SearchFragment(MusicConstants.SEARCH_VIEW_TYPE_HISTORY);
                } else {
                    searchFragment.setViewType(MusicConstants.SEARCH_VIEW_TYPE_HISTORY);
                }
                ((MusicActivity) getActivity()).replaceFragment(R.id.ac_music_main_container, searchFragment, true);
                break;
            // The footer buttons act on mActionItem, which onItemInnerClicked sets before the
            // footer opens.
            case R.id.music_dl_add_delete_foot_dl: // 下载
                if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
                    showToastMsg(R.string.music_action_fail_no_net);
                } else {
                    // On mobile data without download permission, dialog type 2 asks first; its
                    // confirm enables the setting and chains to dialog type 6.
                    if (NetUtil.isMobileNet() && !SharedPreferenceSettings.getInstance(getActivity()).getNetworkMobileDownload()) {//如果当前为手机网络时候，需弹框提示再次确定
                        logger.d("---当前为手机网络，设置中不允许加载图片-----");
                        showTipDialog(2, 0);
                    } else {
                        DownloadItem dlItem = MusicDBControllerImplement.getInstance().getDownload(mActionItem.getSongId());
                        // When the database has no record for the song, the status stays 0.
                        int status = 0;
                        if (dlItem != null)
                            status = dlItem.getStatus();
                        // Status DOWNLOAD_STATUS_WAITING or DOWNLOAD_STATUS_RUNNING pauses the existing task; any other status asks for
                        // confirmation before downloading.
                        if (status == DownloadItem.DOWNLOAD_STATUS_WAITING || status == DownloadItem.DOWNLOAD_STATUS_RUNNING) {
                            Downloader.getDownloader().pauseTask(mActionItem);
                        } else {
                            showTipDialog(6, 0);
                        }
                    }
                }
                break;
            case R.id.music_dl_add_delete_foot_fav: // 收藏
                // Favouriting toggles on the local database state, and the load dialog opened here
                // is closed by the matching success or fail case in handleHttpEvent.
                if (isLogin()) {// 判断是否登陆
                    //查询本地收藏数据库判断歌曲是否已经被收藏
                    if (MusicController.getInstance().getDBController().isMusicFaved(mActionItem)) {
                        showLoadDialog();
                        MusicController.getInstance().getHttpController().cancelFav(mActionItem);
                    } else {
                        //调用网络收藏服务
                        showLoadDialog();
                        MusicController.getInstance().getHttpController().addFav(mActionItem);
                    }
                } else {
                    login();// 拉起登陆界面
                }
                break;
            case R.id.music_dl_add_delete_foot_delete: // 删除
                showTipDialog(7, 0);

                break;
            default:
                break;
        }
    }

    /**
     * Subscribes to seven HTTP events: song list success and fail, add and cancel favourite
     * success and fail, and image loaded. unRegeserHttpEvent must remove the same set.
     */
    private void regesterHttpEvent() {
        MusicController controller = MobileApplication.getInstance().getMusicController();
        controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_SUCCESS, this);
        controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_FAIL, this);
        controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS, this);
        controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL, this);
        controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);
        controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, this);
        controller.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_LOAD_IMAGE_SUCCESS, this);
    }

    private void unRegeserHttpEvent() {
        MusicController controller = MobileApplication.getInstance().getMusicController();
        controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_SUCCESS, this);
        controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_FAIL, this);
        controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS, this);
        controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL, this);
        controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);
        controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, this);
        controller.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_LOAD_IMAGE_SUCCESS, this);
    }

    /**
     * Ignores every HTTP event while the fragment is hidden.
     */
    @Override
    public void handleHttpEvent(Message msg) {
        if (isHidden())
            return;
        switch (msg.what) {
            case MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_SUCCESS: {// 获取歌曲列表成功
                logger.d("----------收到了音乐列表数据---------");
                // The reply bundle carries the original request under "request", so the catalog id
                // and origin can be checked against this page.
                Bundle resBundle = (Bundle) msg.obj;
                if (resBundle != null) {
                    MusicSongListRequest request = resBundle.getParcelable("request");
                    // Only responses for the category shown now and with fromWhere REQUEST_SONG_LIST_FROM_UI (the value
                    // every request here is built with) are taken; a late reply for a previously
                    // shown category is dropped and leaves isLoading as it was.
                    if (mCategoryItem.getCatalogId().equals(request.getCatalogId()) && request.getFromWhere() == MusicConstants.REQUEST_SONG_LIST_FROM_UI) {
                        ArrayList<MusicItem> resList = resBundle.getParcelableArrayList("songList");
                        if (resList != null) {
                            logger.d("收到音乐列表数据个数为：" + resList.size());
                            // The first page becomes the list and is handed to the adapter; each
                            // later page is appended and only notified, keeping rows in request
                            // order.
                            if (mDataList == null) {
                                mDataList = resList;
                                mAdapter.setDataList(mDataList);
                            } else {
                                mDataList.addAll(resList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        isLoading = false;//设置上拉事件更新状态
                    }
                }
                // The load dialog is closed even when the reply is for another category or request
                // origin.
                dismissLoadDialog();
                break;
            }
            case MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_FAIL: {// 获取歌曲列表失败
                logger.d("----------收到了音乐列表数据---------");
                dismissLoadDialog();
                Bundle failBundle = (Bundle) msg.obj;
                // isLoading is cleared when the failed request matches this page or when no bundle
                // came with the failure.
                if (failBundle != null) {
                    MusicSongListRequest request = failBundle.getParcelable("request");
                    if (mCategoryItem.getCatalogId().equals(request.getCatalogId()) && request.getFromWhere() == MusicConstants.REQUEST_SONG_LIST_FROM_UI) {
                        isLoading = false;//设置上拉事件更新状态
                        ResponseHead resHead = (ResponseHead) failBundle.get("resHead");
                        if (resHead != null) {
                            showToastMsg(ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
                            // A server-supplied error head gives its own message and skips the
                            // generic failure toast below; every other failure path falls through
                            // to the generic toast.
                            break;
                        }
                    }
                } else {
                    isLoading = false;
                }

                showToastMsg(R.string.music_get_song_list_fail);
                break;
            }
            case MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS:// 收藏成功
                dismissLoadDialog();
                logger.d("收藏成功");
                break;
            case MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL:// 收藏失败
                dismissLoadDialog();
                // A failure may come with a ResponseHead for a server message or with nothing,
                // which gives the generic favourite-failure text.
                if (msg.obj != null) {
                    ResponseHead resHead = (ResponseHead) msg.obj;
                    showToastMsg(ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
                } else {
                    showToastMsg(getString(R.string.music_fav_fail, ""));
                }
                break;
            case MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS:// 取消收藏成功
                dismissLoadDialog();
                logger.d("取消收藏成功");
                break;
            case MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL:// 取消收藏失败
                dismissLoadDialog();
                if (msg.obj != null) {
                    ResponseHead resHead = (ResponseHead) msg.obj;
                    showToastMsg(ErrorMessageUtil.getErrorMsg(MobileApplication.getInstance(), resHead));
                } else {
                    showToastMsg(getString(R.string.music_cancel_fav_fail, ""));
                }
                break;
            // Reloads the header image once it has been downloaded.
            case MusicDispatcherEventEnum.HTTP_EVENT_LOAD_IMAGE_SUCCESS:// 图片已经下载成功，刷新界面
                updateArtistImage();
                break;
            default:
                break;
        }
    }

    /**
     * Only the edit handle of a row reacts: if the footer is already open the tap closes it,
     * otherwise the row's song becomes mActionItem and the footer opens for it. The position
     * indexes mDataList directly.
     */
    @Override
    public void onItemInnerClicked(int position, int viewId) {
        if (IllegalClickUtil.isIllegalClick()) {
            return;
        }
        if (viewId == R.id.list_item_song_list_edit_handle) {
            if (mEditFooter != null && mEditFooter.isShowing()) {
                mEditFooter.dismiss();
            } else {
                mActionItem = mDataList.get(position);
                showEditFooter(mActionItem);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (IllegalClickUtil.isIllegalClick()) {//快速点击时判定
            return;
        }
        // A prompt is needed only when the song has no local file, the device is on mobile data
        // and online play is off in settings; dialog type 4 keeps the position so it can play that
        // song after confirmation.
        if (!FileUtils.isLocalExist(mDataList.get(position)) && NetUtil.isMobileNet() && !SharedPreferenceSettings.getInstance(getActivity()).getNetworkMobileOnlinePlayer()) {//如果当前为手机网络时候，需弹框提示再次确定
            logger.d("---当前为手机网络，设置中不允许播放-----");
            showTipDialog(4, position);
        } else {
            doPlay(position);
        }
    }

    /**
     * Opens the load dialog, which handlePlayerEvent closes on a song change when no page request
     * is pending; here it is closed only if there is no service or the remote call fails. The
     * service gets the category first, then MusicController gets the loaded list, then the service
     * gets the index.
     */
    private void doPlay(int index) {
        showLoadDialog();
        if (mPlayService == null) {
            mPlayService = MusicController.getInstance().getMusicPlayerService();
        }

        try {
            if (mPlayService != null) {
                mPlayService.setCurrentCategory(mCategoryItem);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MusicController.getInstance().setPlayList(mDataList);
                mPlayService.playIndex(index);
            } else {
                dismissLoadDialog();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            dismissLoadDialog();
        }

    }

    /**
     * Reacts only to UI_EVENT_SWITCH_TO_PLAY_LIST by showing whatever category the player is
     * currently playing.
     */
    @Override
    public void handleUIEvent(Message msg) {
        if (msg.what == MusicDispatcherEventEnum.UI_EVENT_SWITCH_TO_PLAY_LIST) {
            if (mPlayService == null) {
                mPlayService = MusicController.getInstance().getMusicPlayerService();
            }
            if (mPlayService != null) {
                MusicCategoryItem playCategory;
                try {
                    playCategory = mPlayService.getCurrentCategory();
                } catch (RemoteException e) {
                    // When the service call fails, the category falls back to an item with id "-1"
                    // and the comparisons below still run on it.
                    playCategory = new MusicCategoryItem("-1");
                    e.printStackTrace();
                }
                // Catalog ids CATEGORY_ID_LOCAL and CATEGORY_ID_FAV do not open this page; they switch MainFragment to
                // screen MAIN_TAB_POSITION_LOCAL or MAIN_TAB_POSITION_FAV respectively, with different back-stack flags in the two branches.
                if (MusicConstants.CATEGORY_ID_LOCAL.equalsIgnoreCase(playCategory.getCatalogId())) {
                    MainFragment mainFragment = (MainFragment) ((MusicActivity) getActivity()).getFragmentByClassName(MainFragment.class.getName());
                    if (mainFragment == null) {
                        mainFragment = new MainFragment(MusicConstants.MAIN_TAB_POSITION_LOCAL);
                    } else {
                        mainFragment.setCurrentScreen(MusicConstants.MAIN_TAB_POSITION_LOCAL);
                    }
                    ((MusicActivity) getActivity()).replaceFragment(R.id.ac_music_main_container, mainFragment, true);
                } else if (MusicConstants.CATEGORY_ID_FAV.equalsIgnoreCase(playCategory.getCatalogId())) {
                    MainFragment mainFragment = (MainFragment) ((MusicActivity) getActivity()).getFragmentByClassName(MainFragment.class.getName());
                    if (mainFragment == null) {
                        mainFragment = new MainFragment(MusicConstants.MAIN_TAB_POSITION_FAV);
                    } else {
                        mainFragment.setCurrentScreen(MusicConstants.MAIN_TAB_POSITION_FAV);
                    }
                    ((MusicActivity) getActivity()).replaceFragment(R.id.ac_music_main_container, mainFragment, false);
                } else {
                    // A different playing category replaces the shown one. initData(null) then
                    // reloads it whatever isNewCategory holds: if the flag is false, the emptied
                    // list still triggers a page 1 request.
                    if (!mCategoryItem.getCatalogId().equalsIgnoreCase(playCategory.getCatalogId())) {
                        mCategoryItem = playCategory;
                        initData(null);
                    }
                }
            }
        }
    }

    /**
     * The same category (by equals) only marks the data as reusable; a different one is stored and
     * reloaded at once through initData(null).
     */
    public void setCategory(MusicCategoryItem category) {
        if (this.mCategoryItem != null && this.mCategoryItem.equals(category)) {
            isNewCategory = false;
        } else {
            isNewCategory = true;
            mCategoryItem = category;
            initData(null);
        }
    }

    /**
     * The footer popup is built once and reused, with only its action item changed. mEditFooter
     * and the outside-area methods are not declared in this class.
     */
    private void showEditFooter(MusicItem item) {
        if (mEditFooter == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_music_dl_add_delete_foot, null);
            mEditFooter = new DLADPopFooter(contentView, getView(), this, getActivity());
            mEditFooter.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            mEditFooter.setFocusable(true);
            mEditFooter.setTouchable(true);
            // A touch outside the popup closes it and is consumed.
            mEditFooter.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean ret = false;
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        mEditFooter.dismiss();
                        ret = true;
                    }
                    return ret;
                }
            });
            // Closing the footer re-enables the area that showEditFooter disabled and refreshes
            // the rows.
            mEditFooter.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    enableOutsideArea();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        mEditFooter.setActionItem(item);
        disableOutsideArea();
        mEditFooter.show();
    }

    /**
     * At idle, if the last visible row is the adapter's last row, the next page is requested
     * unless the loaded count equals the category's song number. Example: song number "45" with 40
     * loaded gives page (40 + 19) / 20 + 1 = 3. With an empty list both indexes are -1 after
     * onScroll, so an idle event requests page 1 unless the song number is 0.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemsLastIndex = mAdapter.getCount() - 1; // 数据集最后一项的索引
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {//滚动到底部时加载下一页
            if (mAdapter.getCount() == Integer.valueOf(mCategoryItem.getSongNumber())) {
                logger.d("------全部数据已经加载--------------");
            } else {
                logger.d("--------------加载下一页数据------------------------");

                // While a request is pending, only a toast is shown, so at most one page request
                // from this page is in flight.
                if (isLoading) {
                    Toast.makeText(getActivity(), "正在加载数据请稍后...", Toast.LENGTH_LONG).show();
                } else {
                    isLoading = true;
                    showLoadDialog();
                    MusicController.getInstance().getHttpController().requestSongList(new MusicSongListRequest(mCategoryItem, MusicConstants.PAGE_SIZE, getPageIndex(), MusicConstants.REQUEST_SONG_LIST_FROM_UI));
                }
            }
        }
    }

    /**
     * Example: with first visible row 10 and 8 rows visible, the last visible index is 17.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

    }

    /**
     * Download events may arrive off the UI thread, so the refresh is posted with runOnUiThread.
     * The Thread object only wraps the Runnable and is never started; its run delegates to the
     * Runnable.
     */
    @Override
    public void handleDLEvent(final Message msg) {
        getActivity().runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    logger.d("-------------------------收到下载事件，刷新页面------------------------:" + msg.what);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }));
    }

    /**
     * Every player event refreshes the rows. A song change closes the load dialog opened by doPlay
     * unless a page request is still pending and owns the dialog.
     */
    @Override
    public void handlePlayerEvent(Message msg) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (msg.what == MusicDispatcherEventEnum.PLAYER_EVENT_SONG_CHANGE) {//一旦音乐开始播放需要取消加载对话框
            if (!isLoading)
                dismissLoadDialog();
        }
    }

    /**
     * The keys written here are the ones initData reads back. The dialog type and play position
     * are written only while the confirm dialog is showing; playPosition is last set by dialog
     * type 4.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mCategoryItem", mCategoryItem);
        outState.putParcelable("mActionItem", mActionItem);
        outState.putParcelableArrayList("mDataList", mDataList);
        outState.putInt("firstPosition", mListView.getFirstVisiblePosition());
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            outState.putInt("diloagType", diloagType);
            outState.putInt("playPosition", playPosition);
        }
    }

    /**
     * Hiding removes the HTTP, UI, download and player listeners and showing re-adds them; the
     * system event listener is left to onResume and onPause. Showing also brings back the footer
     * fragment and refreshes the rows.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            unRegeserHttpEvent();
            MusicController.getInstance().unRegesterUIEvent(this);
            MusicController.getInstance().unRegesterDLEvent(this);
            MusicController.getInstance().unRegesterPlayerEvent(this);
        } else {
            regesterHttpEvent();
            MusicController.getInstance().regesterUIEvent(this);
            MusicController.getInstance().regesterDLEvent(this);
            MusicController.getInstance().regesterPlayerEvent(this);


            ((MusicActivity) getActivity()).showFootFragment();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Shows a bare ConfirmDialog with no title, message or button handlers set here.
     */
    private void showDownloadALLTipDialog() {
        mConfirmDialog = new ConfirmDialog(getActivity());
        mConfirmDialog.show();
    }

    /**
     * Songs are fetched in pages of PAGE_SIZE, so the next page number is derived from how many are
     * already held: no list or 0 items gives page 1, 20 items gives page 2, 40 gives page 3, and
     * a last partial page counts as held (23 items gives page 3).
     * Clearing mDataList to null is what makes a new category start again at page 1.
     */
    private int getPageIndex() {
        int index = 1;
        if (mDataList != null) {
            int size = mDataList.size();
            index = (size + 19) / MusicConstants.PAGE_SIZE + 1;
        }
        return index;
    }

    /**
     * Each call builds a new dialog, records the type in diloagType (a field not declared in this
     * class) for saved state, and gives the cancel button a plain dismiss. Types 1 and 2 enable
     * mobile downloads and chain to types 5 and 6. Types 3 and 4 enable online play and start
     * playback. Type 5 downloads the whole category, 6 downloads mActionItem and 7 deletes it. Any
     * other type shows the dialog with only the cancel handler.
     */
    private void showTipDialog(final int type, final int playPosition) {
        diloagType = type;
        mConfirmDialog = new ConfirmDialog(getActivity());
        mConfirmDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        });
        switch (type) {
            case 1://批量下载的提示
                mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm permanently enables mobile-data downloads in settings before
                        // showing the actual download-all confirmation.
                        SharedPreferenceSettings.getInstance(getActivity()).setNetworkMobileDownload(true);
                        mConfirmDialog.dismiss();
                        showTipDialog(5, 0);
                    }
                });
                mConfirmDialog.setTitle(R.string.music_dialog_tip);
                mConfirmDialog.setMsg(R.string.music_download_not_permit);
                break;
            case 2://单个下载的提示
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
            case 3://播放全部的提示
                mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enables online play on mobile data, then plays song 0 and calls playAll
                        // from the next unloaded page, matching the play-all branch of onClick.
                        SharedPreferenceSettings.getInstance(getActivity()).setNetworkMobileOnlinePlayer(true);
                        doPlay(0);
                        if (mPlayService == null) {
                            mPlayService = MusicController.getInstance().getMusicPlayerService();
                        }
                        if (mPlayService != null) {
                            try {
                                mPlayService.playAll(mCategoryItem, getPageIndex());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        mConfirmDialog.dismiss();
                    }
                });
                mConfirmDialog.setTitle(R.string.music_dialog_tip);
                mConfirmDialog.setMsg(R.string.music_play_local_only);
                break;
            case 4: //单个播放的提示
                // Stored in the field so onSaveInstanceState can write it and a recreated page can
                // reopen this dialog for the same row.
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
            case 5:// 批量下载提示
                mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPlayService == null) {
                            mPlayService = MusicController.getInstance().getMusicPlayerService();
                        }
                        if (mPlayService != null) {
                            try {
                                // The service first receives the songs already loaded, then is
                                // told to continue the category from the next unloaded page.
                                mPlayService.doDownloadList(mDataList);
                                mPlayService.downloadAll(mCategoryItem, getPageIndex());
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
            case 6://下载单首歌曲时弹出的对话框
                mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmDialog.dismiss();
                        // The dialog is closed before doDownload (a method not declared in this
                        // class) starts on the current action item.
                        doDownload(mActionItem);
                    }
                });
                mConfirmDialog.setTitle(R.string.music_download_title);
                mConfirmDialog.setMsg(R.string.music_download_tip);
                break;
            case 7://删除单首歌曲的对话框
                mConfirmDialog.setTitle(R.string.music_delete_title);
                mConfirmDialog.setMsg(R.string.music_delete_tip);
                mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmDialog.dismiss();
                        // Deletion removes the download task, then the file, then broadcasts UI_EVENT_LOCAL_CHANGED
                        // to listeners.
                        Downloader.getDownloader().deleteTask(mActionItem);
                        FileUtils.deleFile(mActionItem.getFilePath());
                        MusicDispatcher mDispatcher = MusicDispatcher.getInstance();
                        mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.UI_EVENT_LOCAL_CHANGED));
                    }
                });
                break;
            default:
                break;
        }
        mConfirmDialog.show();


    }

    //异步加载分类图片
    private void updateArtistImage() {
        logger.e("--------------加载分类图片---------------");
        if (mCategoryItem != null) {
            mArtistImage.loadImage(mCategoryItem.getCatalogSmallLogo(), R.drawable.music_category_default_image, new LocalImageLoader.LocalImageCallBack() {
                @Override
                public void onImageLoader(final Bitmap bitmap, String path) {
                    mArtistImage.post(new Runnable() {
                        @Override
                        public void run() {
                            mArtistImage.setImageBitmap(bitmap);
                            logger.e("---详情页加载图片成功----------------");
                        }
                    });
                }
            }, mCategoryItem.getCatalogId());
        }
    }

    @Override
    public void handleSystemEvent(Message msg) {
        // Only SYSTEM_EVENT_SERVICE_BIND_SUCCESS is handled; other system events are ignored.
        switch (msg.what) {
            // System event SYSTEM_EVENT_SERVICE_BIND_SUCCESS also triggers a reload of the category image.
            case MusicDispatcherEventEnum.SYSTEM_EVENT_SERVICE_BIND_SUCCESS:
                // 加载图片
                updateArtistImage();
                break;
            default:
                break;
        }
    }
}
