/*
 * Uploads a set of contacts to the server and reports the result through a listener. start wraps
 * the caller's ContactsUploadRequestBody in an HttpEntityRequest, posts it on the contact-sync
 * queue, and expects an empty response body. A head code of "0" calls onSuccessUpload. Any other
 * code calls onFailUpload with the full ResponseHead, and a Volley error calls onFailUpload with
 * null. The listener must be set before a reply arrives, and cancel clears requests tagged with
 * the class name.
 */
package cn.sh.changxing.ct.mobile.contacts.synchronize;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.contacts.synchronize.entity.ContactsUploadRequestBody;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.base.EmptyBody;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

public class UploadContacts {
    private final String TAG = this.getClass().getSimpleName().toString();

    private RequestQueue mRequestQueue;
    private Context mContext;
    private OnRespReceiveUploadListener mOnRespReceiveListener;


    public UploadContacts(Context context) {

        // The queue is looked up through RequestQueueFactory.getInstance with the contact-sync
        // type, matching the other synchronize operations.
        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_CONTACT_SYNCHRONIZE, 1);
        mContext = context;
    }
    public UploadContacts(Context context, OnRespReceiveUploadListener onRespReceiveListener) {
        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_CONTACT_SYNCHRONIZE, 1);
        mContext = context;
        mOnRespReceiveListener = onRespReceiveListener;
    }

    /**
     * onFailUpload can receive null when the failure came from Volley rather than a server reply,
     * so implementations must check for it.
     */
    public interface OnRespReceiveUploadListener {
        public void onSuccessUpload(String msg);
        public void onFailUpload(ResponseHead errorHead);
    }

    public void setReqResultListener(OnRespReceiveUploadListener onRespReceiveListener) {
        mOnRespReceiveListener = onRespReceiveListener;
    }

    public void start(ContactsUploadRequestBody contactsUploadRequestBody) {
        Log.i(TAG, "start...");
        // The endpoint is the base-URL resource plus the upload path resource.
        StringBuilder url = new StringBuilder(mContext.getResources().getString(R.string.url_tsp_local)).append(mContext.getResources().getString(R.string.url_contactsync_upload_contacts));
        Log.i(TAG, "uri..." + url);
        HttpEntityRequest<ContactsUploadRequestBody> httpEntityRequest = new HttpEntityRequest<ContactsUploadRequestBody>();
        httpEntityRequest.setBody(contactsUploadRequestBody);
        Log.d(TAG, httpEntityRequest.toString());
        // The reply is typed with EmptyBody, so only the head carries meaningful data for this
        // call.
        JacksonRequest<HttpEntityResponse<EmptyBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<EmptyBody>>(
                Method.POST, url.toString(),
                httpEntityRequest,
                new TypeReference<HttpEntityResponse<EmptyBody>>() {},
                HttpUtils.getCommHttpHeader(mContext),
                mContext,
                new BaseResponseListener<HttpEntityResponse<EmptyBody>>() {

                    @Override
                    public void onBaseResponse(HttpEntityResponse<EmptyBody> httpEntityResponse) {
                        Log.d(TAG, httpEntityResponse.toString());
                        if ("0".equals(httpEntityResponse.getHead().getResCode())) {//通讯成功
                            // The success message is the result code itself, which at this point
                            // is always "0".
                            mOnRespReceiveListener.onSuccessUpload(httpEntityResponse.getHead().getResCode());
                        } else {
                            mOnRespReceiveListener.onFailUpload(httpEntityResponse.getHead());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "onErrorResponse:" + error.toString());
                        // Only the log keeps the Volley error text; the listener receives null.
                        mOnRespReceiveListener.onFailUpload(null);
                    }
                }
                );

        // Without this tag, cancel would not match the request.
        jacksonRequest.setTag(TAG);

        mRequestQueue.add(jacksonRequest);
    }

    public void cancel() {
        // Cancels all requests on the queue tagged with this class name, including those from any
        // UploadContacts instance that uses the same queue.
        mRequestQueue.cancelAll(TAG);
    }
}
