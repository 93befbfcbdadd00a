/*
 * Callback with no arguments, fired when the watched data has changed.
 */
package cn.sh.changxing.ct.mobile.music.listener;

/**
 * 数据扫描完成后的回调事件
 */
public interface OnDataChangeListener {
    public void onDataChanged();
}
