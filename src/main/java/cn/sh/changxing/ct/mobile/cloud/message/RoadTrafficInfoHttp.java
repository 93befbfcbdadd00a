/*
 * Posts a road-traffic-info request and reports the outcome through a listener. Each constructor
 * takes a message-type queue from RequestQueueFactory. start wraps the caller's
 * RoadTrafficInfoRequest in an HttpEntityRequest, sends it as a JacksonRequest tagged with the
 * class name, and parses the reply into HttpEntityResponse<RoadTrafficInfoResponse>. A result code
 * of "0" goes to onSuccessRoadTrafficInfo with the body, and any other code or a Volley error goes
 * to onFailRoadTrafficInfo. A listener has to be set, through the constructor or
 * setReqResultListener, before a response arrives. cancel drops the queued requests that carry the
 * tag.
 */
package cn.sh.changxing.ct.mobile.cloud.message;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.message.entity.RoadTrafficInfoRequest;
import cn.sh.changxing.ct.mobile.cloud.message.entity.RoadTrafficInfoResponse;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

public class RoadTrafficInfoHttp {
    
    public interface IOnRespReceiveRoadTrafficInfoListener {
        public void onSuccessRoadTrafficInfo(RoadTrafficInfoResponse roadTrafficInfoResponse );
        
        public void onFailRoadTrafficInfo(String error);
    }
    
    /**
     * The simple class name serves both as the log tag and as the request tag that cancel matches.
     * Every instance has this same value, so cancel removes any request with this tag in the queue
     * it holds, whichever instance started it.
     */
    private final String TAG = getClass().getSimpleName().toString();
    private RequestQueue mRequestQueue;
    private Context mContext ;
    private IOnRespReceiveRoadTrafficInfoListener mOnRespReceiveListener;
    
    public RoadTrafficInfoHttp(Context context){
        // Queue of the message type from the factory instance for this context, with the second
        // argument passed as given.
        mRequestQueue = RequestQueueFactory.getInstance(context)
                .getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_MESSAGE, 1);
        mContext = context;
    }
    
    /**
     * Same as the one-argument constructor, except that it also installs the listener at once.
     */
    public RoadTrafficInfoHttp(Context context, IOnRespReceiveRoadTrafficInfoListener roadTrafficInfoListener){
        mRequestQueue = RequestQueueFactory.getInstance(context)
                .getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_MESSAGE, 1);
        mContext = context;
        mOnRespReceiveListener = roadTrafficInfoListener;
    }
    
    /**
     * The callbacks read this field only when they run, so a new listener also receives responses
     * to requests queued before this call.
     */
    public void setReqResultListener(IOnRespReceiveRoadTrafficInfoListener roadTrafficInfoListener){
        mOnRespReceiveListener = roadTrafficInfoListener;
    }
    /**
     * @Title: start
     * @Description: 启动获取路况信息请求
     * @param infoRequest
     */
    public void start(RoadTrafficInfoRequest infoRequest) {
        // The endpoint is the url_tsp_local string followed directly by url_get_road_traffic_info,
        // with no separator added between them.
        String uri = mContext.getResources().getString(R.string.url_tsp_local)
                + mContext.getResources().getString(R.string.url_get_road_traffic_info);
        Log.i(TAG, "uri==" + uri);
        // The caller's request becomes the body of the generic envelope, and setBody is the only
        // call made on it here.
        HttpEntityRequest<RoadTrafficInfoRequest> resquestEntity = new HttpEntityRequest<RoadTrafficInfoRequest>();
        resquestEntity.setBody(infoRequest);
        Log.d(TAG, resquestEntity.toString());
        // Sent as a POST with the common headers from HttpUtils. The anonymous TypeReference keeps
        // the full generic type, so Jackson can build the nested RoadTrafficInfoResponse body.
        JacksonRequest<HttpEntityResponse<RoadTrafficInfoResponse>> jacksonRequest = new JacksonRequest<HttpEntityResponse<RoadTrafficInfoResponse>>(
                Request.Method.POST, 
                uri,
                resquestEntity,
                new TypeReference<HttpEntityResponse<RoadTrafficInfoResponse>>() {},
                HttpUtils.getCommHttpHeader(mContext),
                mContext,
                new Response.Listener<HttpEntityResponse<RoadTrafficInfoResponse>>(){

                    @Override
                    public void onResponse(HttpEntityResponse<RoadTrafficInfoResponse> resp) {
                        Log.d(TAG, resp.toString());
                        // Only the literal code "0" counts as success. Writing "0".equals(...)
                        // means a null result code does not throw and takes the failure branch
                        // instead.
                        if ("0".equals(resp.getHead().getResCode())) {
                            mOnRespReceiveListener.onSuccessRoadTrafficInfo(resp.getBody());
                        } else {
                            // For a server-reported failure the head's message text is passed on,
                            // not the code.
                            mOnRespReceiveListener.onFailRoadTrafficInfo(resp.getHead().getResMessage());
                        }
                    }
                    
                }, 
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "onErrorResponse:" + error.toString());
                        // A transport-level failure is reported through the same fail callback,
                        // with error.toString() as the text, so the listener cannot tell it apart
                        // from a server rejection by the method alone.
                        mOnRespReceiveListener.onFailRoadTrafficInfo(error.toString());
                    }
                    
                }
            );
        // The tag is what lets cancel find this request later.
        jacksonRequest.setTag(TAG);
        mRequestQueue.add(jacksonRequest);
    }
    
    /**
     * @Title: cancel
     * @Description:  撤销请求
     */
    public void cancel(){
        // Volley does not deliver responses for cancelled requests, so neither listener method
        // fires for them.
        mRequestQueue.cancelAll(TAG);
    }
}
