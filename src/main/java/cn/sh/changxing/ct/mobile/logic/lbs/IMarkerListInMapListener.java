/*
 * Callbacks for showing a list of POI markers on a Baidu map, highlighting one by its list index,
 * and clearing markers or focus.
 */
package cn.sh.changxing.ct.mobile.logic.lbs;

import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;

import com.baidu.mapapi.map.BaiduMap;

import java.util.List;

public interface IMarkerListInMapListener {
  public void showMarker(BaiduMap baiduMap, List<PoiInfoEx> poiList);
  public void removeMarker();
  public void highlightSelectMarker(BaiduMap baiduMap, int selectIndex);
  public void clearFocusMarker();
}
