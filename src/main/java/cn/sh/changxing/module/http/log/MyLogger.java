/*
 * Wraps android.util.Log under one tag per instance, with one method per log level and an error
 * method that also formats exceptions and stack frames.
 */
package cn.sh.changxing.module.http.log;

import android.util.Log;

/**
 * Logger with a fixed tag, writing through android.util.Log.
 */
public class MyLogger {

    private final String mTag;

    private MyLogger(String tag) {
        mTag = tag;
    }

    public static MyLogger getLogger(String tag) {
        // Each call makes a new instance; nothing is cached by tag.
        return new MyLogger(tag);
    }

    public void v(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.v(mTag, String.valueOf(msg));
    }

    public void d(String msg) {
        Log.d(mTag, String.valueOf(msg));
    }

    public void i(String msg) {
        Log.i(mTag, String.valueOf(msg));
    }

    public void w(String msg) {
        Log.w(mTag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(mTag, String.valueOf(msg));
    }

    /**
     * Logs an exception or a StackTraceElement[] (e.g. from getStackTrace()), one frame a line.
     */
    public void e(Object obj) {
        // A String argument selects e(String); other types come here, and anything that is neither
        // a Throwable nor a frame array is logged as its string form.
        if (obj instanceof Throwable) {
            Log.e(mTag, Log.getStackTraceString((Throwable) obj));
        } else if (obj instanceof StackTraceElement[]) {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement element : (StackTraceElement[]) obj) {
                sb.append("\tat ").append(element).append('\n');
            }
            Log.e(mTag, sb.toString());
        } else {
            Log.e(mTag, String.valueOf(obj));
        }
    }
}
