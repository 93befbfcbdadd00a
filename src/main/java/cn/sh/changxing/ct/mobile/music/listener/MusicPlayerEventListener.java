/*
 * Callback that receives player events packed in Android Message objects.
 */
package cn.sh.changxing.ct.mobile.music.listener;

import android.os.Message;

public interface MusicPlayerEventListener {
    public void handlePlayerEvent(Message message);
}
