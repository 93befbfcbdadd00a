package cn.sh.changxing.module.http;

import android.content.Context;

import cn.sh.changxing.module.http.log.MyLogger;
import cn.sh.changxing.module.http.utils.JsonUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * Volley request that sends the body as JSON and parses the reply as JSON into T. Every reply that
 * parses goes to the listener, whatever its result code; transport and parse failures go to the
 * error listener.
 */
public class JacksonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    private final Response.Listener<T> mListener;
    private Map<String, String> mHeaderParams;

    private String mRequestBody = "";

    private TypeReference<T> mResultType;

    private static MyLogger logger = MyLogger.getLogger("JacksonRequest");

    public <B> JacksonRequest(int method, String url, B requestBody,
                              TypeReference<T> resultType, Map<String, String> headerParams,
                              final Context context, Response.Listener<T> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // Each call posts its own body: replies are not cached, and calls to one URL don't wait for each other.
        setShouldCache(false);
        mListener = listener;
        try {
            mRequestBody = JsonUtils.toJson(requestBody);
        } catch (IOException e) {
            // A serialization failure is logged and leaves the body empty.
            logger.e("请求消息体转换错误：");
            logger.e(e);
        }
        mResultType = resultType;
        // Common headers are added last, as in FileUploadRequest.
        mHeaderParams = headerParams == null ? new HashMap<String, String>() : headerParams;
        mHeaderParams.putAll(UrlProvider.getHttpHeader(context));
    }

    public <B> JacksonRequest(int method, String url, B requestBody,
                              TypeReference<T> resultType, final Context context,
                              Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Same as above, with the common headers only.
        this(method, url, requestBody, resultType, null, context, listener, errorListener);
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            T obj = JsonUtils.fromJson(jsonStr, mResultType);
            return Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            // Covers an unknown charset as well as JSON syntax and mapping errors.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            return mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (IOException e) {
            logger.e(e);
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaderParams;
    }
}
