/*
 * Runs the POI keyword search screen: typing asks Baidu's suggestion service for hot words, and an
 * empty box shows the stored search history instead. A search can start from the search button, a
 * history row or a suggestion row, and each path clears earlier result data before asking for page
 * 0. A searchType argument of 1 sends the search to SearchAroundPoiLogic, whose pages come back to
 * mHandler as Messages; any other value goes to SearchPoiLogic, which answers with a broadcast to
 * SearchFinishReceiver. Both result paths open a list screen when the page holds at least
 * MAX_COUNT_IN_MAP POIs and a map screen otherwise. Setup must run in onActivityCreated, since the
 * views are found through the activity.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoDetailEx;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.db.adapter.SearchKeyHistoryAdapter;
import cn.sh.changxing.ct.mobile.dialog.lbs.DialogLoading;
import cn.sh.changxing.ct.mobile.logic.lbs.SearchAroundPoiLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.SearchDataManage;
import cn.sh.changxing.ct.mobile.logic.lbs.SearchPoiLogic;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.SearchPoiHistoryAdapter;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.SearchPoiHotwordsAdapter;
import cn.sh.changxing.ct.mobile.view.widget.entity.PullToRefreshListViewCommonEntity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

public class SearchPoiFragment extends FragmentEx implements OnGetSuggestionResultListener{
    private static final int MSG_RCV_POIINFOEX_LIST     = 1000;   // 接收周边检索POI列表消息标识
    /**
     * Assigned in getControlObjects from the activity's map fragment; the text watcher reads the
     * map centre and location data from it to anchor suggestion requests.
     */
    public static BaiduMap mBaiduMap = null;

    private LbsActivity mActivity;
    Button mSearchButton;
    ImageButton mReturnButton;
    ImageView mClearContent;
    TextView mClearHistoryTextView;
    EditText mKeyEditText;
    View mHeaderView;
    ListView mHistoryListView;
    ListView mHotwordsListView;
    LinearLayout mHistoryListFooterView;
    View mFooterView;
    SearchFinishReceiver mReceiver;

    ButtonClickListener mButtonClickListener = new ButtonClickListener();
    private ArrayList<PoiInfoEx> mPoiInfoExList = new ArrayList<PoiInfoEx>() ;
    private ArrayList<PoiInfoDetailEx> mPoiDetailList = new ArrayList<PoiInfoDetailEx>() ;
    SearchPoiHistoryAdapter mHistoryAdapter;
    SearchPoiHotwordsAdapter mHotwordsAdapter;
    SearchPoiLogic mSearchPoiLogic;
    private List<String> mHistoryList = new ArrayList<String>();
    private List<SuggestionResult.SuggestionInfo> mSuggestionInfoList = new ArrayList<SuggestionResult.SuggestionInfo>();
    int mPoiCount = 0;
    /**
     * Key of the latest search from any of the three entry points; passed as "keyWord" to the
     * around-result screens.
     */
    private String mStrKey;
    /**
     * 检索类型：1 周边检索；其他 普通检索
     */
    private int mSearchType = 0;
    /**
     * Centre of an around search, read from the fragment arguments in onResume; Bundle.getDouble
     * gives 0 when a key is absent.
     */
    private double mLat = 0;
    private double mLng = 0;
    /**
     * Result-count threshold: 5 or more POIs opens a list screen, 0 to 4 opens a map screen.
     */
    private final int MAX_COUNT_IN_MAP = 5;

    /**
     * Both actions are registered in registBroadcast, but SearchFinishReceiver only acts on
     * SEARCH_POI_FINISH.
     */
    private final String SEARCH_POI_FINISH = "cn.sh.changxing.ct.mobile.logic.lbs.search.poi.finish";
    private final String SEARCH_AROUND_POI_FINISH = "cn.sh.changxing.ct.mobile.logic.lbs.search.around.poi.finish";

    protected final String LOG_TAG = "SearchPoiFragment";
    private SuggestionSearch mSuggestionSearch;
    /**
     * Selects the detail-list branch in SearchFinishReceiver; it starts false, so the PoiInfoEx
     * branch runs unless this is set.
     */
    private boolean needSearchDetail = false;
    /**
     * One-shot skip flag: row clicks clear it before setText so that the programmatic text change
     * does not start a suggestion request; the watcher sets it back to true.
     */
    private boolean mNeedHotwordsSearch = true;

    private Dialog mDialog = null;
    /**
     * Saved in onSaveInstanceState and read in onActivityCreated, so the clear-history
     * confirmation is rebuilt after the fragment is recreated.
     */
    private boolean mDialogIsShowing = false;
	protected DialogLoading mProgressDialog;


    /**
     * Handles the return, clear-text and search buttons, bound in setControlObjects.
     */
    private class ButtonClickListener implements View.OnClickListener{
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.search_poi_title_layout_returnButton:
                    mActivity.closePopFragmentOnTop();
                    break;
                case R.id.btn_clearcontent:
                    mKeyEditText.setText("");
                    break;
                case R.id.search_poi_title_layout_searchButton:
                    // The search button is enabled only while the box has text
                    // (changeSearchButtonStatus), so the key here is normally non-empty.
                    String key = mKeyEditText.getText().toString();
                    mStrKey = key;
                    insertKeyHistory(key);
                    Log.i(LOG_TAG,"开始检索，输入的key是："+key);
                    // Must run before the new request so page numbering and cached results from
                    // the previous keyword do not mix with page 0 of this one.
                    initDataWhenFirstSearch();
                    if(mSearchType == 1){
                    	// Around search: clear the stored pages, request page 0 around (mLat,
                    	// mLng), then show the loading dialog that mHandler dismisses when the
                    	// page arrives.
                    	SearchDataManage.getInstance().clearAll();
                    	SearchAroundPoiLogic.getInstance().searchNormalAroundPoi(key, 0, new LatLng(mLat, mLng));
                    	SearchAroundPoiLogic.getInstance().showLoadDialog(mActivity);
                    }else{
                    	// Normal search from page 0; the results arrive through the
                    	// SEARCH_POI_FINISH broadcast.
                    	mSearchPoiLogic.search(key, 0, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化控件对象
     */
    private void getControlObjects(){
        // Views are looked up through the activity, so this only works once the fragment's layout
        // is attached, which is why it runs from onActivityCreated.
        mActivity = (LbsActivity) getActivity();
        mBaiduMap = mActivity.getMapViewFragment().getBaiduMap();
        
        //-----POI查询联想初始化
        // 初始化搜索模块，注册搜索事件监听
        mSuggestionSearch = SuggestionSearch.newInstance();
        // This fragment receives suggestions itself in onGetSuggestionResult; the search object is
        // destroyed in onDestroy.
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        mSearchButton = (Button)mActivity.findViewById(R.id.search_poi_title_layout_searchButton);
        mReturnButton = (ImageButton)mActivity.findViewById(R.id.search_poi_title_layout_returnButton);
        mClearContent = (ImageView) mActivity.findViewById(R.id.btn_clearcontent);
        
        mHistoryListView = (ListView)mActivity.findViewById(R.id.search_poi_history_listview);
        // Inflated with the list as parent only for layout params (attach is false); addFooterView
        // then attaches it.
        mHistoryListFooterView = (LinearLayout)inflater.inflate(R.layout.layout_lbs_search_poi_history_footer,mHistoryListView,false);
        mClearHistoryTextView = (TextView)mHistoryListFooterView.findViewById(R.id.search_poi_clearButton); 
        mHistoryListView.addFooterView(mHistoryListFooterView);
        // A history row replays its key without inserting it again, since the key is already
        // stored.
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	String key = mHistoryList.get(position);
                mStrKey = key;
                Log.i(LOG_TAG,"从历史记录开始检索，输入的key是："+key);
                // Cleared before setText so the resulting onTextChanged skips the suggestion
                // request and only resets the flag.
                mNeedHotwordsSearch = false;
                mKeyEditText.setText(key);
                initDataWhenFirstSearch();
                if(mSearchType == 1){
                	SearchDataManage.getInstance().clearAll();
                	SearchAroundPoiLogic.getInstance().searchNormalAroundPoi(key, 0, new LatLng(mLat,mLng));
                	SearchAroundPoiLogic.getInstance().showLoadDialog(mActivity);
                }else{
                	mSearchPoiLogic.search(key, 0, true);
                }
            }
        });
        // Clicking the footer asks for confirmation before clearing; getHistoryData disables the
        // footer while the history is empty.
        mHistoryListFooterView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //清空历史记录....
            	createDialog();
            }
        });
        
        mHotwordsListView = (ListView)mActivity.findViewById(R.id.search_poi_hotwords_listview);
        // A suggestion row searches with the suggestion's key and records it in history, using the
        // same flow as the search button.
        mHotwordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		String key = mSuggestionInfoList.get(position).key;
        		mStrKey = key;
        		Log.i(LOG_TAG,"从历史记录开始检索，输入的key是："+key);
        		insertKeyHistory(key);
        		mNeedHotwordsSearch = false;
        		mKeyEditText.setText(key);
        		initDataWhenFirstSearch();
        		if(mSearchType == 1){
        			SearchDataManage.getInstance().clearAll();
        			SearchAroundPoiLogic.getInstance().searchNormalAroundPoi(key, 0, new LatLng(mLat,mLng));
        			SearchAroundPoiLogic.getInstance().showLoadDialog(mActivity);
        		}else{
        			mSearchPoiLogic.search(key, 0, true);
        		}
        	}
        });

        // Focus is requested here and the keyboard is shown in onActivityCreated, so the user can
        // type at once.
        mKeyEditText = (EditText)mActivity.findViewById(R.id.search_poi_title_layout_keyEditText);
        mKeyEditText.setFocusable(true);
        mKeyEditText.setFocusableInTouchMode(true);
        mKeyEditText.requestFocus();

        // Every text change updates the button state and, unless skipped by mNeedHotwordsSearch,
        // switches between the history and suggestion lists and sends a suggestion request.
        mKeyEditText.addTextChangedListener(new TextWatcher(){

            public void onTextChanged(CharSequence s, int start, int before,int count) {
                changeSearchButtonStatus();
                if(mNeedHotwordsSearch){
                	String key = mKeyEditText.getText().toString();
                	// Empty box: show history, hide suggestions and bind an empty suggestion
                	// adapter so old hot words do not flash back when typing resumes.
                	if("".equals(key) || key == null){
                		mHistoryListView.setVisibility(View.VISIBLE);
                		mHotwordsListView.setVisibility(View.GONE);
                		mSuggestionInfoList = new ArrayList<SuggestionResult.SuggestionInfo>();
                		mHotwordsAdapter = new SearchPoiHotwordsAdapter(mActivity,R.layout.list_item_lbs_search_poi_hotwords,mSuggestionInfoList);
                		mHotwordsAdapter.setInputKey(mKeyEditText.getText().toString());
                		mHotwordsListView.setAdapter(mHotwordsAdapter);
                		mHotwordsAdapter.notifyDataSetChanged();
                	}else{
                		mHistoryListView.setVisibility(View.GONE);
                		mHotwordsListView.setVisibility(View.VISIBLE);
                	}
                	SuggestionSearchOption option = new SuggestionSearchOption();
                	// The map centre is the default anchor; the user's located position replaces
                	// it when the map has location data.
                	LatLng latlng = mBaiduMap.getMapStatus().target;
                	if(mBaiduMap.getLocationData() != null){
                		latlng = new LatLng(mBaiduMap.getLocationData().latitude,mBaiduMap.getLocationData().longitude);
                	}
                	MapViewFragment mapView = mActivity.getMapViewFragment();
                	String currCity = mapView.getCurrCity();
                	// With no located city yet, the default city string resource is used so the
                	// request still carries a city.
                	if (currCity == null || "".equals(currCity)) {
                		currCity = mActivity.getString(R.string.lbs_offline_map_current_default_city);
                		Log.i(LOG_TAG, "当前定位未成功，暂时使用缺省值：上海市");
                	}
                	option.city(currCity)
                	.location(latlng)
                	.keyword(key);
                	// Asynchronous; the answer rebinds the suggestion list in
                	// onGetSuggestionResult.
                	mSuggestionSearch.requestSuggestion(option);
                }else{
                	// The skipped change consumes the flag, so the next user edit requests
                	// suggestions again.
                	mNeedHotwordsSearch = true;
                }
                
            }
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });
        // Shared with SearchFinishReceiver, which reads this object's result lists directly.
        mSearchPoiLogic = SearchPoiLogic.getInstance(mActivity);
    }
    /**
     * 设置控件属性
     */
    private void setControlObjects(){
        // 绑定监听器
        mSearchButton.setOnClickListener(mButtonClickListener);
        mReturnButton.setOnClickListener(mButtonClickListener);
        mClearContent.setOnClickListener(mButtonClickListener);
    }

    /**
     * 注册检索完成广播
     */
    private void registBroadcast(){
        // Receiver is registered on the activity and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SEARCH_POI_FINISH);
        filter.addAction(SEARCH_AROUND_POI_FINISH);
        mReceiver = new SearchFinishReceiver();
        mActivity.registerReceiver(mReceiver, filter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lbs_search_poi, container, false);
        this.setInterceptTouchEvent(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: views must exist before listeners are bound and before getHistoryData
        // fills the history list and footer.
        getControlObjects();
        setControlObjects();
        registBroadcast();
        getHistoryData();
        InputMethodManager inputManager = (InputMethodManager) mKeyEditText.getContext().
                                           getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mKeyEditText,0);

        // Recreates the confirmation dialog if it was open when the state was saved.
        if (savedInstanceState != null) {
            this.mDialogIsShowing = savedInstanceState.getBoolean("DialogIsShowing");
            if (this.mDialogIsShowing) {
                this.createDialog();
            }
        }
        // Around-search pages are delivered to mHandler as MSG_RCV_POIINFOEX_LIST; onDetach
        // removes this registration.
        SearchAroundPoiLogic.getInstance().registeredMsgCallBack(SearchAroundPoiLogic.MessageCallBackType.POIINFO_LIST, mHandler, MSG_RCV_POIINFOEX_LIST);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the arguments are applied again and the box returns to the
        // passed key.
        changeSearchButtonStatus();
        Bundle bundle = this.getArguments();
        Log.i(LOG_TAG, "onResume... ");
        if (bundle != null) {
            String key = bundle.getString("searchKey");
            // A missing searchType gives 0, which selects the normal search path.
            mSearchType = bundle.getInt("searchType",0);
            mLat  = bundle.getDouble("lat");
            mLng  = bundle.getDouble("lng");
            Log.i(LOG_TAG, "onResume... mSearchType:"+mSearchType+"---mLat:"+mLat+"---mLng:"+mLng);
            if (key != null) {
                // setText fires the text watcher, so an incoming key also triggers a suggestion
                // request; the cursor is then placed at the end.
                mKeyEditText.setText(key);
                mKeyEditText.setSelection(key.length());
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes any loading dialog from a normal search and stops around-search pages reaching a
        // detached fragment.
        if (mSearchPoiLogic != null) {
            mSearchPoiLogic.dismissLoadDialog();
        }
        SearchAroundPoiLogic.getInstance().unregisteredMsgCallBack(mHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what getControlObjects and registBroadcast created, and closes the confirmation
        // dialog so it does not outlive the fragment.
        if(mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
        if(mSuggestionSearch != null){
        	mSuggestionSearch.destroy();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("DialogIsShowing", this.mDialogIsShowing);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        //隐藏软键盘
        InputMethodManager im = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard with the edit box's window token before the view goes away.
        im.hideSoftInputFromWindow(mKeyEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        super.onDestroyView();
    }

    @Override
    protected void updateArguments(Bundle data) {

    }

    /**
     * Reloads every stored key and rebuilds the history adapter; with no history the clear footer
     * is disabled and greyed.
     */
    private void getHistoryData(){
    	SearchKeyHistoryAdapter adapter = new SearchKeyHistoryAdapter(mActivity);
    	mHistoryList = adapter.selectAllSearchHistory();
    	adapter.dbClose();
    	Log.i(LOG_TAG, "history size："+mHistoryList.size());
    	if(mHistoryList.size() == 0){
    		mHistoryListFooterView.setEnabled(false);
    		mClearHistoryTextView.setTextColor(getResources().getColor(R.color.light_gray06));
    	}else{
    		mHistoryListFooterView.setEnabled(true);
    		mClearHistoryTextView.setTextColor(getResources().getColor(R.color.common_sub_text_gray));
    	}
    	mHistoryAdapter = new SearchPoiHistoryAdapter(mActivity, R.layout.list_item_lbs_search_poi_history, mHistoryList);
    	mHistoryListView.setAdapter(mHistoryAdapter);
    	mHistoryAdapter.notifyDataSetChanged();
    }
    
    /**
     * Empty keys are not stored.
     */
    private void insertKeyHistory(String key){
    	if(!"".equals(key)){
    		SearchKeyHistoryAdapter adapter = new SearchKeyHistoryAdapter(mActivity);
    		adapter.inseartSearchKeyHistory(key);
    		adapter.dbClose();
    	}
    }
    
    /**
     * Removes all keys, then reloads so the list empties and the footer is disabled.
     */
    private void deleteAllHistory(){
    	SearchKeyHistoryAdapter adapter = new SearchKeyHistoryAdapter(mActivity);
    	adapter.removeAllSearchKeyHistory();
    	adapter.dbClose();
    	getHistoryData();
    }

    /**
     * Clears the normal-search data, resets the shared static page counter to 0 and empties the
     * POI map before a new keyword's first page.
     */
    private void initDataWhenFirstSearch(){
		//清空搜索数据
		mSearchPoiLogic.clearData();
		PullToRefreshListViewCommonEntity.mCurrentPage = 0;
		mSearchPoiLogic.mPoiInfoMap.clear();
    }
    
    /**
     * Normal-search results: only SEARCH_POI_FINISH with IsFirstLoad true is handled, so later
     * page loads and around broadcasts have no effect here.
     */
    private class SearchFinishReceiver extends BroadcastReceiver{
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // Missing extras read as false, so a broadcast without IsFirstLoad is ignored.
            boolean flag = intent.getBooleanExtra("IsFirstLoad", false);
            boolean isLastPage = intent.getBooleanExtra("isLastPage", false);
            boolean isFirstPage = intent.getBooleanExtra("isFirstPage", false);
            if (SEARCH_POI_FINISH.equals(strAction) && flag) {
                // 获取poiInfo
            	mPoiInfoExList = mSearchPoiLogic.mPoiInfoExList;
                mPoiDetailList = mSearchPoiLogic.mPoiDetailList;
            	if (needSearchDetail) {
            		if (mPoiDetailList == null || mPoiDetailList.size() == 0) {
            			Log.i(LOG_TAG, "没有检索结果数据...");
            		} else {
            			// E.g. 5 details open the list screen with them in the bundle; 4 open the
            			// map screen.
            			if (mPoiDetailList.size() >= MAX_COUNT_IN_MAP) {
            				Log.i(LOG_TAG, "检索结果为5件及以上，显示列表界面...");
            				Bundle bundle = new Bundle();
            				bundle.putParcelableArrayList("PoiDetailList", mPoiDetailList);
            				bundle.putString("searchKey", mKeyEditText.getText().toString());
            				bundle.putBoolean("isFirstPage", isFirstPage);
            				bundle.putBoolean("isLastPage", isLastPage);
            				mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_POI_RESULT_LIST, LbsActivity.UIFragmentType.TYPE_POI_RESULT_LIST.toString(), bundle, true);
            				
            			} else {
            				Log.i(LOG_TAG, "检索结果为5件以下，显示地图界面...");
            				Bundle bundle = new Bundle();
            				// The map screen gets an empty bundle on this branch.
            				mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_POI_RESULT_IN_MAP, LbsActivity.UIFragmentType.TYPE_POI_RESULT_IN_MAP.toString(), bundle, true);
            			}
            		}
            	} else {
            		if (mPoiInfoExList == null || mPoiInfoExList.size() == 0) {
            			Log.i(LOG_TAG, "没有检索结果数据...");
            		} else {
            			Bundle bundle = new Bundle();
            			bundle.putParcelableArrayList("PoiInfoExlList", mPoiInfoExList);
            			bundle.putString("searchKey", mKeyEditText.getText().toString());
            			bundle.putBoolean("isFirstPage", isFirstPage);
            			bundle.putBoolean("isLastPage", isLastPage);

            			// E.g. 7 POIs open the list screen and 3 the map screen; both get the same
            			// bundle.
            			if (mPoiInfoExList.size() >= MAX_COUNT_IN_MAP) {
            				Log.i(LOG_TAG, "检索结果为5件及以上，显示列表界面...");
            				mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_POI_RESULT_LIST, LbsActivity.UIFragmentType.TYPE_POI_RESULT_LIST.toString(), bundle, true);
            			} else {
            				Log.i(LOG_TAG, "检索结果为5件以下，显示地图界面...");
            				mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_POI_RESULT_IN_MAP, LbsActivity.UIFragmentType.TYPE_POI_RESULT_IN_MAP.toString(), bundle, true);
            			}
            		}
            	}
            }
        }
    }
    
    /**
     * Callback from the suggestion search; on a null result or any error code the list is bound
     * empty instead of keeping stale entries.
     */
    public void onGetSuggestionResult(SuggestionResult result) {
    	if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
    		Log.i(LOG_TAG, "结果出错或者结果为空...");
    		mSuggestionInfoList = new ArrayList<SuggestionResult.SuggestionInfo>();
    	} else {
    		mSuggestionInfoList = result.getAllSuggestions();
    	}
    	// A new adapter is built per result and given the current input text.
    	mHotwordsAdapter = new SearchPoiHotwordsAdapter(mActivity, R.layout.list_item_lbs_search_poi_hotwords, mSuggestionInfoList);
    	mHotwordsAdapter.setInputKey(mKeyEditText.getText().toString());
    	mHotwordsListView.setAdapter(mHotwordsAdapter);
    	mHotwordsAdapter.notifyDataSetChanged();
    }

    /**
     * Non-empty text enables the search button with its active background and shows the clear
     * icon; empty text reverses all three.
     */
    private void changeSearchButtonStatus(){
        if(mKeyEditText.getText().toString().length() > 0){
            mSearchButton.setEnabled(true);
            mSearchButton.setBackgroundResource(R.drawable.selector_lbs_search_poi_search);
            mClearContent.setVisibility(View.VISIBLE);
        }
        else{
            mSearchButton.setEnabled(false);
            mSearchButton.setBackgroundResource(R.drawable.btn_lbs_search_poi_gray_search);
            mClearContent.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the clear-history confirmation; mDialogIsShowing follows it so onSaveInstanceState
     * can restore it.
     */
    public void createDialog() {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(R.color.photo_pick_transparent);
        mDialog.setContentView(R.layout.layout_confirm_dialog);
        TextView title = (TextView)mDialog.findViewById(R.id.confirm_text);
        TextView ok = (TextView)mDialog.findViewById(R.id.confirm_ok);
        TextView cancel = (TextView)mDialog.findViewById(R.id.confirm_cancel);
        title.setText(R.string.confirm_dialog_title_poi_history_clear);
        // Only the two buttons or the back key close the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        // Back-key dismissal goes through cancel, so the flag is cleared here too.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mDialogIsShowing = false;
            }
        });
        mDialog.show();
        mDialogIsShowing = true;
        // Confirm clears the stored history, refreshes the list and closes the dialog.
        ok.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
            	deleteAllHistory();
            	getHistoryData();
                mDialog.cancel();
                mDialogIsShowing = false;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                mDialog.cancel();
                mDialogIsShowing = false;
            }
        });
    }
    /**
     * Receives around-search pages registered in onActivityCreated and opens the matching result
     * screen.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
            case MSG_RCV_POIINFOEX_LIST:
            	// Pages asked for by a result screen covering this one are that screen's.
            	if (isHidden()) {
            		break;
            	}
            	// The loading dialog shown when the search started closes whether or not results
            	// came back.
            	SearchAroundPoiLogic.getInstance().dismissLoadDialog();
            	Bundle recBundle = (Bundle) msg.obj;
            	// -10 marks a missing value; it falls in the non-positive branch below without a
            	// toast.
            	int pageCount = recBundle.getInt("TotalPageNum", -10);
            	int curPage = recBundle.getInt("CurrentPageNum", -10);
            	// Non-positive totals are error codes: -2 shows the time-out toast, -1 and 0 each
            	// show their own no-result toast.
            	if(pageCount<=0){
            		switch(pageCount){
            		case -2:
            			Toast.makeText(mActivity, R.string.lbs_search_result_time_out, Toast.LENGTH_SHORT).show();
            			break;
            		case -1:
            			Toast.makeText(mActivity, R.string.lbs_search_result_allpoi_is_null, Toast.LENGTH_SHORT).show();
            			break;
            		case 0:
            			Toast.makeText(mActivity, R.string.lbs_search_result_is_null, Toast.LENGTH_SHORT).show();
            			break;
            		}
            		// Returning here skips super.handleMessage, unlike the hidden-fragment and
            		// success paths.
            		return;
            	}
            	Bundle bundle=new Bundle();
            	// E.g. TotalPageNum 3 with CurrentPageNum 2 gives isFirstPage false and isLastPage
            	// true.
            	bundle.putBoolean("isFirstPage", curPage == 0);
            	bundle.putBoolean("isLastPage", curPage == (pageCount-1));
            	bundle.putInt("TotalPageNum", pageCount);
            	bundle.putString("keyWord", mStrKey);
            	bundle.putDouble("lat", mLat);
            	bundle.putDouble("lng", mLng);
            	bundle.putInt("mLoadIndex", 0);
				// The count comes from the page stored in SearchDataManage: 5 or more POIs opens
				// the around list, fewer opens the around map.
				if (SearchDataManage.getInstance().getPoiInfoListSize(curPage) >= MAX_COUNT_IN_MAP) {
					mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_AROUND_POI_RESULT_LIST,
							LbsActivity.UIFragmentType.TYPE_AROUND_POI_RESULT_LIST.toString(), bundle, true);
				} else {
					Log.i(LOG_TAG, "检索结果为5件以下，显示地图界面...");
					mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_AROUND_POI_RESULT_IN_MAP,
							LbsActivity.UIFragmentType.TYPE_AROUND_POI_RESULT_IN_MAP.toString(), bundle, true);
            	}
            	break;
            }
            super.handleMessage(msg);
        }
    };
}
