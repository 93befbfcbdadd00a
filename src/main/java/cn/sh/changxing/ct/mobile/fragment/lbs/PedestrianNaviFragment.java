/*
 * Plans a walking route between two PoiInfoEx points passed in the arguments and draws it on the
 * Baidu map owned by the activity's map fragment. getControlObjects reads "startPoint" and
 * "destPoint", builds plan nodes from each point's city and address, starts an asynchronous
 * walking search and registers the result listener. On success the listener draws the first
 * returned route with a WalkingRouteOverlay, which also takes over marker clicks on the map.
 * onDestroy removes the overlay, gives marker click handling back to MarkerManagerLogic and
 * destroys the search object. The driving and transit callbacks do nothing.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.List;

/**
 * 步行导航页面控制类
 */
public class PedestrianNaviFragment extends FragmentEx {

    private LbsActivity mActivity;

    /**
     * Uses the runtime class's simple name, so a subclass would log under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    private PoiInfoEx mStartPoint;
    private PoiInfoEx mDestPoint;

    private RoutePlanSearch mRoutePlanSearch = null;

    private BaiduMap mBaiduMap;

    /**
     * Kept only so onDestroy can remove the drawn route; it stays null if no successful result
     * arrived.
     */
    private WalkingRouteOverlay mWalkingRouteOverlay = null;

    private OnGetRoutePlanResultListener mOnGetRoutePlanResultListener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult WalkingRouteResult) {
            Log.i(TAG, "");

            // Any result other than NO_ERROR leaves the map as it is, with no message to the user.
            if (WalkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {

                List<WalkingRouteLine> wrl = WalkingRouteResult.getRouteLines();

                // create a WalkingRouteOverlay
                // WalkingRouteOverlay is a implementation of
                // OverlayManager,
                // which is used to manage a set of marker
                // overlays for walk planning.
                // You can also inherit from this class to
                // expand your overlays.
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);

                // WalkingRouteOverlay overlay(make a Object) is
                // refered by a baiduMap Marker
                mBaiduMap.setOnMarkerClickListener(overlay);

                // using setData(datas) method to make routes
                // which is from result datas
                overlay.setData(wrl.get(0));

                // add this overlay to the Map.
                overlay.addToMap();
                // Stored right after addToMap so onDestroy removes exactly the overlay that was
                // drawn.
                mWalkingRouteOverlay = overlay;

                // center the routes and with appropriate zoom
                // level in current view
                overlay.zoomToSpan();
            }
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult DrivingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult TransitRouteResult) {

        }
    };

    /**
     * 取得各控件对象
     */
    private void getControlObjects() {
        Log.i(TAG, "getControlObjects");
        // Activity获得
        mActivity = (LbsActivity) getActivity();

        // The map belongs to the activity's map fragment and outlives this fragment, so every
        // change made here must be undone in onDestroy.
        mBaiduMap = mActivity.getMapViewFragment().getBaiduMap();

        Bundle bundle = getArguments();

        // Both points are read as Serializable objects under these keys, so the sender must store
        // them the same way.
        mStartPoint = (PoiInfoEx) bundle.getSerializable("startPoint");
        mDestPoint = (PoiInfoEx) bundle.getSerializable("destPoint");

        // 构建Route检索类对象
        mRoutePlanSearch = RoutePlanSearch.newInstance();

        // 根据起点和终点信息
        // walking
        PlanNode stNode = PlanNode.withCityNameAndPlaceName(mStartPoint.city, mStartPoint.address);
        // Nodes use city name plus place text, with the address as the place, so the route service
        // finds the endpoints by text, not by coordinates.
        PlanNode enNode = PlanNode.withCityNameAndPlaceName(mDestPoint.city, mDestPoint.address);
        WalkingRoutePlanOption walkingRoutePlanOption = new WalkingRoutePlanOption();
        walkingRoutePlanOption.from(stNode);
        walkingRoutePlanOption.to(enNode);
        // The search only starts here; the result arrives later through the listener passed to
        // setOnGetRoutePlanResultListener.
        mRoutePlanSearch.walkingSearch(walkingRoutePlanOption);

        // 构建Route检索监听器
        mRoutePlanSearch.setOnGetRoutePlanResultListener(mOnGetRoutePlanResultListener);
    }

    /**
     * 设置各控件对象监听
     */
    private void setControlObjects() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 构建片段的视图并返回
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lbs_pedestrian_navi,
                container,
                false);

        return view;
    }

    /**
     * 当关联的Activity的onCreate方法被执行完之后调用。
     * 在这个方法中进行的操作都只能放在Fragment中，而不是它们所关联的Activity中。 例如对控件的监听，UI的改变等等。
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 取得各控件对象
        getControlObjects();

        // 设置各控件对象监听
        setControlObjects();
    }

    /**
     * 启动运行
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 执行停止
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        // Cleanup runs after super.onDestroy; the map is still owned by the map fragment, so it is
        // still there to clean up.
        super.onDestroy();
        // 步行路线移除, 地图标注点击事件交还给MarkerManagerLogic
        if (mWalkingRouteOverlay != null) {
            mWalkingRouteOverlay.removeFromMap();
        }
        // Marker clicks were handed to the route overlay; this gives them back to
        // MarkerManagerLogic's shared listener.
        mBaiduMap.setOnMarkerClickListener(MarkerManagerLogic.getInstance().getOnMarkerClickListener());
        // After destroy the search object must not be used again; nothing in this class does.
        mRoutePlanSearch.destroy();
    }

    @Override
    protected void updateArguments(Bundle data) {

    }
}
