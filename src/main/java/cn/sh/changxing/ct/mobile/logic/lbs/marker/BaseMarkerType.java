package cn.sh.changxing.ct.mobile.logic.lbs.marker;

import cn.sh.changxing.ct.mobile.logic.lbs.entity.MarkerInfoEntity;

/**
 * Subclasses decide what a click on a marker of their kind does.
 */
public abstract class BaseMarkerType {

    /**
     * on MarkerClick
     * 
     * @param markerInfoEntity mark info
     */
	public abstract void onMarkerClick(MarkerInfoEntity markerInfoEntity);
}
