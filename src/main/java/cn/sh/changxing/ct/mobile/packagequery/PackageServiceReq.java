/*
 * Sends a package-service query POST for a number to a server URL built from string resources, and
 * reports the result to one listener. The body is wrapped in HttpEntityRequest and sent as a
 * JacksonRequest on a Volley queue from RequestQueueFactory. Result code "0" leads to onSuccess
 * with the parsed body. Any other code leads to onFail with the response head. A Volley error
 * leads to onFail(null). Requests carry the class's simple name as their tag, which
 * cancelRequestQueue uses to cancel them.
 */
package cn.sh.changxing.ct.mobile.packagequery;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.packagequery.entity.PackServiceReqEntity;
import cn.sh.changxing.ct.mobile.packagequery.entity.PackServiceResEntity;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;
import cn.sh.changxing.module.http.log.MyLogger;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

public class PackageServiceReq {
    /**
     * This string is identical across instances. Cancelling by it removes every PackageServiceReq
     * request in the queue, not just this object's.
     */
    private final String TAG = getClass().getSimpleName().toString();
    private RequestQueue mRequestQueue;
    private OnPackageServiceReqListener mOnListener;
    private Context mContext;

    public interface OnPackageServiceReqListener {
        void onSuccess(PackServiceResEntity body);

        void onFail(ResponseHead head);
    }

    public PackageServiceReq(Context context) {
        // The queue comes from the factory with type TYPE_LOGIN and argument 1. This constructor
        // leaves the listener null, so replies are only logged until one is set.
        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(
                RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
        mContext = context;
    }

    public PackageServiceReq(Context context, OnPackageServiceReqListener listener) {
        mOnListener = listener;
        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(
                RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
        mContext = context;
    }

    /**
     * The listener is looked up when the reply arrives. Setting it after startPackageServiceReq
     * still delivers that reply.
     */
    public void setReqResultListener(OnPackageServiceReqListener listener) {
        mOnListener = listener;
    }

    private String getUrl() {
        // The base address and the query path are concatenated exactly as stored in resources.
        String ipurl = mContext.getResources().getString(R.string.url_tsp_local);
        String suburl = mContext.getResources().getString(R.string.url_packagequery_querysetinfo);
        String url = ipurl + suburl;
        return url;
    }

    public void startPackageServiceReq(String number) {
        // A null or empty number returns at once, with no request and no callback.
        if (number == null || number.isEmpty()) {
            return;
        }
        String url = getUrl();
        if(url == null) {
            return;
        }
        PackServiceReqEntity reqBody = new PackServiceReqEntity();
        reqBody.setNumber(number);
        // The query type is fixed at "1". Unlike the bill inquiry, no date is sent.
        reqBody.setType("1");

        HttpEntityRequest<PackServiceReqEntity> request = new HttpEntityRequest<PackServiceReqEntity>();
        request.setBody(reqBody);

        JacksonRequest<HttpEntityResponse<PackServiceResEntity>> jacksonRequest = new JacksonRequest<HttpEntityResponse<PackServiceResEntity>>(
                Method.POST,
                url,
                request,
                new TypeReference<HttpEntityResponse<PackServiceResEntity>>() {},
                HttpUtils.getCommHttpHeader(mContext),
                mContext,
                new BaseResponseListener<HttpEntityResponse<PackServiceResEntity>>() {

                    @Override
                    public void onBaseResponse(HttpEntityResponse<PackServiceResEntity> res) {

                        // The whole response is logged before the listener check, so the log line
                        // appears even when no listener is set.
                        MyLogger.getLogger("TEST").d("startPackageServiceReq response：" + res.toString());

                        if (mOnListener == null) {
                            Log.e(TAG, "mOnListener == null");
                            return;
                        }

                        String errCode = res.getHead().getResCode();
                        // A result code of "0" is the only success. Any other value, including
                        // null, goes to onFail with the head.
                        if ("0".equals(errCode)) {
                            Log.e(TAG, "startPackageServiceReq --res:" + res.getBody());
                            mOnListener.onSuccess(res.getBody());
                        } else {
                            Log.e(TAG, "startPackageServiceReq --fail");
                            mOnListener.onFail(res.getHead());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError err) {
                        // Transport and parse failures give onFail(null), so a listener must not
                        // assume a head is present.
                        err.printStackTrace();
                        if (mOnListener != null) {
                            mOnListener.onFail(null);
                        }
                    }
                });
        jacksonRequest.setTag(TAG);
        mRequestQueue.add(jacksonRequest);
    }

    /**
     * Only requests tagged with this class name are cancelled, and Volley delivers no callbacks
     * for cancelled requests.
     */
    public void cancelRequestQueue() {
        mRequestQueue.cancelAll(TAG);
    }
}
