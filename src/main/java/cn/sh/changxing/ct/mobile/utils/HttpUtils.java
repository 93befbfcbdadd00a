/*
 * Assembles the common request headers for HTTP calls and classifies result codes.
 * getCommHttpHeader takes the device ID from DeviceUtils and the account token from
 * LoginDataAdapter, adds an empty app token and a fixed business ID, and logs each value with the
 * account token masked.
 */
package cn.sh.changxing.ct.mobile.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sh.changxing.ct.mobile.preference.adapter.LoginDataAdapter;
import cn.sh.changxing.module.http.log.MyLogger;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {
    /**
     * 获取公共头参数
     * @param context - 当前上下文
     * @return 公共头参数
     */
    public static Map<String, String> getCommHttpHeader(Context context) {
        // A new map is built on each call, so a caller can add entries without affecting other
        // requests.
        Map<String, String> headerParams = new HashMap<String, String>();

        LoginDataAdapter mLoginDataAdapter = new LoginDataAdapter(context);
        DeviceUtils mDeviceUitls = new DeviceUtils(context);

        // 设备ID
        String deviceId = mDeviceUitls.getDeviceId();
        headerParams.put("deviceId", deviceId);
        MyLogger.getLogger("HttpUtils").e("deviceId:" + deviceId);
        // application token

        String appToken = "";
        headerParams.put("appToken", appToken);
        MyLogger.getLogger("HttpUtils").e("appToken:" + appToken);
        // account token
        String accessToken = mLoginDataAdapter.getAccountToken();
        // The token is stored as returned. HashMap accepts null, so a null token becomes a null
        // header value.
        headerParams.put("accessToken", accessToken);
        // 不输出令牌内容
        MyLogger.getLogger("HttpUtils").e("accessToken:" + (TextUtils.isEmpty(accessToken) ? "" : "***"));

        // businessId
        String businessId = "B0001";
        headerParams.put("businessId",businessId);
        MyLogger.getLogger("HttpUtils").e("businessId:" + businessId);
        return headerParams;
    }

    /**
     * 判断网络重载错误
     * @param resCode 错误码
     * @return  <br>
     *          <code>true</code> 是重载错误 <br>
     *          <code>false</code> 不是重载错误
     */
    public static boolean isLoadError(String resCode){
        // Any code beginning with -5 counts, such as -500 or -5001. A null or empty code returns
        // false.
        return (!TextUtils.isEmpty(resCode) && resCode.startsWith("-5"));
    }
}
