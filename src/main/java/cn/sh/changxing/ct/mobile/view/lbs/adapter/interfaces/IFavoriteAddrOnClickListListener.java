package cn.sh.changxing.ct.mobile.view.lbs.adapter.interfaces;

import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;

/**
 * Clicks on a row of the favorite address list and on its buttons.
 */
public interface IFavoriteAddrOnClickListListener {
	public void onClickFavoriteAddrListener(PoiInfoEx poiInfo, int position);

	public void onClickNearbyListener(PoiInfoEx poiInfo);

	public void onClickShareListener(PoiInfoEx poiInfo);

	public void onClickCollectListener(PoiInfoEx poiInfo);

	public void onClickGoListener(PoiInfoEx poiInfo);
}
