/*
 * Sends a bill-inquiry POST, for a number and a billing date, to a server URL built from string
 * resources, and reports the outcome to one listener. The body is wrapped in HttpEntityRequest and
 * sent as a JacksonRequest on a Volley queue taken from RequestQueueFactory. Result code "0" leads
 * to onSuccess with the body. Any other code leads to onFail with the response head. A transport
 * or parse error leads to onFail(null). Every request is tagged with the class's simple name, and
 * cancelRequestQueue uses that tag to cancel them.
 */
package cn.sh.changxing.ct.mobile.packagequery;

import android.content.Context;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.packagequery.entity.BillInquiryReqEntity;
import cn.sh.changxing.ct.mobile.packagequery.entity.BillInquiryResEntity;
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

public class BillInquiryReq {
    /**
     * The value is the same for every instance. cancelAll with it therefore reaches all
     * BillInquiryReq requests in the queue, whichever instance sent them.
     */
    private final String TAG = getClass().getSimpleName().toString();
    private RequestQueue mRequestQueue;
    private OnBillInquiryReqListener mOnListener;
    private Context mContext;

    public interface OnBillInquiryReqListener {
        void onSuccess(BillInquiryResEntity body);

        void onFail(ResponseHead head);
    }

    public BillInquiryReq(Context context) {
        // The queue is requested from the factory with type TYPE_LOGIN and argument 1. Without a
        // listener, responses are logged and dropped until setReqResultListener is called.
        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(
                RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
        mContext = context;
    }

    public BillInquiryReq(Context context, OnBillInquiryReqListener listener) {
        mOnListener = listener;
        mRequestQueue = RequestQueueFactory.getInstance(context).getRuquestQueue(
                RequestQueueFactory.RequestQueueType.TYPE_LOGIN, 1);
        mContext = context;
    }

    /**
     * The listener is read only when a response arrives. It can therefore be set or replaced after
     * a request has started and before the reply comes back.
     */
    public void setReqResultListener(OnBillInquiryReqListener listener) {
        mOnListener = listener;
    }

    private String getUrl() {
        // The base address and the endpoint path both come from resources and are joined with no
        // separator added.
        String ipurl = mContext.getResources().getString(R.string.url_tsp_local);
        String suburl = mContext.getResources().getString(R.string.url_packagequery_querybill);
        String url = ipurl + suburl;
        return url;
    }

    public void startBillInquiryReq(String number, String billDate) {
        // A null or empty number sends nothing and calls no listener.
        if (number == null || number.isEmpty()) {
            return;
        }
        String url = getUrl();
        if(url == null) {
            return;
        }
        BillInquiryReqEntity reqBody = new BillInquiryReqEntity();
        reqBody.setNumber(number);
        // The query type is always "1". billDate goes into the body unchecked.
        reqBody.setType("1");
        reqBody.setBillDate(billDate);

        MyLogger.getLogger("TEST").d("request：" + reqBody.toString());

        HttpEntityRequest<BillInquiryReqEntity> request = new HttpEntityRequest<BillInquiryReqEntity>();
        request.setBody(reqBody);

        JacksonRequest<HttpEntityResponse<BillInquiryResEntity>> jacksonRequest = new JacksonRequest<HttpEntityResponse<BillInquiryResEntity>>(
                Method.POST,
                url,
                request,
                new TypeReference<HttpEntityResponse<BillInquiryResEntity>>() {},
                HttpUtils.getCommHttpHeader(mContext),
                mContext,
                new BaseResponseListener<HttpEntityResponse<BillInquiryResEntity>>() {

                    @Override
                    public void onBaseResponse(HttpEntityResponse<BillInquiryResEntity> res) {
                        // With no listener, the parsed response is discarded after the log line.
                        if (mOnListener == null) {
                            Log.e(TAG, "mOnListener == null");
                            return;
                        }

                        String errCode = res.getHead().getResCode();
                        // Writing the test as "0".equals keeps a null result code from throwing. A
                        // null code is treated as failure.
                        if ("0".equals(errCode)) {
                            MyLogger.getLogger("TEST").d("response：" + res.getBody());
                            mOnListener.onSuccess(res.getBody());
                        } else {
                            mOnListener.onFail(res.getHead());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError err) {
                        // Network and parse errors reach the listener as onFail with a null head,
                        // so implementations must handle a null argument.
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
     * Cancels requests tagged with this class name. Volley then delivers neither success nor error
     * callbacks for them.
     */
    public void cancelRequestQueue() {
        mRequestQueue.cancelAll(TAG);
    }
}
