/*
 * Uploads a file together with a JSON-serialized request object as one multipart request through
 * Volley, then parses the JSON reply into T. The constructor serializes the body, expands the URL
 * with query parameters, merges common headers and sets the timeout. Volley later reads getUrl,
 * getHeaders, getBodyContentType and getBody to send the request, turns the reply into T in
 * parseNetworkResponse and hands it to the listener through deliverResponse.
 */
package cn.sh.changxing.module.http;

import android.content.Context;

import cn.sh.changxing.module.http.log.MyLogger;
import cn.sh.changxing.module.http.utils.JsonUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class FileUploadRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * The boundary here must match the one set on the builder in getBody; if they differ the
     * server cannot split the parts.
     */
    private final static String PROTOCOL_CONTENT_TYPE = "multipart/form-data;boundary=*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-";

    private final Response.Listener<T> mListener;
    private Map<String, String> mHeaderParams;

    private String mRequestBody = "";

    private String mUrl;

    private TypeReference<T> mResultType;
    
    private File mFile;

    private static MyLogger logger = MyLogger.getLogger("FileUploadRequest");

    private static final int TIMEOUT_MS = 20000;

    public <B> FileUploadRequest(int method, String url, B requestBody, File file,
                                 TypeReference<T> resultType, Map<String, String> headerParams,
                                 Map<String, String> queryParams, final Context context,
                                 Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        mListener = listener;
        // Serialized once here, so later changes to the passed object are not sent.
        mRequestBody = getRequestBodyStr(requestBody);
        mFile = file;

        // The superclass keeps the raw url, but getUrl returns this expanded one, which Volley
        // uses for the connection.
        mUrl = UrlProvider.getRequestUrl(url, queryParams, context);

        mResultType = resultType;

        mHeaderParams = initHeaders(headerParams, context);

        // 20 s initial timeout with Volley's default retry count and backoff multiplier.
        this.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public <B> FileUploadRequest(int method, String url, B requestBody, File file,
                                 TypeReference<T> resultType, Map<String, String> headerParams,
                                 final Context context, Response.Listener<T> listener,
                                 Response.ErrorListener errorListener) {
        // Same request without extra query parameters.
        this(method, url, requestBody, file, resultType, headerParams, null, context, listener, errorListener);
    }

    private <B> String getRequestBodyStr(B requestBody) {
        // On any conversion failure the error is logged and the empty string is returned, so the
        // request is still sent with an empty JSON part.
        String str = "";
        try {
            str = JsonUtils.toJson(requestBody);
        } catch (JsonParseException e) {
            logger.e("请求消息体转换错误：");
            logger.e(e.getStackTrace());
        } catch (JsonMappingException e) {
            logger.e("请求消息体转换错误：");
            logger.e(e.getStackTrace());
        } catch (IOException e) {
            logger.e("请求消息体转换错误：");
            logger.e(e.getStackTrace());
        }
        return str;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> rt = null;

        try {
            // HttpHeaderParser falls back to ISO-8859-1 when the response names no charset.
            String jsonStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            T obj = JsonUtils.fromJson(jsonStr, mResultType);
            // The parsed object is cached according to the response's cache headers.
            rt = Response.success(obj,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Every decode or JSON failure becomes a ParseError, which Volley passes to the error
            // listener instead of deliverResponse.
            rt = Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            rt = Response.error(new ParseError(e));
        } catch (JsonMappingException e) {
            rt = Response.error(new ParseError(e));
        } catch (IOException e) {
            rt = Response.error(new ParseError(e));
        }
        return rt;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        byte[] rt = null;
        try {
            // The whole multipart body, including the file contents, is built into memory on each
            // call.
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setBoundary("*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-");
            builder.setCharset(Charset.forName("UTF-8"));
            builder.addPart("request", new StringBody(mRequestBody,
                    ContentType.APPLICATION_JSON.withCharset("UTF-8")));
            builder.addPart("file", new FileBody(mFile));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            HttpEntity httpEntity = builder.build();
            httpEntity.writeTo(bos);
            // Decoded with the platform default charset only for the debug log; the bytes actually
            // sent are taken again from the stream.
            String res = new String(bos.toByteArray());
            logger.d("请求体数据：" + res);
            rt = bos.toByteArray();
        } catch (UnsupportedEncodingException e) {
            logger.e("请求消息体转换byte[]错误：消息体内容：" + mRequestBody);
            // PROTOCOL_CHARSET appears only in this message; the builder uses UTF-8 directly.
            logger.e("请求消息体转换byte[]错误：字符编码：" + PROTOCOL_CHARSET);
            logger.e(e);
        } catch (IOException e) {
            e.printStackTrace();
            // A file read or write failure aborts the request by throwing instead of returning a
            // body.
            throw new RuntimeException(e);
        }
        // Stays null if the request body cannot be encoded.
        return rt;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * 添加公共http头部
     *
     * @param headerParams
     * @param context
     */
    private Map<String, String> initHeaders(
            Map<String, String> headerParams,
            final Context context) {
        if (headerParams == null) {
            headerParams = new HashMap<String, String>();
        }

        Map<String, String> commHttpHeader = UrlProvider
                .getHttpHeader(context);
        // Writes into the caller's map when one was passed, and common headers replace any caller
        // header with the same name.
        headerParams.putAll(commHttpHeader);
        return headerParams;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaderParams;
    }

}
