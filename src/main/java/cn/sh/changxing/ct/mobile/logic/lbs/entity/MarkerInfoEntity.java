package cn.sh.changxing.ct.mobile.logic.lbs.entity;

import cn.sh.changxing.ct.mobile.bdmap.PoiInfoEx;
import cn.sh.changxing.ct.mobile.logic.lbs.marker.BaseMarkerType;

/**
 * 
 * <Marker数据实体>
 */
public class MarkerInfoEntity {
    
    /** Marker标识类型 **/
    private BaseMarkerType mMarkerType;
    /** poi数据  **/
    private PoiInfoEx mPoiInfoEx;
    /** 附加数据**/
    private Object mTag;

    /**
     * @param userMarkerType Marker标识类型
     * @param poiInfoEx poi数据
     */
    public MarkerInfoEntity(BaseMarkerType userMarkerType, PoiInfoEx poiInfoEx) {
        // Set once here with no setters. The marker type decides what a click does, and the tag
        // stays null until setTag is called.
        mMarkerType = userMarkerType;
        mPoiInfoEx = poiInfoEx;
    }

    /**
     * 获取Marker标识类型
     * 
     * @return Marker标识类型
     */
    public BaseMarkerType getUserMarkerType() {
        return mMarkerType;
    }

    /**
     * 获取poi数据
     * 
     * @return poi数据
     */
    public PoiInfoEx getPoiInfoEx() {
        return mPoiInfoEx;
    }

    /**
     * 设置Marker 附加数据信息
     * 
     * @param mTag
     *            Marker 附加时需要使用的数据
     */
    public void setTag(Object mTag) {
        this.mTag = mTag;
    }

    /**
     * 获取Marker 附加数据
     * 
     * @return Marker 附加时需要使用的数据
     */
    public Object getTag() {
        // Null unless setTag was called. GlobalEyeMarkerType casts this value to GlobalEyeEntity.
        return mTag;
    }
}
