/*
 * Shows a popup bar for one map POI: its name, its distance from the current location, its
 * address, and a grid menu of actions. searchPoiInfo stores the POI in mPopupPoiInfoEx and
 * branches on its type. A preliminary geo point goes to reverse geocoding, and a preliminary map
 * POI goes to a 10-meter nearby search followed by a detail search. Any other POI recenters the
 * map, adds a marker, and is shown at once unless its address is empty. Each path that succeeds
 * ends in a message to mGetPoiHandler, which refreshes the text and the favorite state, and
 * onItemClick then acts on mPopupPoiInfoEx.
 */
package cn.sh.changxing.ct.mobile.view.lbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.activity.ShareActivity;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.BdNaviManagerAdapter;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.IOperViewLayer;
import cn.sh.changxing.ct.mobile.db.adapter.FavoriteAddrDbAdapter;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.UserMarkerType;
import cn.sh.changxing.ct.mobile.preference.adapter.LbsDataAdapter;
import cn.sh.changxing.ct.mobile.utils.DistanceFormatStringUtils;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.MapPoiMenuGridViewAdapter;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 地图POI信息弹出条控件类
 * @category 控件类
 */
public class MapPoiInfoPopupBarViewLayer extends LinearLayout implements IOperViewLayer, AdapterView.OnItemClickListener
{
    /**
     * Filled by casting mContext in getControlObject, so the view must be created with an
     * LbsActivity as its context.
     */
    private LbsActivity mActivity;

    /**
     * Null until the first searchPoiInfo call; each call replaces both searchers and hideSelf
     * destroys them.
     */
    private PoiSearch mPoiSearch = null;
    private GeoCoder mGeoCoder = null;
    private BdLbsManagerAdapter mBdLbsManagerAdapter = null;

    /**
     * Rebuilt on each nearby search and used only inside searchPoiInfo.
     */
    private PoiNearbySearchOption mPoiNearbySearchOption = null;

    /**
     * One listener object of each kind is reused across every searcher instance, and both write
     * their results into mPopupPoiInfoEx.
     */
    private GetPoiSearchResult mGetPoiSearchResult = new GetPoiSearchResult();
    private GetGeoCoderResult mGetGeoCoderResult = new GetGeoCoderResult();

    private Context mContext;

    private GridView mMapMenuGridView;
    private TextView mTxtPoiName;
    private TextView mTxtPoiDistance;
    private TextView mTxtPoiAddress;

    /**
     * The POI currently shown; searchPoiInfo assigns it, the search callbacks fill in its fields,
     * the handler displays it, and the menu actions read it.
     */
    private PoiInfoEx mPopupPoiInfoEx;

    /**
     * Placeholder shown in the address line while a lookup is running.
     */
    private String mMsgSearchingPopupPoiInfoStr;

    private MapPoiMenuGridViewAdapter mMapPoiMenuGridViewAdapter;

    /**
     * Opened in getControlObject and closed and set to null by dispose, so favorite checks only
     * work between those two calls.
     */
    FavoriteAddrDbAdapter mFavoriteAddrDbAdapter;

    private LbsDataAdapter mLbsDataAdapter;

    public MapPoiInfoPopupBarViewLayer(Context context)
    {
        super(context);
        mContext = context;
    }

    public MapPoiInfoPopupBarViewLayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    public MapPoiInfoPopupBarViewLayer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * The listener returns true, so every touch that reaches this layout is consumed here instead
     * of being passed on to the views behind the bar. Child views such as the grid still receive
     * their touches first.
     */
    private void setInterceptTouchEvent(View view)
    {
        view.setOnTouchListener(new OnTouchListener()
        {

            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
    }

    /**
     * Uses findViewById, so it only works after the bar's layout has been inflated into this view.
     */
    private void getControlObject()
    {
        mActivity = (LbsActivity)mContext;
        mTxtPoiName = (TextView)this.findViewById(R.id.txt_map_poi_info_popup_bar_poi_name);
        mTxtPoiDistance = (TextView)this.findViewById(R.id.txt_map_poi_info_popup_bar_poi_distance);
        mTxtPoiAddress = (TextView)this.findViewById(R.id.txt_map_poi_info_popup_bar_poi_address);
        mMapMenuGridView = (GridView)this.findViewById(R.id.gv_lbs_map_poi_menu);
        mMsgSearchingPopupPoiInfoStr = mContext.getString(R.string.lbs_msg_searching_popup_poi_info);
        mFavoriteAddrDbAdapter = new FavoriteAddrDbAdapter(mContext);

        mBdLbsManagerAdapter = BdLbsManagerAdapter.getInstance();

        mLbsDataAdapter = new LbsDataAdapter(mContext);
    }

    /**
     * Needs the grid found by getControlObject, which is why initComponent runs that method first.
     */
    private void setControlObject()
    {
        setInterceptTouchEvent(this);

        mMapPoiMenuGridViewAdapter = new MapPoiMenuGridViewAdapter(mContext);
        mMapMenuGridView.setAdapter(mMapPoiMenuGridViewAdapter);
        mMapMenuGridView.setOnItemClickListener(this);
    }

    /**
     * 计算当前位置到POI的距离字符串
     * @param poiInfoEx
     * @return 距离字符串，当前位置或POI为空时返回null
     */
    private String getDistStrToCCP(PoiInfoEx poiInfoEx)
    {
        String distStr = null;
        BDLocation currLocation = mBdLbsManagerAdapter.getCurrLocation();
        if (currLocation != null && poiInfoEx != null)
        {
            LatLng currLatLng = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());
            double dist = DistanceUtil.getDistance(currLatLng, poiInfoEx.location);
            // The distance in meters is truncated to an int before formatting, so 1234.9 becomes
            // 1234, and the result starts with a space.
            distStr = " " + DistanceFormatStringUtils.formatDistance((int)dist);
        }
        return distStr;
    }

    /**
     * Must run before searchPoiInfo, onItemClick or hideSelf, because those use the views,
     * adapters and activity set up here.
     */
    public void initComponent()
    {
        getControlObject();
        setControlObject();
    }

    public boolean isHiding()
    {
        // True for both INVISIBLE and GONE.
        return (this.getVisibility() != VISIBLE);
    }

    public void appearSelf()
    {
        this.setVisibility(VISIBLE);
    }

    /**
     * Tears down the current lookup, clears the text, and removes the markers this bar added. It
     * does nothing when the bar is already hidden, so repeated calls are harmless.
     */
    public void hideSelf()
    {
        try
        {
            if (!isHiding())
            {
                this.setVisibility(GONE);

                // Destroying the searchers here is why searchPoiInfo always creates new ones
                // instead of reusing them.
                if (mGeoCoder != null)
                {
                    mGeoCoder.destroy();
                    mGeoCoder = null;
                }
                if (mPoiSearch != null)
                {
                    mPoiSearch.destroy();
                    mPoiSearch = null;
                }

                mTxtPoiName.setText("");
                mTxtPoiDistance.setText("");
                mTxtPoiAddress.setText("");

                // Markers of type MARKER_MAP_POI are always removed, because searchPoiInfo may
                // have added one for the shown POI.
                MarkerManagerLogic markerManagerLogic = MarkerManagerLogic.getInstance();
                markerManagerLogic.removeTypeOfMarkers(UserMarkerType.MARKER_MAP_POI);
                // When the favorited-POI switch flag is set, favorited-POI markers stay on the
                // map; otherwise they are removed along with the POI marker.
                if (!mLbsDataAdapter.getFavoritedPoiSwitchFlag())
                {
                    markerManagerLogic.removeTypeOfMarkers(UserMarkerType.MARKER_FAVORITED_POI);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Should be the last call on this view, since the favorite paths in searchPoiInfo, onItemClick
     * and the handler all use the adapter it releases.
     */
    public void dispose()
    {
        if (mFavoriteAddrDbAdapter != null)
        {
            mFavoriteAddrDbAdapter.dbClose();
            mFavoriteAddrDbAdapter = null;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions follow the grid menu order: 0 nearby search, 1 share, 2 favorite, 3 navigate, 4 walk.
        // Index 2 must match the index passed to setMenuEnabled.
        switch (position)
        {
            case 0:
            {
                try
                {
                    // 周边检索
                    Bundle bundle = new Bundle();
                    // The around-POI fragment receives the shown POI as its center under the key
                    // "PoiInfoEx".
                    bundle.putParcelable("PoiInfoEx", mPopupPoiInfoEx);
                    mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_AROUND_POI, LbsActivity.UIFragmentType.TYPE_AROUND_POI.toString(), bundle, true);
                }
                catch (Exception ex)
                {
                    System.err.println("Exception:" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
                break;

            // 位置分享
            case 1:
            {
                try
                {
                    Intent intent = new Intent(mActivity, ShareActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("action_type", 1);
                    data.putSerializable("share_info", mPopupPoiInfoEx);
                    intent.putExtras(data);
                    mActivity.invokeActivity(intent);
                }
                catch (Exception ex)
                {
                    System.err.println("Exception:" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
                break;

            // 收藏
            case 2:
            {
                try
                {
                    // Toggles the stored favorite: a favorited POI is deleted and the flag becomes
                    // false, otherwise it is inserted and the flag becomes true. searchPoiInfo
                    // disables this item for both preliminary types until a lookup result arrives.
                    if (mFavoriteAddrDbAdapter.checkPoiIsFavorited(mPopupPoiInfoEx))
                    {
                        mFavoriteAddrDbAdapter.deleteFavoriteAddr(new FavoriteAddrEntity(mPopupPoiInfoEx));
                        mMapPoiMenuGridViewAdapter.setIsFavoritedPoiValue(false);
                    }
                    else
                    {
                        mFavoriteAddrDbAdapter.insertFavoriteAddr(new FavoriteAddrEntity(mPopupPoiInfoEx));
                        mMapPoiMenuGridViewAdapter.setIsFavoritedPoiValue(true);
                    }
                    // Redraws the grid so the favorite item reflects the new flag.
                    mMapPoiMenuGridViewAdapter.notifyDataSetChanged();
                }
                catch (Exception ex)
                {
                    System.err.println("Exception:" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
                break;

            // 导航
            case 3:
            {
                try
                {
                    BDLocation location = mBdLbsManagerAdapter.getCurrLocation();
                    // Without a current fix there is no start point, so a toast is shown instead
                    // of launching.
                    if (location != null)
                    {
                        // Copies the radius, direction and coordinates of the current fix into the
                        // map SDK's location type, which the navigator launcher takes as the
                        // start.
                        MyLocationData myLocationData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(
                                location.getDirection()).latitude(location.getLatitude()).longitude(location.getLongitude())
                                .build();

                        BdNaviManagerAdapter bdNaviManagerAdapter = BdNaviManagerAdapter.getInstance();
                        bdNaviManagerAdapter.launchDefaultNavigator(mActivity, myLocationData, mPopupPoiInfoEx);
                    }
                    else
                    {
                        String message = mContext
                                .getString(R.string.lbs_msg_map_launch_navigator_failed_because_of_locating_not_finished);
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex)
                {
                    System.err.println("Exception:" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
                break;

            // 步行导航: 从当前位置到POI
            case 4:
            {
                BDLocation location = mBdLbsManagerAdapter.getCurrLocation();
                if (location != null)
                {
                    // Builds the walking start point as a preliminary geo POI at the current fix,
                    // adding the city and address strings that the location carries.
                    PoiInfoEx startPoint = PoiInfoEx.createPrePoiInfoExOfGeo(new LatLng(location.getLatitude(), location.getLongitude()));
                    startPoint.city = location.getCity();
                    startPoint.address = location.getAddrStr();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("startPoint", startPoint);
                    bundle.putSerializable("destPoint", mPopupPoiInfoEx);
                    mActivity.showUIFragment(LbsActivity.UIFragmentType.TYPE_PEDESTRIAN_NAVI, LbsActivity.UIFragmentType.TYPE_PEDESTRIAN_NAVI.toString(), bundle, true);
                }
                else
                {
                    Toast.makeText(mContext, R.string.lbs_msg_map_launch_navigator_failed_because_of_locating_not_finished, Toast.LENGTH_LONG).show();
                }
            }
                break;
        }
    }

    /**
     * Assumes initComponent has run and that poiInfoEx is not null; the type check below
     * dereferences it, and the catch swallows the resulting exception.
     */
    public void searchPoiInfo(PoiInfoEx poiInfoEx)
    {
        try
        {
            // 设置弹出POI信息框对象
            mPopupPoiInfoEx = poiInfoEx;

            // mPopupPoiInfoEx keeps the caller's object by reference, so the callbacks below
            // change that object. The old searchers are detached and destroyed first so that
            // results for a previous POI do not reach the shared listeners.
            if (mGeoCoder != null)
            {
                mGeoCoder.setOnGetGeoCodeResultListener(null);
                mGeoCoder.destroy();
                mGeoCoder = null;
            }
            if (mPoiSearch != null)
            {
                mPoiSearch.setOnGetPoiSearchResultListener(null);
                mPoiSearch.destroy();
                mPoiSearch = null;
            }

            // 初始化地理信息搜索类
            mGeoCoder = GeoCoder.newInstance();
            mGeoCoder.setOnGetGeoCodeResultListener(mGetGeoCoderResult);
            // 初始化POI搜索类
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(mGetPoiSearchResult);

            // A preliminary geo point has only coordinates, so the address, and the name that
            // replaces its preliminary one, come from reverse geocoding.
            if (poiInfoEx.getPoiInfoExType() == PoiInfoEx.PoiInfoExType.POI_INFO_TYPE_PRELIMINARY_OF_GEO)
            {
                // 类型为POI_INFO_TYPE_PRELIMINARY_OF_GEO，则直接通过经纬度获取地址信息
                mMapPoiMenuGridViewAdapter.setIsFavoritedPoiValue(false);
                mMapPoiMenuGridViewAdapter.setMenuEnabled(2, false);// 设置菜单项（收藏）无效
                mMapPoiMenuGridViewAdapter.notifyDataSetChanged();
                // The preliminary name and distance are shown at once, and the address line holds
                // the placeholder until the handler refreshes everything.
                mTxtPoiName.setText(mPopupPoiInfoEx.name);
                String distStr = getDistStrToCCP(mPopupPoiInfoEx);
                if (distStr != null)
                {
                    mTxtPoiDistance.setText(distStr);
                }
                mTxtPoiAddress.setText(mMsgSearchingPopupPoiInfoStr);

                // 通过经纬度反向地理编码获取地址
                mGeoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(poiInfoEx.location));
            }
            else if (poiInfoEx.getPoiInfoExType() == PoiInfoEx.PoiInfoExType.POI_INFO_TYPE_PRELIMINARY_OF_MAP_POI)
            {
                // 类型为POI_INFO_TYPE_PRELIMINARY_OF_MAP_POI，则直接通过POI关键字和经纬度进行检索
                mMapPoiMenuGridViewAdapter.setIsFavoritedPoiValue(false);
                mMapPoiMenuGridViewAdapter.setMenuEnabled(2, false);// 设置菜单项（收藏）无效
                mMapPoiMenuGridViewAdapter.notifyDataSetChanged();
                mTxtPoiName.setText(mPopupPoiInfoEx.name);
                String distStr = getDistStrToCCP(mPopupPoiInfoEx);
                if (distStr != null)
                {
                    mTxtPoiDistance.setText(distStr);
                }
                mTxtPoiAddress.setText(mMsgSearchingPopupPoiInfoStr);

                // 10米范围内检索Poi
                mPoiNearbySearchOption = new PoiNearbySearchOption();
                mPoiNearbySearchOption.keyword(poiInfoEx.name);// POI的名称
                mPoiNearbySearchOption.location(poiInfoEx.location);
                // Asks for a single result within 10 meters of the tapped point that matches its
                // name; onGetPoiResult then requests that result's details.
                mPoiNearbySearchOption.pageCapacity(1);
                mPoiNearbySearchOption.radius(10);
                mPoiSearch.searchNearby(mPoiNearbySearchOption);
            }
            else
            {
                // 其他类型，则需要判断POI地址是否为空，如果不为空直接使用，不然需要从百度sdk中获取POI地址
                // 获取地图Map引用
                BaiduMap baiduMap = mActivity.getMapViewFragment().getBaiduMap();
                // 地图中心点跳转到POI位置
                mBdLbsManagerAdapter.jumpMapLocation(baiduMap, poiInfoEx.location);
                mBdLbsManagerAdapter.jumpMapLocWithoutAnimation(baiduMap, poiInfoEx.location);

                // 获取当前是否为收藏的POI地址
                if (poiInfoEx.getPoiInfoExType() != PoiInfoEx.PoiInfoExType.POI_INFO_TYPE_FAVORITED)
                {
                    // Types other than FAVORITED are checked against the database, and that check
                    // picks the marker type: a normal POI marker, or a favorited marker when the
                    // POI is already stored.
                    boolean isFavorited = mFavoriteAddrDbAdapter.checkPoiIsFavorited(poiInfoEx);
                    // 在地图上显示POI点
                    MarkerManagerLogic markerManagerLogic = MarkerManagerLogic.getInstance();
                    if (!isFavorited)
                    {
                        markerManagerLogic.addMarker(baiduMap, poiInfoEx, UserMarkerType.MARKER_MAP_POI, true);
                    }
                    else
                    {
                        markerManagerLogic.addMarker(baiduMap, poiInfoEx, UserMarkerType.MARKER_FAVORITED_POI, true);
                    }
                }

                // An empty address is filled in by reverse geocoding, and the handler then runs
                // with SEARCH_GEO_CODE instead of SHOW_POI_INFO.
                if (FileUtils.isTextEmpty(poiInfoEx.address))
                {
                    Log.d("TTT", "POI地址为空，从百度sdk中获取地址开始");
                    // 地址为空，则需要从百度sdk中获取地址
                    mGeoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(poiInfoEx.location));
                }
                else
                {
                    Log.d("TTT", "POI地址为：" + poiInfoEx.address);
                    // 直接显示POI信息
                    Message msg = mGetPoiHandler.obtainMessage();
                    // Even with a known address the refresh goes through the handler, so every
                    // branch updates the views in one place.
                    msg.what = SHOW_POI_INFO;
                    mGetPoiHandler.sendMessage(msg);
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure leaves the bar showing whatever text it had before.
            System.err.println("Exception:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Handles reverse-geocoding results for the shown POI; the only request searchPoiInfo makes to
     * this geocoder is reverseGeoCode.
     */
    private class GetGeoCoderResult implements OnGetGeoCoderResultListener
    {

        /**
         * Left empty, because searchPoiInfo never requests forward geocoding.
         */
        public void onGetGeoCodeResult(GeoCodeResult result)
        {
        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
        {
            try
            {
                // On a null result or any error, no message is sent, so the address line keeps the
                // searching placeholder and the favorite item stays disabled for preliminary POIs.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
                {
                    // 没有找到检索结果
                    Log.d(this.getClass().getSimpleName(), "GeoCode result not found");
                    return;
                }

                Log.d(this.getClass().getSimpleName(), "GEO lat to address:" + result.getAddress());

                // The new name joins the district, street and street number with no separators, so
                // a district "A", street "B" and number "12" give "AB12". The full address string
                // is stored as the address.
                ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
                // 由区、街道和门牌号组成POI名称
                mPopupPoiInfoEx.name = addressComponent.district + addressComponent.street + addressComponent.streetNumber;
                // POI地址
                mPopupPoiInfoEx.address = result.getAddress();

                // 获取结果后触发Handler
                Message msg = mGetPoiHandler.obtainMessage();
                // Posting a message moves the view updates onto the thread that owns
                // mGetPoiHandler.
                msg.what = SEARCH_GEO_CODE;
                mGetPoiHandler.sendMessage(msg);
            }
            catch (Exception ex)
            {
                System.err.println("Exception:" + ex.getMessage());
                ex.printStackTrace();
            }
        }

    }

    /**
     * Drives the two-step lookup for preliminary map POIs: a nearby search yields a uid, and a
     * detail search by that uid yields the final data.
     */
    private class GetPoiSearchResult implements OnGetPoiSearchResultListener
    {

        public void onGetPoiResult(PoiResult result)
        {
            try
            {
                // A null result or RESULT_NOT_FOUND ends the lookup with the placeholder still in
                // place.
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND)
                {
                    // 没有找到检索结果
                    Log.d(this.getClass().getSimpleName(), "Poi not found");
                    return;
                }

                // Error codes other than NO_ERROR and RESULT_NOT_FOUND fall through and are
                // ignored.
                if (result.error == SearchResult.ERRORNO.NO_ERROR)
                {
                    Log.d(this.getClass().getSimpleName(), "Poi:" + result.toString());
                    PoiDetailSearchOption poiDetailSearchOption = new PoiDetailSearchOption();
                    // With a page capacity of 1, only the first result is used, and its uid is the
                    // key for the detail request on the same searcher.
                    poiDetailSearchOption.poiUid(((PoiInfo)result.getAllPoi().get(0)).uid);
                    mPoiSearch.searchPoiDetail(poiDetailSearchOption);
                }
            }
            catch (Exception ex)
            {
                System.err.println("Exception:" + ex.getMessage());
                ex.printStackTrace();
            }
        }

        /**
         * Handles the second step, which started from onGetPoiResult's detail request.
         */
        public void onGetPoiDetailResult(PoiDetailResult result)
        {
            try
            {
                if (result.error != SearchResult.ERRORNO.NO_ERROR)
                {
                    Log.d(this.getClass().getSimpleName(), "Poi Detail not found");
                }
                else
                {
                    Log.d(this.getClass().getSimpleName(), "Poi Detail:" + result.getAddress());
                    Message msg = mGetPoiHandler.obtainMessage();
                    msg.what = SEARCH_POI_CODE;

                    // The detail result replaces the preliminary name and location along with the
                    // address and uid, so the refreshed distance is measured to the detailed
                    // location.
                    mPopupPoiInfoEx.address = result.getAddress();
                    mPopupPoiInfoEx.name = result.getName();
                    mPopupPoiInfoEx.location = result.getLocation();
                    mPopupPoiInfoEx.uid = result.getUid();

                    mGetPoiHandler.sendMessage(msg);
                }
            }
            catch (Exception ex)
            {
                System.err.println("Exception:" + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Message codes for mGetPoiHandler; all three lead to the same refresh.
     */
    private final int SEARCH_POI_CODE = 1;
    private final int SEARCH_GEO_CODE = 2;
    private final int SHOW_POI_INFO = 3;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, and
     * messages from the search callbacks are handled on that thread.
     */
    private Handler mGetPoiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // The three codes only record which path produced the data; the refresh does not
            // depend on it.
            switch (msg.what)
            {
                case SHOW_POI_INFO:
                case SEARCH_POI_CODE:
                case SEARCH_GEO_CODE:
                {
                    // The favorite state is checked again against the POI as the lookup filled it
                    // in, because its name, address or uid may have changed.
                    boolean isFavorited = mFavoriteAddrDbAdapter.checkPoiIsFavorited(mPopupPoiInfoEx);
                    mMapPoiMenuGridViewAdapter.setIsFavoritedPoiValue(isFavorited);
                    // Turns the favorite item back on, since a complete POI can now be stored or
                    // removed.
                    mMapPoiMenuGridViewAdapter.setMenuEnabled(2, true);// 设置菜单项（收藏）有效
                    mMapPoiMenuGridViewAdapter.notifyDataSetChanged();
                    mTxtPoiName.setText(mPopupPoiInfoEx.name);
                    String distStr = getDistStrToCCP(mPopupPoiInfoEx);
                    if (distStr != null)
                    {
                        mTxtPoiDistance.setText(distStr);
                    }
                    // The address replaces the searching placeholder, while a null distance leaves
                    // the previous distance text in place.
                    mTxtPoiAddress.setText(mPopupPoiInfoEx.address);
                }
                    break;
            }
        }
    };
}
