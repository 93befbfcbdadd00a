/*
 * Shows the current city's weather and a car-wash index in the home page header, driven by
 * periodic location fixes. onActivityCreated finds the views, wires the menu button, builds the
 * location client and the two HTTP requesters, and shows any cached weather from today. After
 * onResume starts location, each fix that names a new city posts a message to mHandler, which
 * turns the city name into a code and requests real-time weather. Success stores the result in
 * mWeatherInfo and then requests the index; index success fills the views and saves everything to
 * preferences. Failures come back through mHandler and retry using the shared mTry counter.
 */
package cn.sh.changxing.ct.mobile.fragment.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.HomePageActivity;
import cn.sh.changxing.ct.mobile.cloud.weather.RealWeather;
import cn.sh.changxing.ct.mobile.cloud.weather.WeatherCodeUtils;
import cn.sh.changxing.ct.mobile.cloud.weather.WeatherIndex;
import cn.sh.changxing.ct.mobile.cloud.weather.entity.IndexInfoResBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.weather.entity.WeatherInfoResBodyEntity;
import cn.sh.changxing.ct.mobile.comm.FragmentEx;
import cn.sh.changxing.ct.mobile.preference.adapter.WeatherDataAdapter;
import cn.sh.changxing.ct.mobile.utils.DistrictCodeUtils;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * @className: HeaderFragment.java
 * @otherDescription: OnRealWeatherListener 接口用于实时天气请求
 * 				      OnWeatherIndexListener 接口用于实时天气指数请求
 */
public class HeaderFragment extends FragmentEx 
	implements View.OnClickListener, RealWeather.OnRealWeatherListener, WeatherIndex.OnWeatherIndexListener, BDLocationListener  {
	
	/**
	 * Static, so one logger serves every instance; lifecycle and request tracing go here, while
	 * TAG below is used with android.util.Log.
	 */
	private static MyLogger logger = MyLogger.getLogger(HeaderFragment.class.getSimpleName());
	//activity
	private HomePageActivity mActivity;
	
	//主界面内的元素	:打开“我”\天气图片\地址\天气状况\气温\车辆洗护指数
	private ImageButton mImgbtnOpenUserInfo;
	private ImageView mIvWeatherPic;
	private TextView mTvCityName;
	private TextView mTvWeatherStatus;
	private TextView mTvTemperature;
	private TextView mTvVehicleClean;
	
	private String TAG = getClass().getSimpleName();
	
	
	//定位使用的对象
	public LocationClient mLocationClient = null;	
	//请求天气http
	private RealWeather mRealWeatherHttpReq;
	private WeatherIndex mWeatherIndexHttpReq;
	private String mResResult;
	/**
	 * Resolved from mCityName in mHandler; getWashIndex and the onResume refresh both read it, so
	 * the index is always requested for the last resolved code.
	 */
	private String mCityCode;
	/**
	 * Last city name reported by location; onReceiveLocation compares against it so repeated fixes
	 * in the same city trigger no new request.
	 */
	private String mCityName;
	/**
	 * Holds the real-time weather between the weather response and the index response, because the
	 * views are filled only once the index arrives.
	 */
	WeatherInfoResBodyEntity mWeatherInfo;
	/**
	 * One retry counter shared by both request kinds; it is reset to 0 on a new city, on resume
	 * and on weather success.
	 */
	private int mTry = 0;
	/**
	 * Preference store that caches the last full result so the header can show it before any
	 * request completes.
	 */
	WeatherDataAdapter mWeatherSharedPref;
	
	/**
	 * All request results and location changes are posted here, so retries and fallback view
	 * updates run in this handler rather than inside the callbacks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String msgTmp = mActivity.getResources().getString(R.string.homepage_weather_update_msg_ng); 
			switch (msg.what) {
			// Trace: mTry goes 0→1 and retries, 1→2 and retries, then 2→3 and stops, so three
			// requests in all before giving up.
			case WeatherCodeUtils.GET_REAL_TIME_FAIL:
				//real weather request failed: retry up to 3 times
				mTry++;
				// The code is re-resolved from the current mCityName before retrying, so a city
				// change between attempts is picked up.
				mCityCode = DistrictCodeUtils.getInstance(mActivity).getCityCodeForWeather(mCityName);
				if (mTry < 3) {
					getRealWeather(mCityCode);
				}
				break;
			case WeatherCodeUtils.GET_LOACTION_SUCESS:
				//get new city name's weatherCode and update weather reports
				mTry = 0;
				mCityCode = DistrictCodeUtils.getInstance(mActivity).getCityCodeForWeather(mCityName);
				// A city name with no known weather code leaves the header unchanged instead of
				// sending an empty code.
				if(!TextUtils.isEmpty(mCityCode))
				getRealWeather(mCityCode);
				break;
			case WeatherCodeUtils.GET_WEATHER_INDEX_SUCESS:
				//weather index updated
				Log.d(TAG, "Weather update Ok" + mResResult);
				
				break;
			// After three index failures the weather from mWeatherInfo is still shown; the
			// wash-index view keeps its previous text.
			case WeatherCodeUtils.GET_WEATHER_INDEX_FAIL:
				//weather index request failed: retry up to 3 times, then show the weather alone
				mTry++;
				if (mTry < 3) {
					getWashIndex(mCityCode);
				} else {
					// WEATHER_PIC is keyed by the integer form of the service's weather code.
					mIvWeatherPic.setImageResource(WeatherCodeUtils.WEATHER_PIC.get(Integer.parseInt(mWeatherInfo.getWeatherCode())));
					mTvCityName.setText(mWeatherInfo.getCityName());
					mTvWeatherStatus.setText(mWeatherInfo.getWeather());
					mTvTemperature.setText(mWeatherInfo.getTemperature()+"" + "°C");
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
		logger.d("-----头部 onResume---------------");
		// Registering before start lets the first fix reach onReceiveLocation.
		mLocationClient.registerLocationListener(this);
		mLocationClient.start();
		// Refreshes the known city right away, since onReceiveLocation posts only when the city
		// name changes and would not refresh an unchanged city.
		if(!TextUtils.isEmpty(mCityCode)){
			mTry = 0;
			getRealWeather(mCityCode);
		}
	}

	@Override
	public void onPause() {
		logger.d("-----头部 onPause---------------");
		// Location updates stop while the fragment is paused and resume in onResume.
		mLocationClient.unRegisterLocationListener(this);
		mLocationClient.stop();
		super.onPause();
	}
	
	@Override
	protected void updateArguments(Bundle data) {
		
	}

	/**
	 * 
	 * @Title: getControlObjects 
	 * @return void 返回类型 
	 */
	private void getControlObjects() {
		// Views are looked up on the activity, not on this fragment's root, so the header layout
		// must already be attached when onActivityCreated runs.
		mActivity = (HomePageActivity)getActivity();
		mImgbtnOpenUserInfo = (ImageButton)mActivity.findViewById(R.id.imgbtn_homepage_open_user_info);
		mIvWeatherPic = (ImageView)mActivity.findViewById(R.id.iv_homepage_weather_pic);
		mTvCityName = (TextView)mActivity.findViewById(R.id.tv_homepage_weather_city_name);
		mTvWeatherStatus = (TextView)mActivity.findViewById(R.id.tv_homepage_weather_status);
		mTvTemperature = (TextView)mActivity.findViewById(R.id.tv_homepage_weather_temperature);
		mTvVehicleClean = (TextView)mActivity.findViewById(R.id.tv_homepage_weather_vehicle_clean);
	}
	
	private void setControlObjects() {
		mImgbtnOpenUserInfo.setOnClickListener(this);
	}
	
	private void initObject(){
		mLocationClient = new LocationClient(mActivity);		
		LocationClientOption option = new LocationClientOption();
		//可选，设置定位模式，默认高精度
		//LocationMode.Hight_Accuracy：高精度；
		//LocationMode. Battery_Saving：低功耗；
		//LocationMode. Device_Sensors：仅使用设备；
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		//可选，设置返回经纬度坐标类型，默认百度经纬度
		//gcj02：国测局经纬度坐标系；
		//bd09：百度墨卡托坐标系；
		//bd09ll：百度经纬度坐标系；
		//如果配置postion自动转换坐标类型,则定位结果也为bd09ll
		option.setCoorType("bd09ll");
		// Asks for repeated fixes every LOCATION_TIME_PERIOD; each one arrives in
		// onReceiveLocation.
		option.setScanSpan(WeatherCodeUtils.LOCATION_TIME_PERIOD);
		// Address data is required for BDLocation.getCity to return a city name.
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		//实现实时天气
		mRealWeatherHttpReq = new RealWeather(mActivity);
		mRealWeatherHttpReq.setReqResultListener(this);
		//实现实时天气指数
		mWeatherIndexHttpReq = new WeatherIndex(mActivity);
		mWeatherIndexHttpReq.setReqResultListener(this);
		
		// Starts empty and is filled field by field in onRealWeatherSuccess.
		mWeatherInfo = new WeatherInfoResBodyEntity();
		mWeatherSharedPref = new WeatherDataAdapter(mActivity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		return inflater.inflate(R.layout.fragment_homepage_header, container, false);
	}
	
	/**
	 * Cancels both requesters; called from onDestroy.
	 */
	private void stopWeatherRequest() {
		mRealWeatherHttpReq.cancelRealWeather();
		mWeatherIndexHttpReq.canceltWeatherIndex();
	}
	
	/**
	 * 
	 * @Title: getRealWeather 
	 * @Description: 获取天气信息
	 * @param cityId 城市代码
	 * @return void    返回类型 
	 */
	private void getRealWeather(String cityId) {
		logger.i("------getRealWeather----------");
		// The full URL is the shared base resource followed by the weather path resource.
		String tspUrl = mActivity.getResources().getString(R.string.url_tsp_local) 
				+ mActivity.getResources().getString(R.string.url_weather_real);
		mRealWeatherHttpReq.startRealWeather(tspUrl, cityId);
	}
	
	/**
	 * 
	 * @Title: getWashIndex 
	 * @Description: 获取洗车指数等信息
	 * @param cityId 城市代码
	 * @return void    返回类型 
	 */
	private void getWashIndex(String cityId) {
		// Fixed index code sent with every index request.
		String indexCode = "2";
		String tspUrl = mActivity.getResources().getString(R.string.url_tsp_local) 
				+ mActivity.getResources().getString(R.string.url_weather_index);
		mWeatherIndexHttpReq.startWeatherIndex(tspUrl, cityId, indexCode);
	}
	
	/**
	 * 
	 * 方法名称: getWeatherSharedPref
	 * 方法描述:	获得sharedPreferences 中的天气参数
	 * @return: void
	 */
	private void getWeatherSharedPref() {
		// Runs only when a cached release time exists.
		if(!"".equals(mWeatherSharedPref.getReleaseTime()) && mWeatherSharedPref.getReleaseTime() != null ){
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.CHINA);
			String date = sDateFormat.format(new Date());
			Log.d(TAG,mWeatherSharedPref.getReleaseTime());
			// The first 10 characters are the yyyy-MM-dd part in both strings, so cached data is
			// shown only if it was released on today's calendar date.
			String spDate = mWeatherSharedPref.getReleaseTime().substring(0,10);
			Log.d(TAG,"SharedPrefdate:"+ spDate);
			String sysDate = date.substring(0,10);
			Log.d(TAG,"System:"+ sysDate);
			if(spDate.equals(sysDate)){//当数据为当日数据时，显示数据
				int iWeatherCode = Integer.parseInt(mWeatherSharedPref.getWeatherCode());
				mIvWeatherPic.setImageResource(WeatherCodeUtils.WEATHER_PIC.get(iWeatherCode));	
				mTvCityName.setText(mWeatherSharedPref.getCityName());
				mTvWeatherStatus.setText(mWeatherSharedPref.getWeather());
				mTvTemperature.setText(mWeatherSharedPref.getTemperature()+"" + "°C");
				mTvVehicleClean.setText(mWeatherSharedPref.getIndexContent());
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		// Order matters: views first, then listeners, then initObject, which creates
		// mWeatherSharedPref that getWeatherSharedPref reads.
		getControlObjects();
		setControlObjects();
		initObject();
		getWeatherSharedPref();
	}
	
	@Override
	public void onDestroy() {	
		stopWeatherRequest();
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_homepage_open_user_info:
			mActivity.showMenu();
			break;
		default:
			break;
		}		
	}

	@Override
	public void onRealWeatherSuccess(WeatherInfoResBodyEntity weatherInfo) {
		//取出参数进行页面设置
		mWeatherInfo.setCityId(weatherInfo.getCityId());
		mWeatherInfo.setWeatherCode(weatherInfo.getWeatherCode());
		mWeatherInfo.setCityName(weatherInfo.getCityName());
		mWeatherInfo.setWeather(weatherInfo.getWeather());
		mWeatherInfo.setTemperature(weatherInfo.getTemperature());
		mWeatherInfo.setReleaseTime(weatherInfo.getReleaseTime());
		//根据城市代码获得天气指数
		mTry = 0;
		// Requests the index with mCityCode, the code used for the weather request, not with the
		// city id from the response.
		getWashIndex(mCityCode);
	}

	@Override
	public void onRealWeatherFail(ResponseHead head) {
		// Failure is passed to mHandler, which counts and retries.
		Message msg = new Message();
		msg.what = WeatherCodeUtils.GET_REAL_TIME_FAIL;
		msg.obj = head;
		mHandler.sendMessage(msg);
		
	}

	@Override
	public void onWeatherIndexSuccess(IndexInfoResBodyEntity index) {
		// The index response carries only index content, so the weather fields come from the copy
		// saved in onRealWeatherSuccess.
		int iWeatherCode = Integer.parseInt(mWeatherInfo.getWeatherCode());
		mIvWeatherPic.setImageResource(WeatherCodeUtils.WEATHER_PIC.get(iWeatherCode));	
		mTvCityName.setText(mWeatherInfo.getCityName());
		mTvWeatherStatus.setText(mWeatherInfo.getWeather());
		mTvTemperature.setText(mWeatherInfo.getTemperature()+"" + "°C");
		mTvVehicleClean.setText(index.getIndexContent());
		//将天气参数和天气指数信息存入sharedPreferences中
		mWeatherSharedPref.saveWeatherData(mWeatherInfo.getCityId(), mWeatherInfo.getCityName(),
				mWeatherInfo.getWeatherCode(), mWeatherInfo.getWeather(), mWeatherInfo.getTemperature(),
				mWeatherInfo.getReleaseTime(), index.getIndexContent());
		Message msg = new Message();
		msg.what = WeatherCodeUtils.GET_WEATHER_INDEX_SUCESS;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onWeatherIndexFail(ResponseHead head) {
		Message msg = new Message();
		msg.what = WeatherCodeUtils.GET_WEATHER_INDEX_FAIL;
		msg.obj = head;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// An empty city is ignored; only a different non-empty name updates mCityName and starts a
		// new lookup.
		String temName = location.getCity();
		if(TextUtils.isEmpty(temName)){
			logger.d("---onReceiveLocation ---get city name fail return---");
		}else{
			logger.d("---onReceiveLocation ---get city name:"+temName);
			if(!temName.equals(mCityName)){
				mCityName = temName;
				Message msg = new Message();
				msg.what = WeatherCodeUtils.GET_LOACTION_SUCESS;
				mHandler.sendMessage(msg);
			}
		}
	}	
}
