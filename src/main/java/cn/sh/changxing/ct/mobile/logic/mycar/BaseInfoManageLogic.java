/*
 * Wraps two car-list server calls, fetching the user's car list and deleting cars, as POST
 * requests whose results return to the caller's Handler as Messages. Each method joins a base URL
 * resource with an endpoint resource, puts a body into an HttpEntityRequest, attaches the common
 * header from HttpUtils, and adds a JacksonRequest to the shared TYPE_MYCAR queue. A call succeeds
 * when the response head's code equals the first entry of the common_define_code array. The fetch
 * reports what codes 0, 1 and 9 and the delete reports 20, 21 and 29, so one Handler can serve
 * both calls.
 */
package cn.sh.changxing.ct.mobile.logic.mycar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.BaseInfoRequestBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.BaseInfoResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.DeleteMyCarRequestBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.DeleteMyCarResponseBody;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.JacksonRequest;
import cn.sh.changxing.module.http.RequestQueueFactory;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 用车基本信息逻辑类
 */

public class BaseInfoManageLogic {

    /**
     * The single shared instance, created lazily by getInstance under the class lock.
     */
    private static BaseInfoManageLogic mLogic;
    // 日志标签
    protected final String LOG_TAG = this.getClass().getSimpleName();

    private BaseInfoManageLogic() {
    }

    /**
     * Synchronized, so two threads racing on the first call still end up with one instance.
     */
    public static synchronized BaseInfoManageLogic getInstance() {
        if (mLogic == null) {
            mLogic = new BaseInfoManageLogic();
        }
        return mLogic;
    }

    /**
     * 取得爱车列表
     * @param mContext
     * @param mHandler
     */
    public synchronized void getMyCarBaseInfoList(final Context mContext, final Handler mHandler) {
        // The synchronized method guards only building and queueing the request; the reply arrives
        // later in the listeners below, outside this lock.
        String uri = new StringBuilder().append(mContext.getResources().getString(R.string.url_tsp_local))
                .append(mContext.getResources().getString(R.string.url_mycar_get_car_list)).toString();
        BaseInfoRequestBody reqBody = new BaseInfoRequestBody();
        // 创建请求实体
        HttpEntityRequest<BaseInfoRequestBody> reqEntity = new HttpEntityRequest<BaseInfoRequestBody>();
        reqEntity.setBody(reqBody);
        Log.d(LOG_TAG, "取得爱车列表>>" + reqEntity.toString());
        // 发送请求队列
        RequestQueue requestQueue = RequestQueueFactory.getInstance(mContext).getRuquestQueue(
                RequestQueueFactory.RequestQueueType.TYPE_MYCAR, 1);
        // The anonymous TypeReference subclass keeps the generic type
        // HttpEntityResponse<BaseInfoResponseBody> at runtime, so Jackson can parse the nested
        // body type; a plain Class object could not carry the type argument.
        JacksonRequest<HttpEntityResponse<BaseInfoResponseBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<BaseInfoResponseBody>>(
                Request.Method.POST, uri, reqEntity,
                new TypeReference<HttpEntityResponse<BaseInfoResponseBody>>() {
                }, HttpUtils.getCommHttpHeader(mContext), mContext,
                new BaseResponseListener<HttpEntityResponse<BaseInfoResponseBody>>() {
                    @Override
                    public void onBaseResponse(HttpEntityResponse<BaseInfoResponseBody> response) {
                        // 获取响应头
                        ResponseHead resHead = response.getHead();
                        // 获取状态码
                        String resCode = resHead.getResCode();
                        Log.d(LOG_TAG, "取得爱车列表>>" + response.toString());
                        String[] arrayCode = mContext.getResources().getStringArray(R.array.common_define_code);
                        // 成功码为定义码数组的第一个
                        String OK_CODE = arrayCode[0];
                        Message msg = mHandler.obtainMessage();
                        msg.obj = response;
                        // Success keeps the full response in obj with what=0. Any other code, null
                        // included, replaces obj with just the ResponseHead and sets what=1, so
                        // the handler reads error details from the head.
                        if (OK_CODE.equals(resCode)) {
                            msg.what = 0;
                        } else {
                            msg.obj = resHead;
                            msg.what = 1;
                        }
                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Message msg = mHandler.obtainMessage();
                        msg.what = 9;
                        // obj is set to an empty string, so a handler that casts obj to String on
                        // what=9 gets a non-null value.
                        msg.obj = "";
                        mHandler.sendMessage(msg);
                    }
                });
        // 添加到请求队列中
        requestQueue.add(jacksonRequest);
    }

    /**
     * 删除爱车
     * @param mContext
     * @param mHandler
     */
    public synchronized void deleteMyCarBaseInfo(final Context mContext, final Handler mHandler,final List<DeleteMyCarRequestBody.CarInfo> carNumberList) {
        String uri = new StringBuilder().append(mContext.getResources().getString(R.string.url_tsp_local))
                .append(mContext.getResources().getString(R.string.url_mycar_delete_car)).toString();
        // 创建请求实体
        DeleteMyCarRequestBody reqBody = new DeleteMyCarRequestBody();
        // The same list object is captured by the listener and returned as obj on success, so the
        // handler receives exactly the cars it asked to delete rather than data from the server.
        reqBody.setCarList(carNumberList);
        HttpEntityRequest<DeleteMyCarRequestBody> reqEntity = new HttpEntityRequest<DeleteMyCarRequestBody>();
        reqEntity.setBody(reqBody);
        Log.d(LOG_TAG, "删除爱车>>" + reqEntity.toString());
        // 发送请求队列
        RequestQueue requestQueue = RequestQueueFactory.getInstance(mContext).getRuquestQueue(
                RequestQueueFactory.RequestQueueType.TYPE_MYCAR, 1);
        // Unlike the list fetch, this call uses a plain Response.Listener instead of
        // BaseResponseListener, so the onResponse below receives the parsed response directly.
        JacksonRequest<HttpEntityResponse<DeleteMyCarResponseBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<DeleteMyCarResponseBody>>(
                Request.Method.POST, uri, reqEntity,
                new TypeReference<HttpEntityResponse<DeleteMyCarResponseBody>>() {
                }, HttpUtils.getCommHttpHeader(mContext), mContext,
                new Response.Listener<HttpEntityResponse<DeleteMyCarResponseBody>>() {
                    @Override
                    public void onResponse(HttpEntityResponse<DeleteMyCarResponseBody> response) {
                        // 获取响应头
                        ResponseHead resHead = response.getHead();
                        // 获取状态码
                        String resCode = resHead.getResCode();
                        Log.d(LOG_TAG, "删除爱车>>" + response.toString());
                        String[] arrayCode = mContext.getResources().getStringArray(R.array.common_define_code);
                        // 成功码为定义码数组的第一个
                        String OK_CODE = arrayCode[0];
                        Message msg = mHandler.obtainMessage();
                        if (OK_CODE.equals(resCode)) {
                            // On success obj is the caller's carNumberList, not the response,
                            // which lets the handler drop those cars locally; a non-success code
                            // gives what=21 with the ResponseHead.
                            msg.what = 20;
                            msg.obj = carNumberList;
                        } else {
                            msg.obj = resHead;
                            msg.what = 21;
                        }
                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Message msg = mHandler.obtainMessage();
                        // A transport or parse failure gives what=29 with an empty string in obj,
                        // in line with the 20-series codes of this call.
                        msg.what = 29;
                        msg.obj = "";
                        mHandler.sendMessage(msg);
                    }
                });
        // 添加到请求队列中
        requestQueue.add(jacksonRequest);
    }
}
