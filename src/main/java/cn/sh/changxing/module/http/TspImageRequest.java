/*
 * Sends a POST whose body is the JSON form of the given object and turns the reply bytes into a
 * Bitmap. The constructor serializes the body once. Volley then asks for the headers, body and
 * content type and calls parseNetworkResponse, which decodes the bytes in two passes and returns
 * the bitmap or a ParseError. deliverResponse hands a success to the listener.
 */
package cn.sh.changxing.module.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sh.changxing.module.http.log.MyLogger;
import cn.sh.changxing.module.http.utils.JsonUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.util.Map;

/**
 * Like Volley's ImageRequest, but POSTs a JSON body. The returned image bytes are decoded and
 * scaled down to fit maxWidth x maxHeight (0 means no limit on that side).
 */
public class TspImageRequest extends Request<Bitmap> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    /** Decodes one image at a time, so parallel requests do not run out of memory. */
    private static final Object sDecodeLock = new Object();

    private final Response.Listener<Bitmap> mListener;
    private final Map<String, String> mHeaderParams;
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final Bitmap.Config mDecodeConfig;

    private String mRequestBody = "";

    private static MyLogger logger = MyLogger.getLogger("TspImageRequest");

    public <B> TspImageRequest(String url, B requestBody, Map<String, String> headerParams,
                               Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                               Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        try {
            mRequestBody = JsonUtils.toJson(requestBody);
        } catch (IOException e) {
            logger.e("请求消息体转换错误：");
            logger.e(e);
        }
        // May be null; getHeaders then falls back to Volley's default headers.
        mHeaderParams = headerParams;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mDecodeConfig = decodeConfig;
        // Volley keys its cache and its waiting requests by URL, and POSTs to one URL differ by
        // their bodies, so these responses are not cached.
        setShouldCache(false);
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // The shared lock makes decodes from all instances run one at a time.
        synchronized (sDecodeLock) {
            try {
                byte[] data = response.data;
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The first pass reads only the image size and allocates no pixels.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                int width = opt.outWidth;
                int height = opt.outHeight;
                // The scale keeps the aspect ratio and never enlarges.
                float scale = 1f;
                // For example, a 1000 x 800 image with limits 300 x 300: the width gives scale
                // 0.3, the height 800 x 0.3 = 240 fits, so the target is 300 x 240.
                if (mMaxWidth > 0 && width > mMaxWidth) {
                    scale = (float) mMaxWidth / width;
                }
                if (mMaxHeight > 0 && height * scale > mMaxHeight) {
                    scale = (float) mMaxHeight / height;
                }
                // At least 1 px each way, so a very thin image never gets a zero size.
                int desiredWidth = Math.max(1, (int) (width * scale));
                int desiredHeight = Math.max(1, (int) (height * scale));
                opt.inJustDecodeBounds = false;
                opt.inPreferredConfig = mDecodeConfig;
                opt.inSampleSize = 1;
                // Doubles the sample size while the halved image still covers the target: for 1000
                // x 800 and 300 x 240 it stops at 2, decoding about 500 x 400, since a further
                // halving would give 250, below 300.
                while (width / (opt.inSampleSize * 2) >= desiredWidth
                        && height / (opt.inSampleSize * 2) >= desiredHeight) {
                    opt.inSampleSize *= 2;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                // A decode still larger than the target is scaled to it exactly, and the first
                // bitmap is recycled to free its memory.
                if (bitmap != null && (bitmap.getWidth() > desiredWidth
                        || bitmap.getHeight() > desiredHeight)) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
                    bitmap.recycle();
                    bitmap = scaled;
                }
                if (bitmap == null) {
                    // A null bitmap means the bytes could not be decoded.
                    return Response.error(new ParseError(response));
                }
                return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
            } catch (OutOfMemoryError e) {
                logger.e(e);
                return Response.error(new ParseError(e));
            }
        }
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        mListener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // The body is encoded as UTF-8, matching the charset in the content type.
            return mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (IOException e) {
            logger.e(e);
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaderParams != null ? mHeaderParams : super.getHeaders();
    }
}
