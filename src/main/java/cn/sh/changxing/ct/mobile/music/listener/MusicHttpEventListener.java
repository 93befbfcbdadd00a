package cn.sh.changxing.ct.mobile.music.listener;

import android.os.Message;

/**
 * Receives android.os.Message; its fields are set by the sender.
 */
public interface MusicHttpEventListener {
    /**
     * 功能: 处理Http返回事件接口
     *
     * @param message HTTP返回事件
     */
    public void handleHttpEvent(Message message);
}
