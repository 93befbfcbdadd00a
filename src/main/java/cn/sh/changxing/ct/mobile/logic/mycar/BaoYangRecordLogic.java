/*
 * Sends one POST request for safety-index data and reports the result to the caller's Handler as a
 * Message. getInstance lazily creates one shared instance. getSafeListInfo builds the URL from two
 * string resources, wraps an empty request body, and adds a Jackson-parsed request to the shared
 * queue from RequestQueueFactory. The reply arrives later through the listener callbacks, so the
 * caller reads the outcome from its Handler, not from a return value.
 */
package cn.sh.changxing.ct.mobile.logic.mycar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.SafeRequestBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.SafeResponseBody;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;

/**
 * 保养记录的逻辑类
 */
public class BaoYangRecordLogic {

    /**
     * Built on the first getInstance call and reused after that; apart from the log tag, the class
     * keeps no other state.
     */
    private static BaoYangRecordLogic mBaoYangRecordLogic;

    /** 日志标签 */
    protected final String LOG_TAG = this.getClass().getSimpleName();

    private BaoYangRecordLogic() {

    }

    /**
     * 保养记录的Instance
     * @return
     */
    public static BaoYangRecordLogic getInstance() {
        // Lazy creation: the first call builds the instance and every later call returns that same
        // object.
        if (mBaoYangRecordLogic == null) {
            mBaoYangRecordLogic = new BaoYangRecordLogic();

        }
        return mBaoYangRecordLogic;
    }

    /**
     * 安全指数
     * @param mContext
     * @param mHandler
     */
    public synchronized void getSafeListInfo(final Context mContext, final Handler mHandler){
        // 创建请求URI
        String uri = mContext.getString(R.string.url_tsp_local) + mContext.getString(R.string.url_mycar_baoyang_record);

        // 创建请求体
        SafeRequestBody reqBody = new SafeRequestBody();

        // 创建请求实体
        HttpEntityRequest<SafeRequestBody> reqEntity = new HttpEntityRequest<SafeRequestBody>();
        reqEntity.setBody(reqBody);
        // 发送请求队列
        RequestQueue requestQueue = RequestQueueFactory.getInstance(mContext).getRuquestQueue(RequestQueueFactory.RequestQueueType.TYPE_MYCAR,1);
        JacksonRequest<HttpEntityResponse<SafeResponseBody>> jacksonRequest
                = new JacksonRequest<HttpEntityResponse<SafeResponseBody>>(Request.Method.POST, uri, reqEntity,new TypeReference<HttpEntityResponse<SafeResponseBody>>() {
        }, mContext, new Response.Listener<HttpEntityResponse<SafeResponseBody>>() {
            @Override
            public void onResponse(HttpEntityResponse<SafeResponseBody> safebody) {
                // 获取响应头
                ResponseHead resHead = safebody.getHead();
                // 获取状态码
                String resCode = safebody.getHead().getResCode();
                Log.d(LOG_TAG, safebody.toString());
                // The success code is read from resources on each reply and not cached, so
                // changing the first entry of common_define_code changes what counts as success.
                String[] arrayCode = mContext.getResources().getStringArray(R.array.common_define_code);
                // 成功码为定义码数组的第一个
                String OK_CODE = arrayCode[0];
                Message msg = mHandler.obtainMessage();
                msg.obj=safebody;
                // A null or unmatched resCode gives what=1; in both branches obj carries the whole
                // parsed response.
                if (OK_CODE.equals(resCode)) {
                    msg.what =0;

                } else {
                    msg.what =1;
                }
                mHandler.sendMessage(msg);
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Message msg = mHandler.obtainMessage();
                // A network or parse failure gives what=9 with obj left unset, so the handler gets
                // no response body.
                msg.what = 9;
                mHandler.sendMessage(msg);
            }
        });
        // 添加到请求队列中
        requestQueue.add(jacksonRequest);
    }

}
