/*
 * Sends a weather-index POST for one city and one index code through a Volley queue and reports
 * the first returned index to a registered listener. After setReqResultListener, startWeatherIndex
 * calls getWeatherIndex. That method refills reused field objects into a two-level body: a city
 * list holding one city entry, whose own list holds one index-code entry. The response is parsed
 * as HttpEntityResponse<WeatherIndexResBodyEntity>, and the first index of the first city is
 * copied into a new IndexInfoResBodyEntity. canceltWeatherIndex drops pending requests by the
 * class-name tag.
 */
package cn.sh.changxing.ct.mobile.cloud.weather;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.cloud.weather.entity.CityIdsReqBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.weather.entity.IndexInfoResBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.weather.entity.WeatherIndexInfoResBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.weather.entity.WeatherIndexReqBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.weather.entity.WeatherIndexResBodyEntity;
import cn.sh.changxing.ct.mobile.cloud.weather.entity.WeatherIndexsReqBodyEntity;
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

public class WeatherIndex {
	/**
	 * Fail receives the response head when the server answered, and null when Volley's error
	 * listener fires.
	 */
	public interface OnWeatherIndexListener {
    	public void onWeatherIndexSuccess(IndexInfoResBodyEntity resBody);
    	public void onWeatherIndexFail(ResponseHead resHead);
	}
	
    private Context mContext;
    private RequestQueue mRequestQueue;
    private OnWeatherIndexListener mOnWeatherIndexListener;
    // 天气指数信息
    ArrayList<CityIdsReqBodyEntity> mCityIdsList;
    ArrayList<WeatherIndexsReqBodyEntity> mWeatherIndexsList;
    // 天气指数参数
    WeatherIndexsReqBodyEntity mWeatherIndexs;
    CityIdsReqBodyEntity mCityIds;
    
    public WeatherIndex(Context context) {
    	mRequestQueue = RequestQueueFactory.getInstance(
    			context).getRuquestQueue(
    					RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
    	mContext = context;
    	// 天气指数参数
    	mWeatherIndexs = new WeatherIndexsReqBodyEntity();
    	mCityIdsList = new ArrayList<CityIdsReqBodyEntity>();
    	mWeatherIndexsList = new ArrayList<WeatherIndexsReqBodyEntity>();
    	mCityIds = new CityIdsReqBodyEntity();
    }
    
    /**
     * Must be set before startWeatherIndex, because each response path calls this listener without
     * a null check.
     */
    public void setReqResultListener(OnWeatherIndexListener aOnWeatherIndexListener) {
    	mOnWeatherIndexListener = aOnWeatherIndexListener;
    }
    
  //-----------------------------------------------------
  	//  天气指数
  	//-----------------------------------------------------
      public void startWeatherIndex(String aUrl, String aCityId, String aIndexCode) {
    	  getWeatherIndex(aUrl, aCityId, aIndexCode);
  	}

      /**
       * Cancels every request in the queue tagged "WeatherIndex". RealWeather tags its requests
       * with its own class name, so they are untouched even on the same queue type.
       */
      public void canceltWeatherIndex() {
    		mRequestQueue.cancelAll(getClass().getSimpleName().toString());
  	}

    private void getWeatherIndex(String aUrl, String aCityId, String aIndexCode) {
    	// Both lists and their single entries are fields shared across calls. Clearing first keeps
    	// each list at one entry, since the same objects are added again below.
    	mCityIdsList.clear();
    	mWeatherIndexsList.clear();
    	WeatherIndexReqBodyEntity weatherReqBody = new WeatherIndexReqBodyEntity();

    	mWeatherIndexs.setIndexCode(aIndexCode);
    	mWeatherIndexsList.add(mWeatherIndexs);
    	mCityIds.setCityId(aCityId);
    	// setCityList on the city entry takes the index-code list, so the index code is nested
    	// inside the city entry rather than placed beside it.
    	mCityIds.setCityList(mWeatherIndexsList);
    	mCityIdsList.add(mCityIds);
    	
    	weatherReqBody.setCityList(mCityIdsList);
    	
    	HttpEntityRequest<WeatherIndexReqBodyEntity> weatherRequest = new HttpEntityRequest<WeatherIndexReqBodyEntity>();
    	weatherRequest.setBody(weatherReqBody);
    	Log.d(getClass().getSimpleName(), weatherRequest.toString());
    	
    	JacksonRequest<HttpEntityResponse<WeatherIndexResBodyEntity>> jacksonRequest = new JacksonRequest<HttpEntityResponse<WeatherIndexResBodyEntity>>(Method.POST,
    			aUrl, weatherRequest,
                new TypeReference<HttpEntityResponse<WeatherIndexResBodyEntity>>() {
                },
                HttpUtils.getCommHttpHeader(mContext),
                mContext,
                new Response.Listener<HttpEntityResponse<WeatherIndexResBodyEntity>>() {
                    @Override
                    public void onResponse(HttpEntityResponse<WeatherIndexResBodyEntity> weatherIndex) {
                    	IndexInfoResBodyEntity indexRes = new IndexInfoResBodyEntity();
                    	// 响应头参数
                    	ResponseHead resHead = weatherIndex.getHead();
                    	// The listener gets one of four results: fail with the head when resCode
                    	// is not "0" or either list is empty, success with code and content
                    	// otherwise, and fail with null from the error listener.
                    	if ("0".equals(resHead.getResCode()))  {
                    		Log.d(getClass().getSimpleName(), weatherIndex.toString());
                    		// 如果无数据
                    		if (weatherIndex.getBody().getCityList().size() == 0) {
                                mOnWeatherIndexListener.onWeatherIndexFail(resHead);
                    		// 如果有数据
                    		} else {
                    			// 获取城市列表
		                    	WeatherIndexInfoResBodyEntity weather = weatherIndex.getBody().getCityList().get(0);
		                    	// The return keeps the get(0) below from running on an empty index
		                    	// list; an empty city list is handled by the branch above.
		                    	if (weather.getWeatherIndexInfo().size() == 0) {
		                    		mOnWeatherIndexListener.onWeatherIndexFail(resHead);
		                    		return;
		                    	}
		                    	// Only the first index of the first city is used, and only its
		                    	// code and content are copied into the fresh entity.
		                    	IndexInfoResBodyEntity index = (IndexInfoResBodyEntity) weather.getWeatherIndexInfo().get(0);
                    			indexRes.setIndexCode(index.getIndexCode());
                    			indexRes.setIndexContent(index.getIndexContent());
                    			mOnWeatherIndexListener.onWeatherIndexSuccess(indexRes);
                    		}
                    	} else {
                            mOnWeatherIndexListener.onWeatherIndexFail(resHead);
                    	}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	mOnWeatherIndexListener.onWeatherIndexFail(null);
                    }
                });
    	jacksonRequest.setTag(getClass().getSimpleName().toString());
        mRequestQueue.add(jacksonRequest);
    }
}
