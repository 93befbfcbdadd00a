/*
 * Requests contact data from the server and hands it to a listener. start posts an
 * HttpEntityRequest whose body is never set, so only the envelope goes out. The response body is
 * expected to have the same ContactsUploadRequestBody type used for uploading. A head code of "0"
 * passes that body to onSuccessDownload; any other code, or a Volley error, calls onFailDownload
 * with a message string. The listener must be set first, and cancel removes queued requests tagged
 * with the class name.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

public class DownloadContacts {
    private final String TAG = this.getClass().getSimpleName().toString();

    private RequestQueue mRequestQueue;
    private Context mContext;
    private OnRespReceiveDownloadListener mOnRespReceiveListener;


    public DownloadContacts(Context context) {

        // Both constructors use the same queue; only the two-argument form sets the listener.
        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_CONTACT_SYNCHRONIZE, 1);
        mContext = context;
    }
    public DownloadContacts(Context context, OnRespReceiveDownloadListener onRespReceiveListener) {
        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_CONTACT_SYNCHRONIZE, 1);
        mContext = context;
        mOnRespReceiveListener = onRespReceiveListener;
    }

    public interface OnRespReceiveDownloadListener {
        public void onSuccessDownload(ContactsUploadRequestBody contactsUploadRequestBody);
        public void onFailDownload(String msg);
    }

    /**
     * Replacing the listener after start also affects a pending reply, because the callbacks read
     * this field only when the reply arrives.
     */
    public void setReqResultListener(OnRespReceiveDownloadListener onRespReceiveListener) {
        mOnRespReceiveListener = onRespReceiveListener;
    }

    public void start() {
        Log.i(TAG, "start...");
        // The base-URL resource plus the download path resource form the endpoint.
        StringBuilder url = new StringBuilder(mContext.getResources().getString(R.string.url_tsp_local)).append(mContext.getResources().getString(R.string.url_contactsync_download_contacts));
        Log.i(TAG, "uri..." + url);
        // No setBody call follows, so the envelope's body is left unset.
        HttpEntityRequest<EmptyBody> httpEntityRequest = new HttpEntityRequest<EmptyBody>();
        Log.d(TAG, httpEntityRequest.toString());
        JacksonRequest<HttpEntityResponse<ContactsUploadRequestBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<ContactsUploadRequestBody>>(
                Method.POST, url.toString(),
                httpEntityRequest,
                new TypeReference<HttpEntityResponse<ContactsUploadRequestBody>>() {},
                HttpUtils.getCommHttpHeader(mContext),
                mContext,
                new BaseResponseListener<HttpEntityResponse<ContactsUploadRequestBody>>() {

                    @Override
                    public void onBaseResponse(HttpEntityResponse<ContactsUploadRequestBody> httpEntityResponse) {
                        Log.d(TAG, httpEntityResponse.toString());
                        if ("0".equals(httpEntityResponse.getHead().getResCode())) {//通讯成功
                            // The body is passed on exactly as read from the reply, with no null
                            // check.
                            mOnRespReceiveListener.onSuccessDownload(httpEntityResponse.getBody());
                        } else {
                            mOnRespReceiveListener.onFailDownload(httpEntityResponse.getHead().getResMessage());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "onErrorResponse:" + error.toString());
                        // A network or parse failure reports error.toString() through the same
                        // failure callback used for server rejections.
                        mOnRespReceiveListener.onFailDownload(error.toString());
                    }
                }
                );

        jacksonRequest.setTag(TAG);

        mRequestQueue.add(jacksonRequest);
    }

    public void cancel() {
        // cancelAll by tag affects any request on this queue tagged with this class name,
        // including requests from other DownloadContacts instances that share the queue.
        mRequestQueue.cancelAll(TAG);
    }
}
