/*
 * Callback that receives UI events packed in Android Message objects.
 */
package cn.sh.changxing.ct.mobile.music.listener;

import android.os.Message;

public interface MusicUIEventListener {
	public void handleUIEvent(Message message);
}
