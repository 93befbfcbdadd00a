/*
 * Opens a popup bar when a favorited POI marker is tapped. It starts an activity through an
 * implicit action and passes the marker's POI as a Parcelable extra; any exception is printed and
 * swallowed.
 */
package cn.sh.changxing.ct.mobile.logic.lbs.marker;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.logic.lbs.entity.MarkerInfoEntity;

public class FavoritedPoiMarkerType extends BaseMarkerType {

	/**
	 * 在收藏等位置点上
	 */
	@Override
	public void onMarkerClick(MarkerInfoEntity markerInfoEntity) {

		try {
			Context context = EnvInfo.getInstance().getAppContext();
			Intent intent = new Intent(
					"cn.sh.changxing.ct.mobile.action.LBS_SHOW_FAVORITED_POI_POPUP_BAR");
			intent.putExtra("ShownPoiInfo",
					(Parcelable) markerInfoEntity.getPoiInfoEx());
			// NEW_TASK is required because the launch uses the application context rather than an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(intent);
		} catch (Exception e) {
			System.err.println("Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}
}
