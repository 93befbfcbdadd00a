/*
 * Shows a catalog's songs as a checkable list and runs batch download, favorite, unfavorite or
 * delete actions on the checked rows. The rows come from the data constructor, from setData, or
 * from saved state in initData, and the adapter keeps both the rows and the checked items. While
 * the fragment is resumed, it listens for song-list and favorite HTTP results and for the
 * edit-finish UI event. Reaching the bottom of a paged catalog requests the next page, and
 * matching results are appended to the same list. Delete runs on a worker thread and ends by
 * dispatching the edit-finish event, which closes the loading dialog and leaves the page.
 */
package cn.sh.changxing.ct.mobile.music.fragment;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.MusicActivity;
import cn.sh.changxing.ct.mobile.logic.music.MusicConstants;
import cn.sh.changxing.ct.mobile.logic.music.MusicController;
import cn.sh.changxing.ct.mobile.music.dialog.ConfirmDialog;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcher;
import cn.sh.changxing.ct.mobile.music.dispatcher.MusicDispatcherEventEnum;
import cn.sh.changxing.ct.mobile.music.download.DownloadTask;
import cn.sh.changxing.ct.mobile.music.download.Downloader;
import cn.sh.changxing.ct.mobile.music.entity.MusicSongListRequest;
import cn.sh.changxing.ct.mobile.music.listener.MusicHttpEventListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicOnItemInnerClickListener;
import cn.sh.changxing.ct.mobile.music.listener.MusicUIEventListener;
import cn.sh.changxing.ct.mobile.music.service.aidl.IMusicPlayerService;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceSettings;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.utils.NetUtil;
import cn.sh.changxing.ct.mobile.view.music.adapter.SongEditListAdapter;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class SongListEditFragment extends MusicBaseFragment implements
        View.OnClickListener, MusicOnItemInnerClickListener,
        AdapterView.OnItemClickListener, MusicHttpEventListener, AbsListView.OnScrollListener,
        MusicUIEventListener {

    private static MyLogger logger = MyLogger
            .getLogger(SongListEditFragment.class.getSimpleName());

    private ImageButton mBackBtn;// 返回按钮
    private TextView mTitle, mSelectAllBtn;// 标题,全选按钮
    private ListView mListView;
    private TextView mDLBtn, mFavBtn, mUnFavBtn, mDeleteBtn;
    private SongEditListAdapter mAdapter;

    /**
     * Set by onScroll. onScrollStateChanged compares it with the adapter's last index to tell when
     * the list bottom is reached.
     */
    private int visibleLastIndex = 0;// 最后的可视项索引
    /**
     * Set true when a page request is sent. It is cleared only when a success or failure event for
     * this catalog with fromWhere REQUEST_SONG_LIST_FROM_UI arrives, which blocks a second request
     * for the same page.
     */
    private boolean isLoading = false;
    /**
     * Follows the adapter's select-all state through the select-all button and checkbox clicks,
     * and is reset to false by initData. The delete confirmation reads it to decide whether to
     * suspend the running download first.
     */
    private boolean isSelectAll = false;
    /**
     * The catalog being edited. Its id chooses the title, the visible action buttons and whether
     * paging runs. initData dereferences it, so it must be set before initData is called.
     */
    private MusicCategoryItem actionCagegorry;
    /**
     * The same list instance is handed to the adapter, so later pages are added to it in place and
     * only a notifyDataSetChanged is needed.
     */
    private List<MusicItem> mDataList;// 当前列表数据
    private ConfirmDialog mConfirmDialog;
    /**
     * Set only from saved state. initData scrolls back to it, and it stays 0 for a fresh page.
     */
    private int firstPosition;

    /**
     * Leaves the catalog and the list null, so they must come from setData or from saved state.
     */
    public SongListEditFragment() {
        isNeedStat = true;
    }

    /**
     * Only stores the values. The views are filled when onActivityCreated calls initData.
     */
    public SongListEditFragment(MusicCategoryItem cagegorry,
                                List<MusicItem> mDataList) {
        isNeedStat = true;
        actionCagegorry = cagegorry;
        this.mDataList = mDataList;
    }

    /**
     * Calls initData straight away, which uses mAdapter, mListView and the buttons. It must
     * therefore run only after initView, that is after onActivityCreated.
     */
    public void setData(MusicCategoryItem cagegorry,
                        List<MusicItem> mDataList) {
        actionCagegorry = cagegorry;
        this.mDataList = mDataList;
        initData(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        regesterHttpEvent();
        regesterUIEvent();
        if (!isHidden()) {
            ((MusicActivity) getActivity()).hideFootFragment();
        }

    }

    @Override
    public void onPause() {
        unRegeserHttpEvent();
        unRegesterUIEvent();
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_music_song_list_edit, container, false);
    }

    /**
     * The fragment serves as the adapter's inner-click listener, so checkbox taps reach
     * onItemInnerClicked, while row taps reach onItemClick.
     */
    private void initView() {
        View view = getView();
        mBackBtn = (ImageButton) view
                .findViewById(R.id.fragment_music_song_list_edit_back);
        mBackBtn.setOnClickListener(this);
        mTitle = (TextView) view
                .findViewById(R.id.fragment_music_song_list_edit_title);
        mSelectAllBtn = (TextView) view
                .findViewById(R.id.fragment_music_song_list_edit_select_all);
        mSelectAllBtn.setOnClickListener(this);

        mDLBtn = (TextView) view
                .findViewById(R.id.music_song_list_edit_action_dl);
        mDLBtn.setOnClickListener(this);

        mFavBtn = (TextView) view
                .findViewById(R.id.music_song_list_edit_action_fav);
        mFavBtn.setOnClickListener(this);

        mUnFavBtn = (TextView) view
                .findViewById(R.id.music_song_list_edit_action_un_fav);
        mUnFavBtn.setOnClickListener(this);

        mDeleteBtn = (TextView) view
                .findViewById(R.id.music_song_list_edit_action_delete);
        mDeleteBtn.setOnClickListener(this);

        mListView = (ListView) view
                .findViewById(R.id.fragment_music_song_list_edit_list);
        mAdapter = new SongEditListAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    /**
     * With saved state, it restores the rows, the checked items, the catalog, the scroll position
     * and any open dialog. Without saved state, it uses the fields already set. In both cases it
     * then adjusts the buttons and the title for the catalog.
     */
    private void initData(Bundle saveData) {
        isSelectAll = false;
        if (saveData != null) {
            /** 恢复保存的数据 */
            mDataList = saveData.getParcelableArrayList("mDataList");
            ArrayList<MusicItem> mTagList = saveData
                    .getParcelableArrayList("mTagList");
            // After a process restart the checked items are copies of the rows, and the adapter
            // finds them in its lists by identity, so each one is replaced by its row.
            if (mDataList != null && mTagList != null) {
                for (int i = 0; i < mTagList.size(); i++) {
                    for (MusicItem row : mDataList) {
                        if (row.equals(mTagList.get(i))) {
                            mTagList.set(i, row);
                            break;
                        }
                    }
                }
            }
            actionCagegorry = (MusicCategoryItem) saveData
                    .getParcelable("actionCagegorry");
            firstPosition = saveData.getInt("firstPosition");
            // 恢复保存时正在显示的对话框
            int type = saveData.getInt("diloagType");
            // Bundle.getInt returns 0 when the key is absent, so a dialog is reopened only when
            // onSaveInstanceState stored one. Types 2, 6 and 7 rebuild the same dialogs that
            // showTipDialog builds.
            if (type > 0) {
                showTipDialog(type,
                        saveData.getInt("playPosition"));
            }

            // The two-argument form also restores which rows are checked, using the
            // identity-matched items from the loop above.
            mAdapter.setDataList(mDataList, mTagList);
        } else {
            mAdapter.setDataList(mDataList);
        }

        // Guards setSelection against a stale position. For example, with firstPosition 30 and
        // only 20 rows, the list is not scrolled.
        if (mDataList != null && firstPosition < mDataList.size()) {
            mListView.setSelection(firstPosition);
        }

        // All four actions are made visible first because initData can run again through setData,
        // and an earlier catalog may have hidden some of them.
        mDLBtn.setVisibility(View.VISIBLE);
        mFavBtn.setVisibility(View.VISIBLE);
        mUnFavBtn.setVisibility(View.VISIBLE);
        mDeleteBtn.setVisibility(View.VISIBLE);

        // Catalog CATEGORY_ID_LOCAL keeps all actions. Catalog CATEGORY_ID_FAV hides delete and favorite. Any other
        // catalog hides delete and uses its own name as the title.
        if (MusicConstants.CATEGORY_ID_LOCAL.equals(actionCagegorry.getCatalogId())) {
            mTitle.setText(getString(R.string.local));
        } else if (MusicConstants.CATEGORY_ID_FAV.equals(actionCagegorry.getCatalogId())) {
            mTitle.setText(getString(R.string.favorite));
            mDeleteBtn.setVisibility(View.GONE);
            mFavBtn.setVisibility(View.GONE);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
            mTitle.setText(actionCagegorry.getCatalogName());
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fragment_music_song_list_edit_back:
                getActivity().onBackPressed();
                break;
            case R.id.fragment_music_song_list_edit_select_all:
                // The adapter's onClearClicked checks every row here and onClearCanceled unchecks
                // them. The button label then switches between select all and cancel.
                if (mAdapter != null) {
                    if (mAdapter.isSelectAll()) {
                        isSelectAll = false;
                        mAdapter.onClearCanceled();
                        mSelectAllBtn
                                .setText(R.string.favorite_poi_fragment_select_all);
                    } else {
                        isSelectAll = true;
                        mAdapter.onClearClicked();
                        mSelectAllBtn
                                .setText(R.string.favorite_poi_fragment_confirm_dialog_cancel);
                    }
                }
                break;
            case R.id.music_song_list_edit_action_dl:
                // Download runs its checks in order: network present, at least one row checked,
                // then permission for downloads on mobile data. Dialog 2 asks for that permission
                // and then opens download dialog 6.
                if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
                    showToastMsg(R.string.music_action_fail_no_net);
                    return;
                }
                if (mAdapter.getCheckedList().size() == 0) {
                    showToastMsg(R.string.music_edit_select_null_tip);
                    return;
                }
                if (NetUtil.isMobileNet()
                        && !SharedPreferenceSettings.getInstance(getActivity())
                        .getNetworkMobileDownload()) {
                    logger.d("---当前为手机网络，设置中不允许加载图片-----");
                    showTipDialog(2, 0);
                    return;
                }
                showTipDialog(6, 0);
                break;
            case R.id.music_song_list_edit_action_fav:
                // Favoriting needs a login. The result arrives later as HTTP_EVENT_ADD_FAV_SUCCESS
                // or HTTP_EVENT_ADD_FAV_FAIL in handleHttpEvent, which dismisses the loading
                // dialog shown here.
                if (isLogin()) {
                    if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
                        showToastMsg(R.string.music_action_fail_no_net);
                        return;
                    }
                    if (mAdapter.getCheckedList().size() == 0) {
                        showToastMsg(R.string.music_edit_select_null_tip);
                        return;
                    }
                    showLoadDialog();
                    MusicController.getInstance().getHttpController()
                            .addFav(mAdapter.getCheckedList());
                } else {
                    login();
                }
                break;
            case R.id.music_song_list_edit_action_un_fav:
                // Same checks as favoriting. On HTTP_EVENT_CANCEL_FAV_SUCCESS, handleHttpEvent
                // leaves the page with a back press.
                if (isLogin()) {
                    if (NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
                        showToastMsg(R.string.music_action_fail_no_net);
                        return;
                    }
                    if (mAdapter.getCheckedList().size() == 0) {
                        showToastMsg(R.string.music_edit_select_null_tip);
                        return;
                    }
                    showLoadDialog();
                    MusicController.getInstance().getHttpController()
                            .cancelFav(mAdapter.getCheckedList());
                } else {
                    login();
                }
                break;
            case R.id.music_song_list_edit_action_delete:
                // Delete needs neither network nor login, only a checked row, and it is confirmed
                // through dialog 7.
                if (mAdapter.getCheckedList().size() == 0) {
                    showToastMsg(R.string.music_edit_select_null_tip);
                    return;
                }
                showTipDialog(7, 0);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemInnerClicked(int position, int viewId) {
        switch (viewId) {
            case R.id.item_song_list_edit_check_box:
                if (mAdapter.isSelectAll()) {
                    isSelectAll = true;
                    mSelectAllBtn
                            .setText(R.string.favorite_poi_fragment_confirm_dialog_cancel);
                } else {
                    isSelectAll = false;
                    mSelectAllBtn
                            .setText(R.string.favorite_poi_fragment_select_all);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 判断是否有删除操作
     */
    public boolean isHaveDeleteChecked() {
        return mAdapter != null && mAdapter.getDeleteCheckedCount() > 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        mAdapter.changeCheckBoxStatus(position);
    }

    // 编辑删除操作，一定能删除，如果删除的是正在下载，需要停止下载
    private void doDelete(final List<MusicItem> list) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadDialog();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        MusicItem item = list.get(i);
                        Downloader.getDownloader().deleteTask(item);
                        if (FileUtils.isLocalExist(item)) {
                            FileUtils.deleFile(item.getFilePath());
                        }
                    }
                }

                MusicDispatcher mDispatcher = MusicDispatcher.getInstance();
                // UI_EVENT_EDIT_FINISH is the event this fragment listens for in handleUIEvent to close the dialog
                // and go back.
                mDispatcher.dispatchMessage(mDispatcher
                        .obtainMessage(MusicDispatcherEventEnum.UI_EVENT_LOCAL_CHANGED));

                mDispatcher.dispatchMessage(mDispatcher
                        .obtainMessage(MusicDispatcherEventEnum.UI_EVENT_EDIT_FINISH));

            }
        }).start();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            unRegeserHttpEvent();
        } else {
            regesterHttpEvent();
            ((MusicActivity) getActivity()).hideFootFragment();
        }
    }

    /**
     * Registers six events, which must match the six removed in unRegeserHttpEvent so that no
     * listener is left behind.
     */
    private void regesterHttpEvent() {
        MusicController mController = MobileApplication.getInstance().getMusicController();

        mController
                .addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_SUCCESS, this);
        mController
                .addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_FAIL, this);
        mController.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS, this);
        mController.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL, this);
        mController.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);
        mController.addHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, this);
    }

    private void unRegeserHttpEvent() {
        MusicController mController = MobileApplication.getInstance().getMusicController();
        mController.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_SUCCESS, this);
        mController.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_FAIL, this);
        mController.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS, this);
        mController.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL, this);
        mController.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS, this);
        mController.removeHttpListener(MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL, this);
    }

    @Override
    public void handleHttpEvent(Message msg) {
        if (isHidden()) {
            logger.d("不在编辑页面不处理网络请求事件");
            return;
        }
        
        switch (msg.what) {
            case MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_SUCCESS:
                logger.d("----------收到了音乐列表数据---------");
                Bundle resBundle = (Bundle) msg.obj;
                if (resBundle != null) {
                    // Results for another catalog, or with a fromWhere other than REQUEST_SONG_LIST_FROM_UI, are ignored.
                    MusicSongListRequest request = resBundle.getParcelable("request");
                    // 当前编辑列表条件相同，并且是编辑模式
                    if (actionCagegorry.getCatalogId().equals(
                            request.getCatalogId())
                            && request.getFromWhere() == MusicConstants.REQUEST_SONG_LIST_FROM_UI) {
                        ArrayList<MusicItem> resList = resBundle
                                .getParcelableArrayList(
                                        "songList");
                        if (resList != null) {
                            // The first page becomes the list and is handed to the adapter. Later
                            // pages are appended to the same instance, so the adapter only needs
                            // to be notified.
                            if (mDataList == null) {
                                mDataList = resList;
                                mAdapter.setDataList(mDataList);
                            } else {
                                mDataList.addAll(resList);
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                        isLoading = false;
                    }
                }
                break;
            case MusicDispatcherEventEnum.HTTP_EVENT_GET_SONGLIST_FAIL:
                logger.d("----------收到了音乐列表数据---------");
                Bundle bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    MusicSongListRequest request = bundle
                            .getParcelable("request");
                    // 当前编辑列表条件相同，并且是编辑模式
                    if (actionCagegorry.getCatalogId().equals(
                            request.getCatalogId())
                            && request.getFromWhere() == MusicConstants.REQUEST_SONG_LIST_FROM_UI) {
                        // For a matching failure, loading is cleared and a server message from
                        // resHead is shown if one is present. In every other case, including a
                        // bundle for another catalog, the generic song-list failure toast is
                        // shown.
                        isLoading = false;
                        ResponseHead resHead = (ResponseHead) bundle
                                .get("resHead");
                        if (resHead != null) {
                            showToastMsg(ErrorMessageUtil.getErrorMsg(
                                    MobileApplication.getInstance(), resHead));
                            return;
                        }
                    }
                }
                showToastMsg(R.string.music_get_song_list_fail);
                break;
            case MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_SUCCESS:
                // A successful add only closes the loading dialog, and the page stays open with
                // its checks.
                dismissLoadDialog();
                break;
            case MusicDispatcherEventEnum.HTTP_EVENT_ADD_FAV_FAIL:
                dismissLoadDialog();
                if (msg.obj != null) {
                    ResponseHead resHead = (ResponseHead) msg.obj;
                    showToastMsg(ErrorMessageUtil.getErrorMsg(
                            MobileApplication.getInstance(), resHead));
                } else {
                    showToastMsg(R.string.music_fav_fail);
                }
                break;
            case MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_SUCCESS:
                dismissLoadDialog();
                // isAdded guards the back press in case the fragment has already been detached
                // when the result arrives.
                if (isAdded()) {
                    getActivity().onBackPressed();
                }
                break;
            case MusicDispatcherEventEnum.HTTP_EVENT_CANCEL_FAV_FAIL:
                dismissLoadDialog();
                if (msg.obj != null) {
                    ResponseHead resHead = (ResponseHead) msg.obj;
                    showToastMsg(ErrorMessageUtil.getErrorMsg(
                            MobileApplication.getInstance(), resHead));
                } else {
                    showToastMsg(R.string.music_cancel_fav_fail);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (actionCagegorry == null) {
            return;  //防止崩溃
        }

        /** 本地歌曲与收藏歌曲无分页功能 */
        if (MusicConstants.CATEGORY_ID_FAV.equals(actionCagegorry.getCatalogId())
                || MusicConstants.CATEGORY_ID_LOCAL.equals(actionCagegorry.getCatalogId())) {
            return;
        }
        int itemsLastIndex = mAdapter.getCount() - 1; // 数据集最后一项的索引
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == itemsLastIndex) {
            // Stops once the adapter row count equals the song number reported by the catalog.
            if (mAdapter.getCount() == Integer.valueOf(actionCagegorry
                    .getSongNumber())) {
                logger.d("------全部数据已经加载--------------");
                return;
            }
            if (isLoading) {
                Toast.makeText(getActivity(), "正在加载数据请稍后...", Toast.LENGTH_LONG)
                        .show();
            } else {
                logger.d("--------------加载下一页数据------------------------");
                isLoading = true;// 正在加载
                // Pages hold PAGE_SIZE songs and fromWhere is REQUEST_SONG_LIST_FROM_UI, which matches the filter in
                // handleHttpEvent.
                MusicController.getInstance()
                        .getHttpController()
                        .requestSongList(
                                new MusicSongListRequest(actionCagegorry,
                                        MusicConstants.PAGE_SIZE,
                                        getPageIndex(), MusicConstants.REQUEST_SONG_LIST_FROM_UI));
            }

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 计算最后可见条目的索引
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    // 获取下一页
    private int getPageIndex() {

        if (mDataList == null) {
            return 1;
        }
        int size = mDataList.size();
        int index = (size / MusicConstants.PAGE_SIZE) + 1;
        return index;
    }

    /**
     * MainUI消息注册
     */
    public void regesterUIEvent() {
        MusicController mController = MobileApplication.getInstance().getMusicController();
        mController.addUIEventListener(MusicDispatcherEventEnum.UI_EVENT_EDIT_FINISH, this);
    }

    /**
     * MainUI消息注销
     */
    public void unRegesterUIEvent() {
        MusicController mController = MobileApplication.getInstance().getMusicController();
        mController.removeUIEventListener(MusicDispatcherEventEnum.UI_EVENT_EDIT_FINISH, this);
    }

    /**
     * 处理删除完成事件
     */
    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case MusicDispatcherEventEnum.UI_EVENT_EDIT_FINISH:
                // UI_EVENT_EDIT_FINISH is dispatched from the delete thread, so the UI work is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadDialog();
                        if (isAdded()) {
                            getActivity().onBackPressed();
                        }
                    }
                });

                break;

            default:
                break;
        }
    }

    // 显示提示Dialog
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
            /** 手机网络下载 */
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
            // 下载提示对话框
            case 6:
                mConfirmDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        IMusicPlayerService mPlayService = MusicController.getInstance().getMusicPlayerService();
                        // The download is skipped when the player service is not bound. A
                        // RemoteException is only printed, and the dialog is dismissed either way.
                        if (mPlayService != null) {
                            try {
                                mPlayService.doDownloadList(mAdapter.getCheckedList());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        mConfirmDialog.dismiss();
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
                        // When everything in catalog CATEGORY_ID_LOCAL is selected, the running download is
                        // suspended and DOWNLOAD_EVENT_CLEAR is dispatched before deletion.
                        if (isSelectAll && MusicConstants.CATEGORY_ID_LOCAL.equals(actionCagegorry.getCatalogId())) {

                            DownloadTask task = Downloader.getDownloader().getCurrentRunningTask();
                            if (task != null) {
                                task.suspendTask();
                            }
                            MusicDispatcher mDispatcher = MusicDispatcher.getInstance();
                            mDispatcher.dispatchMessage(mDispatcher.obtainMessage(MusicDispatcherEventEnum.DOWNLOAD_EVENT_CLEAR));
                        }
                        // The checked list is read at confirm time, so it reflects any changes
                        // made while the dialog was open.
                        doDelete(mAdapter.getCheckedList());
                    }
                });

                break;
        }
        mConfirmDialog.show();
    }

    /*-------------------------- 保存数据，重新创建后恢复 -----------------------------*/

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("actionCagegorry", actionCagegorry);
        if (mAdapter != null && mAdapter.getCount() > 0) {
            outState.putParcelableArrayList("mDataList", (ArrayList) mDataList);
            outState.putParcelableArrayList("mTagList", mAdapter.getTagList());
            logger.d("-------mAdapter.getTagList()--------------" + mAdapter.getTagList().size());
            outState.putInt("firstPosition", mListView.getFirstVisiblePosition());


            // 判断Dialog是否显示
            if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
                outState.putInt("diloagType", diloagType);
            }
        }

    }

}
