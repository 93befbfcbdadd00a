/*
 * Handles a tap on a camera marker. It first recenters the shared Baidu map on the marker's POI
 * location without animation. Then, if the marker's tag holds a GlobalEyeEntity, it launches the
 * video activity with that camera's id, type, name and coordinates as extras. Any exception along
 * the way is printed and swallowed, including a null POI or a tag of the wrong type.
 */
package cn.sh.changxing.ct.mobile.logic.lbs.marker;

import android.content.Context;
import android.content.Intent;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.activity.GlobalEyesVideoActivity;
import cn.sh.changxing.ct.mobile.bdmap.BdLbsManagerAdapter;
import cn.sh.changxing.ct.mobile.logic.lbs.entity.MarkerInfoEntity;
import cn.sh.sis.globaleyes.constas.GlobalEyeConstants;
import cn.sh.sis.globaleyes.entity.GlobalEyeEntity;

import com.baidu.mapapi.map.BaiduMap;

public class GlobalEyeMarkerType extends BaseMarkerType {

	@Override
	public void onMarkerClick(MarkerInfoEntity markerInfoEntity) {

        try {
            BdLbsManagerAdapter bdLbsManagerAdapter = BdLbsManagerAdapter.getInstance();
            BaiduMap baiduMap = bdLbsManagerAdapter.getBaiduMap();
            
            /* 跳转到标识在地图上的中心 */
            bdLbsManagerAdapter.jumpMapLocWithoutAnimation(baiduMap, markerInfoEntity.getPoiInfoEx().location);
            
            /* 附加数据中有GlobalEye实体时启动视频Activity */
            GlobalEyeEntity entity = (GlobalEyeEntity)markerInfoEntity.getTag();
            // A null tag leaves only the recenter. A tag of another type throws ClassCastException
            // after the map has already moved, and the catch below absorbs it.
            if(null != entity) {
                Context context = EnvInfo.getInstance().getAppContext();
                Intent intent = new Intent(context,GlobalEyesVideoActivity.class);
                // The extra keys, including the spaced "device type", must match the names the
                // receiving activity reads.
                intent.putExtra("geyeId", entity.getCameraId());
                intent.putExtra("geyetype", entity.getCameraType());
                intent.putExtra("puName", entity.getCameraName());
                intent.putExtra("latitude", entity.getLatitudeSecond128());
                intent.putExtra("longitude", entity.getLongitudeSecond128());
                intent.putExtra("plid", GlobalEyeConstants.Plid.CHINATEL_CAR_MACHINE.getOriginal());
                intent.putExtra("device type", GlobalEyeConstants.DeviceType.ANDROID.getOriginal());
                // NEW_TASK is needed because startActivity is called on the application context,
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            } 
        } catch (Exception e) {
            System.err.println("Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

}
