/*
 * Looks up city and district codes by name. The codes come from parallel string-array resources,
 * loaded once into two maps by a lazily created singleton. For four municipalities, getCityCode
 * adds 100 to the stored city code, while getCityCodeForWeather returns the stored code unchanged.
 */
package cn.sh.changxing.ct.mobile.utils;

import android.content.Context;

import cn.sh.changxing.ct.mobile.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据城市名获取城市中间层编码
 *
 */
public class DistrictCodeUtils {

	private static DistrictCodeUtils sCityIdUtils = null;

	private Map<String, String> mCityCode = null;

	private Map<String, String> mDistrictCode = null;

	private final String CITY_NAME_SHANGHAI = "上海市";
	
	private final String CITY_NAME_BEIJING = "北京市";
	
	private final String CITY_NAME_CHONGQING = "重庆市";

	private final String CITY_NAME_TIANJING = "天津市";

	/**
	 * Names and codes are paired by index, so each name array and its code array must stay in the
	 * same order. A code array shorter than its name array throws ArrayIndexOutOfBoundsException,
	 * and a repeated name keeps the last code.
	 */
	private DistrictCodeUtils(Context context) {
		mCityCode = new HashMap<String, String>();
		String[] strCity = context.getResources().getStringArray(
				R.array.city_name);
		String[] strCode = context.getResources().getStringArray(
				R.array.city_code);
		for (int i = 0; i < strCity.length; i++) {
			mCityCode.put(strCity[i], strCode[i]);
		}

		mDistrictCode = new HashMap<String, String>();
		String[] strDistrictName = context.getResources().getStringArray(
				R.array.district_name);
		String[] strDistrictCode = context.getResources().getStringArray(
				R.array.district_code);
		for (int i = 0; i < strDistrictName.length; i++) {
			mDistrictCode.put(strDistrictName[i], strDistrictCode[i]);
		}
	}

	/**
	 * @return 获取城市ID工具类单例
	 */
	public synchronized static DistrictCodeUtils getInstance(Context context) {
		// Creation is synchronized, so concurrent first calls build the maps only once. Only the
		// Context from the first call is ever read.
		if (sCityIdUtils == null) {
			sCityIdUtils = new DistrictCodeUtils(context);
		}
		return sCityIdUtils;
	}

	/**
	 * 根据城市名获取城市中间层ID
	 * 
	 * @param cityname
	 * @return
	 */
	public String getCityCode(String cityname) {
		String result = "";
		// For the four municipalities, the stored code is parsed and 100 is added, so a stored
		// 310000 becomes 310100. A null cityname throws NullPointerException, and a municipality
		// missing from the map makes parseInt throw NumberFormatException.
		if (cityname.equals(CITY_NAME_SHANGHAI) || cityname.equals(CITY_NAME_BEIJING) || cityname.equals(CITY_NAME_CHONGQING) || cityname.equals(CITY_NAME_TIANJING)) {
			result = String.valueOf((Integer.parseInt(mCityCode.get(cityname)) + 100));
		} else {
			// Other names return the stored code, or null when the name is not in the resource
			// array.
			result = mCityCode.get(cityname);
		}
		return result;
	}
	
	/**
	 * 根据城市名获取用于天气的城市编码
	 * @param cityname
	 * @return
	 */
	public String getCityCodeForWeather(String cityname) {
		String result = "";
		result = mCityCode.get(cityname);
		return result;
	}

	/**
	 * 获取区县的编码
	 * 
	 * @param districtname
	 * @return
	 */
	public String getDistrictCode(String districtname) {
		return mDistrictCode.get(districtname);
	}
}
