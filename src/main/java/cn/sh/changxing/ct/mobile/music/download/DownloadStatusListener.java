/*
 * Receives one callback per download state change, each carrying the affected DownloadItem.
 * DownloadTask calls started, submit-free paths such as progress, completed, paused, failed,
 * delete, continue, no-SD-card and no-space; it never calls submit, suspend, exists or
 * in-or-out-list. Progress calls are throttled by the task.
 */
package cn.sh.changxing.ct.mobile.music.download;

import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;

public interface DownloadStatusListener {
    void onTaskStarted(DownloadItem info);// 开始下载

    void onTaskSubmit(DownloadItem info);// 提交下载

    void onTaskCompleted(DownloadItem info); // 完成下载

    void onTaskPaused(DownloadItem info);// 暂停任务

    void onTaskFailed(DownloadItem info);// 下载出错

    void onTaskProgress(DownloadItem info);// 下载过程

    void onTaskDelete(DownloadItem info);// 删除任务

    void onTaskNoSdcard(DownloadItem info);// 无SD卡

    void onTaskNoSpace(DownloadItem info);// 无足够空间

    void onTaskContinue(DownloadItem info);// 继续下载

    void onTaskSuspend(DownloadItem info); // 停止下载

    void onTaskExists(DownloadItem info);

    void onTaskInOrOutList(DownloadItem info);
}
