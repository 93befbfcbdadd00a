/*
 * Sends a POST query for package usage on a given number and reports the parsed result through a
 * listener. The constructor takes a request queue from the factory. startPackageServiceUseReq
 * builds the body, wraps it in a request envelope, and queues a Jackson request tagged with TAG. A
 * result code of "0" in the response head goes to onSuccess with the body, any other code goes to
 * onFail with the head, and a Volley error calls onFail(null). cancelRequestQueue drops queued
 * requests by the same tag.
 */
package cn.sh.changxing.ct.mobile.packagequery;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.packagequery.entity.PackServiceReqEntity;
import cn.sh.changxing.ct.mobile.packagequery.entity.PackServiceUseResEntity;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

public class PackageServiceUseReq {

    /**
     * Serves both as the log tag and as the Volley request tag, so cancelAll(TAG) matches every
     * request in the queue that carries this simple class name.
     */
    private final String TAG = getClass().getSimpleName().toString();

    /**
     * May be null. The callbacks read it only when a response arrives, so it can be set or
     * replaced after the request is queued.
     */
    private OnPackageServiceUseReqListener mOnListener;
    private RequestQueue mRequestQueue;

    private Context mContext;

    public PackageServiceUseReq(Context context) {
        // Queue of type TYPE_LOGIN from the factory, with 1 as the second argument. This
        // constructor leaves the listener null until setReqResultListener is called.
        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
        this.mContext = context;
    }

    public PackageServiceUseReq(Context context, OnPackageServiceUseReqListener l) {
        this.mOnListener = l;
        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
        this.mContext = context;
    }

    public void setReqResultListener(OnPackageServiceUseReqListener l) {
        this.mOnListener = l;
    }

    /**
     * The base string resource and the query path resource are joined as they are, with nothing
     * inserted between them.
     */
    private String getUrl() {

        String url = new StringBuilder().append(mContext.getResources().getString(R.string.url_tsp_local))
                .append(mContext.getResources().getString(R.string.url_packagequery_queryusage)).toString();

        return url;
    }

    public void startPackageServiceUseReq(String number) {
        // A null or empty number returns at once: nothing is queued and the listener is never
        // called.
        if (number == null || number.isEmpty()) {
            return;
        }
        String url = getUrl();
        if (url == null) {
            return;
        }
        PackServiceReqEntity reqBody = new PackServiceReqEntity();
        reqBody.setNumber(number);
        // Here the type is always the car-ID code "1"; the SIM-number code is not sent by this
        // method.
        reqBody.setType(PackServiceReqEntity.TYPE_CAR_ID);

        HttpEntityRequest<PackServiceReqEntity> req = new HttpEntityRequest<PackServiceReqEntity>();
        req.setBody(reqBody);
        // The anonymous TypeReference subclass keeps the full generic type, so Jackson parses the
        // reply into HttpEntityResponse<PackServiceUseResEntity>.
        JacksonRequest<HttpEntityResponse<PackServiceUseResEntity>> commRequest = new JacksonRequest<HttpEntityResponse<PackServiceUseResEntity>>(Request.Method.POST,
                url, req, new TypeReference<HttpEntityResponse<PackServiceUseResEntity>>() {
        }, HttpUtils.getCommHttpHeader(mContext), mContext,
                new BaseResponseListener<HttpEntityResponse<PackServiceUseResEntity>>() {

                    @Override
                    public void onBaseResponse(HttpEntityResponse<PackServiceUseResEntity> res) {
                        MyLogger.getLogger("TEST").d("startPackageServiceUseReq response：" + res.toString());
                        // With no listener the response is only logged and then dropped.
                        if (mOnListener == null) {
                            Log.e(TAG, "mOnListener == null");
                            return;
                        }
                        String errCode = res.getHead().getResCode();
                        // Only the exact string "0" counts as success. Null, or any other code
                        // such as "1", goes to onFail with the whole head.
                        if ("0".equals(errCode)) {
                            Log.e(TAG, "startPackageServiceUseReq --res:" + res.getBody());
                            mOnListener.onSuccess(res.getBody());
                        } else {
                            Log.e(TAG, "startPackageServiceUseReq --fail");
                            mOnListener.onFail(res.getHead());
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and parse failures reach this point. The null head lets the
                        // listener tell them apart from a failure reported by the server.
                        error.printStackTrace();
                        if (mOnListener != null) {
                            mOnListener.onFail(null);
                        }
                    }
                });

        // The tag is set before the request is added, so that cancelRequestQueue can find it.
        commRequest.setTag(TAG);
        mRequestQueue.add(commRequest);
    }

    public void cancelRequestQueue() {
        mRequestQueue.cancelAll(TAG);
    }

    /**
     * Each delivered response calls exactly one of these methods. onFail receives null for a
     * Volley error and the response head for a nonzero result code.
     */
    public interface OnPackageServiceUseReqListener {
        public void onSuccess(PackServiceUseResEntity entity);

        public void onFail(ResponseHead head);
    }
}
