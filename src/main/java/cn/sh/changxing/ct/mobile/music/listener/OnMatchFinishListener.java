/*
 * Callback with no arguments, fired when a matching pass has finished.
 */
package cn.sh.changxing.ct.mobile.music.listener;

/**
 * 匹配完成后的处理事件
 */
public interface OnMatchFinishListener {
    public void onMatchFinished();
}
