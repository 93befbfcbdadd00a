/*
 * Asks the server for the status of a contact merge and reports it through a listener. start wraps
 * the caller's request in an HttpEntityRequest and posts it on the contact-sync queue. On reply it
 * checks the head code: "0" delivers the QueryMergeStatusResponse body to onSuccessQueryStatus,
 * and anything else delivers the whole ResponseHead to onFailQueryStatus. The failure callback
 * therefore receives structured head data, or null when Volley itself reported an error.
 */
package cn.sh.changxing.ct.mobile.contacts.synchronize;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.contacts.synchronize.entity.QueryMergeStatusRequest;
import cn.sh.changxing.ct.mobile.contacts.synchronize.entity.QueryMergeStatusResponse;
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

import org.codehaus.jackson.type.TypeReference;

public class QueryMergeStatus {
    private final String TAG = this.getClass().getSimpleName().toString();

    private RequestQueue mRequestQueue;
    private Context mContext;
    /**
     * Both callbacks read this field when the reply arrives, so it must be non-null by then.
     */
    private OnRespReceiveQueryMergeStatusListener mOnRespReceiveListener;


    public QueryMergeStatus(Context context) {

        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_CONTACT_SYNCHRONIZE, 1);
        mContext = context;
    }
    public QueryMergeStatus(Context context, OnRespReceiveQueryMergeStatusListener onRespReceiveListener) {
        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_CONTACT_SYNCHRONIZE, 1);
        mContext = context;
        mOnRespReceiveListener = onRespReceiveListener;
    }

    /**
     * onFailQueryStatus receives null for transport errors, so implementations must null-check
     * errorHead before reading its code or message.
     */
    public interface OnRespReceiveQueryMergeStatusListener {
        public void onSuccessQueryStatus(QueryMergeStatusResponse queryMergeStatusResponse);
        public void onFailQueryStatus(ResponseHead errorHead);
    }

    public void setReqResultListener(OnRespReceiveQueryMergeStatusListener onRespReceiveListener) {
        mOnRespReceiveListener = onRespReceiveListener;
    }

    public void start(QueryMergeStatusRequest queryMergeStatusRequest) {
        Log.i(TAG, "start...");
        // The endpoint is the base-URL resource followed by the query-merge-status path resource.
        StringBuilder url = new StringBuilder(mContext.getResources().getString(R.string.url_tsp_local)).append(mContext.getResources().getString(R.string.url_contactsync_query_merge_status));
        Log.i(TAG, "uri..." + url);
        HttpEntityRequest<QueryMergeStatusRequest> httpEntityRequest = new HttpEntityRequest<QueryMergeStatusRequest>();
        // start passes its argument to setBody without checking it.
        httpEntityRequest.setBody(queryMergeStatusRequest);
        Log.d(TAG, httpEntityRequest.toString());
        JacksonRequest<HttpEntityResponse<QueryMergeStatusResponse>> jacksonRequest = new JacksonRequest<HttpEntityResponse<QueryMergeStatusResponse>>(
                Method.POST, url.toString(),
                httpEntityRequest,
                new TypeReference<HttpEntityResponse<QueryMergeStatusResponse>>() {},
                HttpUtils.getCommHttpHeader(mContext),
                mContext,
                new BaseResponseListener<HttpEntityResponse<QueryMergeStatusResponse>>() {

                    @Override
                    public void onBaseResponse(HttpEntityResponse<QueryMergeStatusResponse> httpEntityResponse) {
                        Log.d(TAG, httpEntityResponse.toString());
                        // For example, resCode "0" calls onSuccessQueryStatus, while resCode "2"
                        // or a null resCode calls onFailQueryStatus with the head, whose
                        // resMessage carries the server's text.
                        if ("0".equals(httpEntityResponse.getHead().getResCode())) {//通讯成功
                            mOnRespReceiveListener.onSuccessQueryStatus(httpEntityResponse.getBody());
                        } else {
                            mOnRespReceiveListener.onFailQueryStatus(httpEntityResponse.getHead());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "onErrorResponse:" + error.toString());
                        // Passing null instead of a head tells the listener that no server reply
                        // was parsed; the error detail reaches only the log.
                        mOnRespReceiveListener.onFailQueryStatus(null);
                    }
                }
                );

        // Setting the tag before queueing is what lets cancel stop this request's delivery.
        jacksonRequest.setTag(TAG);

        mRequestQueue.add(jacksonRequest);
    }

    public void cancel() {
        // Cancels every request on this queue that carries this class's tag, not just the most
        // recent one.
        mRequestQueue.cancelAll(TAG);
    }
}
