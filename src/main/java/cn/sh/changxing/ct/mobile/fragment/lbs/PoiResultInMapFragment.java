/*
 * Shows one page of POI search results on the Baidu map. It reads the result list and paging data
 * from the fragment arguments, asks MarkerManagerLogic to place the search markers, and sets up
 * two view layers found in the activity's layout: a switch bar for paging and a result panel that
 * starts at the selected entry. The markers are removed in onDestroyView and the static map
 * reference is cleared in onDestroy.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.logic.lbs.MarkerManagerLogic;
import cn.sh.changxing.ct.mobile.view.lbs.PoiResultInMapViewLayer;
import cn.sh.changxing.ct.mobile.view.lbs.PoiResultSwitchBarViewLayer;

import com.baidu.mapapi.map.BaiduMap;

import java.util.ArrayList;

/**
 * 对在百度地图展示的结果列表的状态类 管控类
 */
public class PoiResultInMapFragment extends FragmentEx {

    /**
     * Public and static, so other classes can reach the map while this fragment is alive; set in
     * getControlObjects and reset to null in onDestroy.
     */
    public static BaiduMap mBaiduMap = null;

    private final String LOG_TAG = this.getClass().getSimpleName();

    private LbsActivity mActivity;

    private PoiResultInMapViewLayer mLayerResult;
    private PoiResultSwitchBarViewLayer mLayerResultSwitchBar;

    /**
     * 取得各控件对象
     */
    private void getControlObjects() {
        // Activity获得
        mActivity = (LbsActivity) getActivity();

        mBaiduMap = mActivity.getMapViewFragment().getBaiduMap();

        // findViewById()
        mLayerResult = (PoiResultInMapViewLayer) mActivity.findViewById(R.id.layout_poi_result_in_map);
        // Both layers are looked up in the activity's view hierarchy, not in this fragment's
        // inflated view.
        mLayerResultSwitchBar = (PoiResultSwitchBarViewLayer) mActivity.findViewById(R.id.layout_poi_result_switch_bar);

        // 取得结果列表数据
        Bundle poiSearchResultBundle = getArguments();
        // The key is spelled "PoiInfoExlList" and must match exactly what the sender puts in the
        // arguments.
        ArrayList<PoiInfoEx> poiInfoExList = poiSearchResultBundle.getParcelableArrayList("PoiInfoExlList");
        String searchKey = poiSearchResultBundle.getString("searchKey");
        boolean isFirstPage = poiSearchResultBundle.getBoolean("isFirstPage");
        boolean isLastPage = poiSearchResultBundle.getBoolean("isLastPage");
        // Both indexes default to 0, so with no values given the first result of the first page is
        // selected.
        int searchIndex = poiSearchResultBundle.getInt("searchIndex", 0);
        int pageIndex = poiSearchResultBundle.getInt("pageIndex", 0);

        // POI搜索Marker
        MarkerManagerLogic.getInstance().showSearchListMarker(mBaiduMap, poiInfoExList);

        // 初始化结果切换
        mLayerResultSwitchBar.initControlObject(mActivity,
                                                searchKey,
                                                poiInfoExList,
                                                isFirstPage,
                                                isLastPage,
                                                pageIndex);

        // 初始化结果View
        mLayerResult.initControlObject(mActivity, mBaiduMap);
        // Called after initControlObject, which hands the layer the activity and map it needs;
        // searchIndex picks the entry shown first.
        mLayerResult.setPoiInfoExList(poiInfoExList, searchIndex);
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 取得各控件对象
        getControlObjects();

        // 设置各控件对象监听
        setControlObjects();
    }

    /**
     * 构建片段的视图并返回
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lbs_poi_result_in_map,
                container,
                false);

        return view;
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
        // onDestroyView has already removed the markers by now, so only the static reference is
        // left to clear.
        mBaiduMap = null;
        super.onDestroy();
    }

    /**
     * 将与此碎片相关联的所有资源释放
     */
    @Override
    public void onDestroyView() {
        // onDestroyView runs before onDestroy, so the markers leave the shared map as soon as this
        // fragment's view is torn down.
        MarkerManagerLogic.getInstance().removeSearchListMarker();

        super.onDestroyView();
    }

    @Override
    protected void updateArguments(Bundle data) {

    }
}
