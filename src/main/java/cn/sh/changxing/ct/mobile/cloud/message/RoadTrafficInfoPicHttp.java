/*
 * Fetches a road-traffic image and hands the decoded Bitmap to a listener. The setup is the same
 * as for the info request: a message-type queue from RequestQueueFactory, a body wrapped in
 * HttpEntityRequest, common headers from HttpUtils, and a class-name tag used by cancel. The
 * request is a TspImageRequest, so success delivers a Bitmap directly with no result-code check,
 * and only a Volley error reaches onFailRoadTrafficInfoPic.
 */
package cn.sh.changxing.ct.mobile.cloud.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.message.entity.RoadTrafficInfoPicRequest;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.TspImageRequest;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RoadTrafficInfoPicHttp {
    public interface IOnRespReceiveRoadTrafficInfoPicListener {
        public void onSuccessRoadTrafficInfoPic(Bitmap roadTrafficInfoPic );

        public void onFailRoadTrafficInfoPic(String error);
    }
    /**
     * The tag is shared by every instance and matched by cancel, so cancelling one instance also
     * removes other image requests with this tag in the same queue.
     */
    private final String TAG = getClass().getSimpleName().toString();
    private RequestQueue mRequestQueue;
    private Context mContext ;
    private IOnRespReceiveRoadTrafficInfoPicListener mOnRespReceiveListener;
    
    public RoadTrafficInfoPicHttp(Context context) {
        // Message-type queue from the factory instance for this context, with the second argument
        // passed as given.
        mRequestQueue = RequestQueueFactory
                .getInstance(context)
                .getRuquestQueue(
                        RequestQueueFactory.RequestQueueType.TYPE_MESSAGE, 1);
        mContext = context;
    }
    
    public RoadTrafficInfoPicHttp(Context context, IOnRespReceiveRoadTrafficInfoPicListener roadTrafficInfoListener){
        mRequestQueue = RequestQueueFactory.getInstance(context)
                .getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_MESSAGE, 1);
        mContext = context;
        mOnRespReceiveListener = roadTrafficInfoListener;
    }
    
    /**
     * Callbacks read the field when they fire, so swapping the listener also redirects results of
     * requests already queued.
     */
    public void setReqResultListener(IOnRespReceiveRoadTrafficInfoPicListener roadTrafficInfoPicListener){
        mOnRespReceiveListener = roadTrafficInfoPicListener;
    }
    /**
     * @Title: start
     * @Description: 启动获取路况信息图片请求
     * @param infoPicRequest
     */
    public void start(RoadTrafficInfoPicRequest infoPicRequest) {
    // The image endpoint is url_tsp_local followed directly by url_get_road_traffic_info_pic.
    String uri = mContext.getResources().getString(R.string.url_tsp_local)
            + mContext.getResources().getString(R.string.url_get_road_traffic_info_pic);
    HttpEntityRequest<RoadTrafficInfoPicRequest> resquestEntity = new HttpEntityRequest<RoadTrafficInfoPicRequest>();
    resquestEntity.setBody(infoPicRequest);
    Log.d(TAG, resquestEntity.toString());
    Log.i(TAG, "uri==" + uri);
    // The two zeros and Bitmap.Config.ARGB_8888 are handed to TspImageRequest as given. ARGB_8888
    // stores each pixel in four bytes.
    TspImageRequest tspImageRequest = new TspImageRequest(
            uri,
            resquestEntity, 
            HttpUtils.getCommHttpHeader(mContext),
            new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    Log.d(TAG, "get image sucssce");
                    // Any bitmap the request delivers counts as success, because there is no
                    // response head to inspect here.
                    mOnRespReceiveListener.onSuccessRoadTrafficInfoPic(bitmap);
                }
            }, 
            0, 
            0, 
            Bitmap.Config.ARGB_8888,
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "onErrorResponse:" + error.toString());
                    // The error's toString() text is the only failure detail the listener
                    // receives.
                    mOnRespReceiveListener.onFailRoadTrafficInfoPic(error.toString());
                }
                
            });
    // Tagging lets cancel remove this request together with any others that carry the same tag.
    tspImageRequest.setTag(TAG);
    mRequestQueue.add(tspImageRequest);
    }
    
    /**
     * @Title: cancel
     * @Description:  撤销请求
     */
    public void cancel(){
        // Volley skips delivery for cancelled requests, so neither callback fires for them.
        mRequestQueue.cancelAll(TAG);
    }
}
