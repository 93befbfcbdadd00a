package cn.sh.changxing.module.http;

import android.content.Context;
import android.net.Uri;

import cn.sh.changxing.ct.mobile.utils.HttpUtils;

import java.util.Map;

/**
 * Request URL and common http headers.
 */
public class UrlProvider {

    /**
     * Appends the query parameters, URL-encoded, to the url.
     *
     * @param url
     * @param queryParams may be null or empty
     * @param context
     * @return
     */
    public static String getRequestUrl(String url, Map<String, String> queryParams, Context context) {
        if (queryParams == null || queryParams.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
        for (Map.Entry<String, String> e : queryParams.entrySet()) {
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue())).append('&');
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 获取公共http头部 (the same headers as HttpUtils.getCommHttpHeader)
     *
     * @param context
     * @return
     */
    public static Map<String, String> getHttpHeader(Context context) {
        return HttpUtils.getCommHttpHeader(context);
    }
}
