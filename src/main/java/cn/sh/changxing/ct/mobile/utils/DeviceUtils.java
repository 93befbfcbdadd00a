/*
 * Builds a device identifier from the hardware serial. It is prefixed APAD_ when the screen
 * diagonal is 6 inches or more, and APHONE_ otherwise.
 */
package cn.sh.changxing.ct.mobile.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 设备信息工具类
 *
 */
public class DeviceUtils {
	private Context mContext;
	
	public DeviceUtils(Context context) {
		mContext = context;
	}

	/**
	 * 获取设备ID
	 * @return
	 */
	public String getDeviceId(){
		String SerialNumber = Build.SERIAL; 
		String deviceId;
		if(isPad()){
			deviceId = "APAD_" + SerialNumber;
		}else{
			deviceId = "APHONE_" + SerialNumber;
		}
		return deviceId;
	}
	
	/**
	 * 判断是否平板
	 * @return <code>true</code> 是平板
	 */
	private boolean isPad(){
		// 屏幕尺寸
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		double digonalPixels = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2));
		// Divides the pixel diagonal by pixels per inch, taken as 160 times density. For example,
		// 1080x1920 at density 3 gives about 2203/480, or 4.6 inches, which counts as a phone.
		double screenSize = digonalPixels / (160.f * dm.density);
		return screenSize >= 6.0;
	}
}
