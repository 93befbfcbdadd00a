/*
 * Lazily created single Handler that passes each message it receives to one registered listener
 * and drops messages while none is set. Setting a listener replaces the previous one.
 */
package cn.sh.changxing.ct.mobile.music.dispatcher;

import android.os.Handler;
import android.os.Message;

public class MusicDispatcher extends Handler {

    private MusicDispatcherListener mListener;
    private static MusicDispatcher mInstance;

    public static MusicDispatcher getInstance() {
        if (mInstance == null) {
            // The no-argument Handler binds to the Looper of the creating thread, so the first
            // caller of getInstance decides where messages are handled.
            mInstance = new MusicDispatcher();
        }
        return mInstance;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mListener != null) mListener.handleMessage(msg);
    }

    public void setListener(MusicDispatcherListener listener) {
        this.mListener = listener;
    }

}
