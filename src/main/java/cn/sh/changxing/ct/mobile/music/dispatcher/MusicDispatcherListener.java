/*
 * Callback through which MusicDispatcher hands each message it receives to its one registered
 * receiver, on the dispatcher's looper thread.
 */
package cn.sh.changxing.ct.mobile.music.dispatcher;

import android.os.Message;

public interface MusicDispatcherListener {

    public abstract void handleMessage(Message message);

}
