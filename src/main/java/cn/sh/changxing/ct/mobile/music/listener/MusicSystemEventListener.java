/*
 * Callback that receives system events packed in Android Message objects.
 */
package cn.sh.changxing.ct.mobile.music.listener;

import android.os.Message;

public interface MusicSystemEventListener {
	public void handleSystemEvent(Message message);
}
