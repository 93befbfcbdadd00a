/*
 * Posts a merge-version check to the server and reports the outcome through a listener. start
 * wraps the caller's request in an HttpEntityRequest, sends it as a Jackson-mapped POST on a
 * contact-sync request queue, and routes the reply. A head code of "0" sends the body to
 * onSuccessCheckVersion; any other code, or a Volley error, calls onFailCheckVersion with a
 * message. A listener must be in place before a reply arrives, and cancel drops pending requests
 * by their class-name tag.
 */
package cn.sh.changxing.ct.mobile.contacts.synchronize;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.contacts.synchronize.entity.CheckMergeVersionRequest;
import cn.sh.changxing.ct.mobile.contacts.synchronize.entity.CheckMergeVersionResponse;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

public class CheckMergeVersion {
    /**
     * The simple class name serves as both the log tag and the request tag, so cancel matches
     * every request queued under this class name.
     */
    private final String TAG = this.getClass().getSimpleName().toString();

    private RequestQueue mRequestQueue;
    private Context mContext;
    private OnRespReceiveCheckVersionListener mOnRespReceiveListener;


    public CheckMergeVersion(Context context) {

        // The queue comes from RequestQueueFactory's contact-sync type, the same type used by the
        // other synchronize classes in this package.
        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_CONTACT_SYNCHRONIZE, 1);
        mContext = context;
    }
    public CheckMergeVersion(Context context, OnRespReceiveCheckVersionListener onRespReceiveListener) {
        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_CONTACT_SYNCHRONIZE, 1);
        mContext = context;
        mOnRespReceiveListener = onRespReceiveListener;
    }

    /**
     * Callbacks are invoked without a null check, so a listener must be supplied through the
     * constructor or setReqResultListener before start.
     */
    public interface OnRespReceiveCheckVersionListener {
        public void onSuccessCheckVersion(CheckMergeVersionResponse checkMergeVersionResponse);
        public void onFailCheckVersion(String msg);
    }

    public void setReqResultListener(OnRespReceiveCheckVersionListener onRespReceiveListener) {
        mOnRespReceiveListener = onRespReceiveListener;
    }

    public void start(CheckMergeVersionRequest checkMergeVersionRequest) {
        Log.i(TAG, "start...");
        // The endpoint is the base-URL resource followed by the check-merge-version path resource,
        // joined directly with no separator added.
        StringBuilder url = new StringBuilder(mContext.getResources().getString(R.string.url_tsp_local)).append(mContext.getResources().getString(R.string.url_contactsync_check_merge_version));
        Log.i(TAG, "uri..." + url);
        HttpEntityRequest<CheckMergeVersionRequest> httpEntityRequest = new HttpEntityRequest<CheckMergeVersionRequest>();
        httpEntityRequest.setBody(checkMergeVersionRequest);
        Log.d(TAG, httpEntityRequest.toString());
        JacksonRequest<HttpEntityResponse<CheckMergeVersionResponse>> jacksonRequest = new JacksonRequest<HttpEntityResponse<CheckMergeVersionResponse>>(
                Method.POST, url.toString(),
                httpEntityRequest,
                new TypeReference<HttpEntityResponse<CheckMergeVersionResponse>>() {},
                HttpUtils.getCommHttpHeader(mContext),
                mContext,
                new BaseResponseListener<HttpEntityResponse<CheckMergeVersionResponse>>() {

                    @Override
                    public void onBaseResponse(HttpEntityResponse<CheckMergeVersionResponse> httpEntityResponse) {
                        Log.d(TAG, httpEntityResponse.toString());
                        // A resCode of "1" routes to onFailCheckVersion with resMessage. A null
                        // resCode also fails, because "0".equals(null) is false.
                        if ("0".equals(httpEntityResponse.getHead().getResCode())) {//通讯成功
                            mOnRespReceiveListener.onSuccessCheckVersion(httpEntityResponse.getBody());
                        } else {
                            mOnRespReceiveListener.onFailCheckVersion(httpEntityResponse.getHead().getResMessage());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "onErrorResponse:" + error.toString());
                        // Transport and parse failures pass the error's string form as the
                        // message, so callers cannot tell them apart from server rejections by
                        // type.
                        mOnRespReceiveListener.onFailCheckVersion(error.toString());
                    }
                }
                );

        // Tagging the request before add is what lets cancel find it in the queue.
        jacksonRequest.setTag(TAG);

        mRequestQueue.add(jacksonRequest);
    }

    public void cancel() {
        mRequestQueue.cancelAll(TAG);
    }
}
