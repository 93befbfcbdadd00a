/*
 * Sends a single-city current-weather POST through a Volley request queue and reports the outcome
 * to one registered listener. The caller sets the listener and then calls startRealWeather.
 * getRealWeather refills the reused request-body fields, wraps them in a JacksonRequest tagged
 * with the class name, and queues it. Only the first weather entry of the parsed
 * HttpEntityResponse<RealWeatherResBodyEntity> is passed on, copied into a new
 * WeatherInfoResBodyEntity. cancelRealWeather drops pending requests by that same tag.
 */
package cn.sh.changxing.ct.mobile.cloud.weather;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.cloud.weather.entity.CityIdReqBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.weather.entity.RealWeatherReqBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.weather.entity.RealWeatherResBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.weather.entity.WeatherInfoResBodyEntity;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

public class RealWeather {
	/**
	 * Fail receives the response head when the server answered, and null when Volley's error
	 * listener fires instead of delivering a parsed response.
	 */
	public interface OnRealWeatherListener {
    	public void onRealWeatherSuccess(WeatherInfoResBodyEntity resBody);
    	public void onRealWeatherFail(ResponseHead resHead);
	}
	
    private Context mContext;
    private String mResult = "";
    private RequestQueue mRequestQueue;
    private OnRealWeatherListener mOnRealWeatherListener;
    // 实时天气信息
    ArrayList<CityIdReqBodyEntity> mCityList;
    // 实时天气参数
    CityIdReqBodyEntity mCityId;
    
    /**
     * The queue comes from RequestQueueFactory with TYPE_LOGIN, the same queue type WeatherIndex
     * asks for, so the two classes' requests are told apart only by their tags.
     */
    public RealWeather(Context context) {
    	mRequestQueue = RequestQueueFactory.getInstance(
    			context).getRuquestQueue(
    					RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
    	mContext = context;
    	// 实时天气信息
    	mCityList = new ArrayList<CityIdReqBodyEntity>();
    	// 实时天气参数
    	mCityId = new CityIdReqBodyEntity();
    }
    
    /**
     * Must be called before startRealWeather, because every response path calls this listener
     * without a null check.
     */
    public void setReqResultListener(OnRealWeatherListener aOnRealWeatherListener) {
    	mOnRealWeatherListener = aOnRealWeatherListener;
    }
    
  //-----------------------------------------------------
  	//  实时天气
  	//-----------------------------------------------------
      public void startRealWeather(String aUrl, String aCityId) {
    		getRealWeather(aUrl, aCityId);
  	}

      /**
       * Cancels every request in the queue tagged "RealWeather", the tag set before queueing, so
       * requests from other RealWeather instances on the same queue are dropped too.
       */
      public void cancelRealWeather() {
    		mRequestQueue.cancelAll(getClass().getSimpleName().toString());
  	}

    private void getRealWeather(String aUrl, String aCityId) {
    	// The list and mCityId are fields reused by each call, so the list is cleared first to
    	// keep the body at exactly one city entry; without the clear, the same object would be
    	// appended again on each call.
    	mCityList.clear();
    	RealWeatherReqBodyEntity realReqBody = new RealWeatherReqBodyEntity();
    	mCityId.setCityId(aCityId);
    	mCityList.add(mCityId);
    	realReqBody.setCityList(mCityList);
    	
    	HttpEntityRequest<RealWeatherReqBodyEntity> realRequest = new HttpEntityRequest<RealWeatherReqBodyEntity>();
    	realRequest.setBody(realReqBody);
    	Log.d(getClass().getSimpleName(), realRequest.toString());
    	
    	JacksonRequest<HttpEntityResponse<RealWeatherResBodyEntity>> jacksonRequest = new JacksonRequest<HttpEntityResponse<RealWeatherResBodyEntity>>(Method.POST,
    			aUrl, realRequest,
                new TypeReference<HttpEntityResponse<RealWeatherResBodyEntity>>() {
                },
                HttpUtils.getCommHttpHeader(mContext),
                mContext,
                new Response.Listener<HttpEntityResponse<RealWeatherResBodyEntity>>() {
                    @Override
                    public void onResponse(HttpEntityResponse<RealWeatherResBodyEntity> real) {
                    	WeatherInfoResBodyEntity weather = new WeatherInfoResBodyEntity();
                    	// 响应参数
                    	ResponseHead resHead = real.getHead();
                		Log.d(getClass().getSimpleName(), real.toString());
                    	// Example: a resCode of "0" still leads to onRealWeatherFail, with that
                    	// "0" head, when the weather list is empty or the first entry's
                    	// weatherCode is null, "" or the text "null".
                    	if ("0".equals(real.getHead().getResCode())) {
                    		// The conditions rely on && short-circuiting, so size is checked
                    		// before get(0) and null is checked before equals.
                    		if (real.getBody().getWeatherInfo().size() != 0 && 
                    				real.getBody().getWeatherInfo().get(0).getWeatherCode() != null && 
                    				!real.getBody().getWeatherInfo().get(0).getWeatherCode().equals("") && 
                    				!real.getBody().getWeatherInfo().get(0).getWeatherCode().equals("null")) {
                    			// 返回实时天气信息参数
                    			WeatherInfoResBodyEntity weatherInfo = real.getBody().getWeatherInfo().get(0);
                    			// Only these six fields of the first entry are copied, and any
                    			// further entries are ignored.
                    			weather.setCityId(weatherInfo.getCityId());
                    			weather.setCityName(weatherInfo.getCityName());
                    			weather.setWeather(weatherInfo.getWeather());
                    			weather.setWeatherCode(weatherInfo.getWeatherCode());
                    			weather.setTemperature(weatherInfo.getTemperature());
                    			weather.setReleaseTime(weatherInfo.getReleaseTime());
                    			mOnRealWeatherListener.onRealWeatherSuccess(weather);
                    		} else {
                                mOnRealWeatherListener.onRealWeatherFail(resHead);
                    		}
                    	} else {
                            mOnRealWeatherListener.onRealWeatherFail(resHead);
                    	}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// A null head is how the listener learns that no parsed response exists.
                    	mOnRealWeatherListener.onRealWeatherFail(null);
                        Log.d(getClass().getSimpleName(), "onErrorResponse:" + mResult);
                    }
                });
    	jacksonRequest.setTag(getClass().getSimpleName().toString());
        mRequestQueue.add(jacksonRequest);
    }
}
