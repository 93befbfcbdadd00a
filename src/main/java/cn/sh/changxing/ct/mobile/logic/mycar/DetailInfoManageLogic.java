/*
 * Wraps four car-detail server calls as POST requests: fetching one car's details, adding a car,
 * modifying a car and fetching the vehicle terminal type list. Each result reaches the caller's
 * Handler as a Message. Every method builds the URL from a base URL resource plus an endpoint
 * resource, fills a request body, adds the common header from HttpUtils, and adds a JacksonRequest
 * to the shared TYPE_MYCAR queue. A call succeeds when the response head's code equals the first
 * entry of common_define_code. The what codes are 0/1/9 for the detail fetch and the type list,
 * 10/11/19 for add, and 20/21/29 for modify.
 */
package cn.sh.changxing.ct.mobile.logic.mycar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.cloud.comm.BaseResponseListener;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.AddMyCarRequestBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.AddMyCarResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.DetailInfoRequestBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.DetailInfoResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.ModifyMyCarRequestBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.ModifyMyCarResponseBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.VehicleTypeRequestBody;
import cn.sh.changxing.ct.mobile.cloud.mycar.entity.VehicleTypeResponseBody;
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

import org.codehaus.jackson.type.TypeReference;

/**
 * Keeps no state between calls. Each request captures its own Context and Handler in anonymous
 * listeners, so concurrent calls with different Handlers do not mix their replies.
 */
public class DetailInfoManageLogic {

    /**
     * The lazily created shared instance, guarded by the synchronized getInstance.
     */
    private static DetailInfoManageLogic mLogic;
    // 日志标签
    protected final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * Private constructor: instances come only from getInstance.
     */
    private DetailInfoManageLogic() {
    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized DetailInfoManageLogic getInstance() {
        if (mLogic == null) {
            mLogic = new DetailInfoManageLogic();
        }
        return mLogic;
    }

    /**
     * 取得爱车详情
     * 
     * @param mCarNumber
     *            爱车编号
     * @param mContext
     * @param mHandler
     */
    public synchronized void getMyCarDetailInfo(String mCarNumber, final Context mContext, final Handler mHandler) {
        // The full URL is the plain concatenation of the two resources, with no separator added,
        // so the base resource and the endpoint must already join correctly.
        String uri = new StringBuilder().append(mContext.getResources().getString(R.string.url_tsp_local))
                .append(mContext.getResources().getString(R.string.url_mycar_get_car_info)).toString();
        // 创建请求体
        DetailInfoRequestBody reqBody = new DetailInfoRequestBody();
        // The car number is the only field this code sets on the body.
        reqBody.setCarNumber(mCarNumber);
        // 创建请求实体
        HttpEntityRequest<DetailInfoRequestBody> reqEntity = new HttpEntityRequest<DetailInfoRequestBody>();
        reqEntity.setBody(reqBody);
        Log.d(LOG_TAG, "取得爱车详情" + reqEntity.toString());
        // 发送请求队列
        RequestQueue requestQueue = RequestQueueFactory.getInstance(mContext).getRuquestQueue(
                RequestQueueFactory.RequestQueueType.TYPE_MYCAR, 1);
        JacksonRequest<HttpEntityResponse<DetailInfoResponseBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<DetailInfoResponseBody>>(
                Request.Method.POST, uri, reqEntity,
                new TypeReference<HttpEntityResponse<DetailInfoResponseBody>>() {
                }, HttpUtils.getCommHttpHeader(mContext), mContext,
                new BaseResponseListener<HttpEntityResponse<DetailInfoResponseBody>>() {
                    // onBaseResponse is the override that BaseResponseListener requires; its
                    // Context and Handler come from the enclosing method's final parameters.
                    @Override
                    public void onBaseResponse(HttpEntityResponse<DetailInfoResponseBody> response) {
                        // 获取响应头
                        ResponseHead resHead = response.getHead();
                        // 获取状态码
                        String resCode = resHead.getResCode();
                        Log.d(LOG_TAG, "取得爱车详情" + response.toString());
                        // The success code is looked up from resources each time a reply arrives,
                        // so it follows the current resource configuration.
                        String[] arrayCode = mContext.getResources().getStringArray(R.array.common_define_code);
                        // 成功码为定义码数组的第一个
                        String OK_CODE = arrayCode[0];
                        Message msg = mHandler.obtainMessage();
                        msg.obj = response;
                        // With what=0, obj keeps the whole parsed response; otherwise obj is
                        // swapped for the ResponseHead and what=1, so a failure handler never sees
                        // the body.
                        if (OK_CODE.equals(resCode)) {
                            msg.what = 0;
                        } else {
                            msg.what = 1;
                            msg.obj = resHead;
                        }
                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The stack trace is printed before the handler is notified; this code
                        // makes no retry.
                        error.printStackTrace();
                        Message msg = mHandler.obtainMessage();
                        // The detail fetch and the type-list call share what codes 0, 1 and 9, so
                        // a Handler used for both must tell them apart by the type of obj or by
                        // which request it sent.
                        msg.what = 9;
                        msg.obj = "";
                        mHandler.sendMessage(msg);
                    }
                });
        // 添加到请求队列中
        requestQueue.add(jacksonRequest);
    }

    /**
     * 添加爱车
     * 
     * @param mContext
     * @param mHandler
     * @param mDetailInfo
     *            爱车详情
     */
    public synchronized void addMyCarBaseInfo(final Context mContext, final Handler mHandler,
            final DetailInfoResponseBody mDetailInfo) {
        String uri = new StringBuilder().append(mContext.getResources().getString(R.string.url_tsp_local))
                .append(mContext.getResources().getString(R.string.url_mycar_add_car)).toString();
        Log.d(LOG_TAG, "uri>>>" + uri);
        // The add body takes the license city, license number, car name and engine number from the
        // detail object; no car number is set here, unlike in the modify call below.
        AddMyCarRequestBody reqBody = new AddMyCarRequestBody();
        reqBody.setLicenseBelong(mDetailInfo.getLicenseBelong()); // 车牌城市
        reqBody.setLicenseNumber(mDetailInfo.getLicenseNumber());

        // getCarName maps to setVehicleName, because the field names differ between the response
        // and request bodies.
        reqBody.setVehicleName(mDetailInfo.getCarName());
        reqBody.setEngineNumber(mDetailInfo.getEngineNumber());
        // 创建请求实体
        HttpEntityRequest<AddMyCarRequestBody> reqEntity = new HttpEntityRequest<AddMyCarRequestBody>();
        reqEntity.setBody(reqBody);
        Log.d(LOG_TAG, "添加爱车" + reqEntity.toString());
        // 发送请求队列
        RequestQueue requestQueue = RequestQueueFactory.getInstance(mContext).getRuquestQueue(
                RequestQueueFactory.RequestQueueType.TYPE_MYCAR, 1);
        // The anonymous TypeReference keeps the nested generic type, so Jackson can build
        // HttpEntityResponse<AddMyCarResponseBody>.
        JacksonRequest<HttpEntityResponse<AddMyCarResponseBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<AddMyCarResponseBody>>(
                Request.Method.POST, uri, reqEntity,
                new TypeReference<HttpEntityResponse<AddMyCarResponseBody>>() {
                }, HttpUtils.getCommHttpHeader(mContext), mContext,
                new BaseResponseListener<HttpEntityResponse<AddMyCarResponseBody>>() {
                    @Override
                    public void onBaseResponse(HttpEntityResponse<AddMyCarResponseBody> response) {
                        // 获取响应头
                        ResponseHead resHead = response.getHead();
                        // 获取状态码
                        String resCode = response.getHead().getResCode();
                        Log.d(LOG_TAG, "添加爱车" + response.toString());
                        String[] arrayCode = mContext.getResources().getStringArray(R.array.common_define_code);
                        // 成功码为定义码数组的第一个
                        String OK_CODE = arrayCode[0];
                        Message msg = mHandler.obtainMessage();
                        msg.obj = response;
                        // Success gives what=10 with the full response in obj, so the handler can
                        // read what the server returned for the new car; any other code, null
                        // included, gives what=11 with only the ResponseHead.
                        if (OK_CODE.equals(resCode)) {
                            msg.what = 10;

                        } else {
                            msg.what = 11;
                            msg.obj = resHead;
                        }
                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Message msg = mHandler.obtainMessage();
                        // A transport or parse failure gives what=19 with an empty string in obj.
                        msg.what = 19;
                        msg.obj = "";
                        mHandler.sendMessage(msg);
                    }
                });
        // 添加到请求队列中
        requestQueue.add(jacksonRequest);
    }


    /**
     * 修改爱车基本信息
     * 
     * @param mContext
     * @param mHandler
     * @param mDetailInfo
     *            爱车详情
     */
    public synchronized void modifyMyCarBaseInfo(final Context mContext, final Handler mHandler,
            final DetailInfoResponseBody mDetailInfo) {
        String uri = new StringBuilder().append(mContext.getResources().getString(R.string.url_tsp_local))
                .append(mContext.getResources().getString(R.string.url_mycar_update_mycar)).toString();
        // 创建请求体
        ModifyMyCarRequestBody reqBody = new ModifyMyCarRequestBody();
        // Modify names the car by its car number, then copies the same four fields that the add
        // call sends.
        reqBody.setCarNumber(mDetailInfo.getCarNumber());
        reqBody.setLicenseBelong(mDetailInfo.getLicenseBelong());
        reqBody.setLicenseNumber(mDetailInfo.getLicenseNumber());
        reqBody.setVehicleName(mDetailInfo.getCarName());
        reqBody.setEngineNumber(mDetailInfo.getEngineNumber());
        HttpEntityRequest<ModifyMyCarRequestBody> reqEntity = new HttpEntityRequest<ModifyMyCarRequestBody>();
        // Logging the entity shows the full payload sent for the change.
        reqEntity.setBody(reqBody);
        Log.d(LOG_TAG, "修改爱车信息" + reqEntity.toString());
        // 发送请求队列
        RequestQueue requestQueue = RequestQueueFactory.getInstance(mContext).getRuquestQueue(
                RequestQueueFactory.RequestQueueType.TYPE_MYCAR, 1);
        JacksonRequest<HttpEntityResponse<ModifyMyCarResponseBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<ModifyMyCarResponseBody>>(
                Request.Method.POST, uri, reqEntity,
                new TypeReference<HttpEntityResponse<ModifyMyCarResponseBody>>() {
                }, HttpUtils.getCommHttpHeader(mContext), mContext,
                new BaseResponseListener<HttpEntityResponse<ModifyMyCarResponseBody>>() {
                    @Override
                    public void onBaseResponse(HttpEntityResponse<ModifyMyCarResponseBody> response) {
                        // 获取响应头
                        ResponseHead resHead = response.getHead();
                        // 获取状态码
                        String resCode = response.getHead().getResCode();
                        Log.d(LOG_TAG, "修改爱车信息" + response.toString());
                        String[] arrayCode = mContext.getResources().getStringArray(R.array.common_define_code);
                        // 成功码为定义码数组的第一个
                        String OK_CODE = arrayCode[0];
                        Message msg = mHandler.obtainMessage();
                        // Unlike the detail and add calls, obj is set only inside the branches:
                        // the full response with what=20 and the ResponseHead with what=21. These
                        // 20-series codes match the delete call in BaseInfoManageLogic, so a
                        // Handler serving both cannot tell them apart by what.
                        if (OK_CODE.equals(resCode)) {
                            msg.what = 20;
                            msg.obj = response;
                        } else {
                            msg.what = 21;
                            msg.obj = resHead;
                        }
                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Message msg = mHandler.obtainMessage();
                        // what=29 with an empty string marks a transport or parse failure for the
                        // modify call.
                        msg.what = 29;
                        msg.obj = "";
                        mHandler.sendMessage(msg);
                    }
                });
        // 添加到请求队列中
        requestQueue.add(jacksonRequest);
    }


    /**
     * 获得车机类型接口
     * @param mContext
     * @param mHandler
     */
    public synchronized void getVehicelTypeInfo( final Context mContext, final Handler mHandler){
        String uri = new StringBuilder().append(mContext.getResources().getString(R.string.url_tsp_local))
                .append(mContext.getResources().getString(R.string.url_mycar_get_navitype_list)).toString();
        // 创建请求体
        VehicleTypeRequestBody reqBody = new VehicleTypeRequestBody();
        // 创建请求实体
        HttpEntityRequest<VehicleTypeRequestBody> reqEntity = new HttpEntityRequest<VehicleTypeRequestBody>();
        reqEntity.setBody(reqBody);
        Log.d(LOG_TAG, "取得车机类型列表" + reqEntity.toString());
        // 发送请求队列
        RequestQueue requestQueue = RequestQueueFactory.getInstance(mContext).getRuquestQueue(
                RequestQueueFactory.RequestQueueType.TYPE_MYCAR, 1);
        JacksonRequest<HttpEntityResponse<VehicleTypeResponseBody>> jacksonRequest = new JacksonRequest<HttpEntityResponse<VehicleTypeResponseBody>>(
                Request.Method.POST, uri, reqEntity,
                new TypeReference<HttpEntityResponse<VehicleTypeResponseBody>>() {
                }, HttpUtils.getCommHttpHeader(mContext), mContext,
                new BaseResponseListener<HttpEntityResponse<VehicleTypeResponseBody>>() {
                    @Override
                    public void onBaseResponse(HttpEntityResponse<VehicleTypeResponseBody> response) {
                        // 获取响应头
                        ResponseHead resHead = response.getHead();
                        // 获取状态码
                        String resCode = resHead.getResCode();
                        Log.d(LOG_TAG, "取得车机类型列表" + response.toString());
                        String[] arrayCode = mContext.getResources().getStringArray(R.array.common_define_code);
                        // 成功码为定义码数组的第一个
                        String OK_CODE = arrayCode[0];
                        Message msg = mHandler.obtainMessage();
                        // what=0 carries the parsed type-list response; what=1 carries only the
                        // ResponseHead.
                        if (OK_CODE.equals(resCode)) {
                            msg.what = 0;
                            msg.obj = response;
                        } else {
                            msg.what = 1;
                            msg.obj = resHead;
                        }
                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Message msg = mHandler.obtainMessage();
                        // The failure reuses what=9, the same code as a failed detail fetch.
                        msg.what = 9;
                        msg.obj = "";
                        mHandler.sendMessage(msg);
                    }
                });
        // 添加到请求队列中
        requestQueue.add(jacksonRequest);
    }

}
