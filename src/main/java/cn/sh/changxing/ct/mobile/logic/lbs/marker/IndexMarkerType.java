/*
 * Marker type whose tap handler is empty, so tapping these markers does nothing.
 */
package cn.sh.changxing.ct.mobile.logic.lbs.marker;

import cn.sh.changxing.ct.mobile.logic.lbs.entity.MarkerInfoEntity;

public class IndexMarkerType extends BaseMarkerType {

	@Override
	public void onMarkerClick(MarkerInfoEntity markerInfoEntity) {

	}
}
