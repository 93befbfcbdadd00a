package cn.sh.changxing.ct.mobile.music.listener;

import android.os.Message;

/**
 * Receives android.os.Message; its fields are set by the sender.
 */
public interface MusicDLEventListener {

    /**
     * 功能: 下载事件处理接口
     *
     * @param message 下载相关事件
     */
    public void handleDLEvent(Message message);
}
