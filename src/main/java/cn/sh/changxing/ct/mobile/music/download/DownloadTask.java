/*
 * Downloads one song over HTTP into a ".part" file with byte-range resume, then renames that file
 * to the item's final name once every byte has arrived. run marks the item running and calls
 * getFile, which checks storage, probes the content length, checks free space and streams bytes
 * through beginDownload. getFile then picks an outcome (complete, delete, pause, suspend or error)
 * from the byte count and the item's state, and any exception becomes a failed status plus
 * onTaskFailed. The DownloadItem's status and deleted flag are shared control state: delTask,
 * pauseTask and suspendTask can change them while run is in progress, and the read loop checks
 * them on each pass.
 */
package cn.sh.changxing.ct.mobile.music.download;

import cn.sh.changxing.ct.mobile.EnvInfo;
import cn.sh.changxing.ct.mobile.MobileApplication;
import cn.sh.changxing.ct.mobile.logic.music.MusicConstants;
import cn.sh.changxing.ct.mobile.music.entity.DownloadItem;
import cn.sh.changxing.ct.mobile.preference.SharedPreferenceSettings;
import cn.sh.changxing.ct.mobile.utils.FileUtils;
import cn.sh.changxing.ct.mobile.utils.NetUtil;
import cn.sh.changxing.module.http.log.MyLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

@SuppressWarnings("unused")
public class DownloadTask implements Runnable {

    private final MyLogger logger = MyLogger.getLogger("DownloadTask");

    /**
     * Stays DOWNLOAD_ERROR_CODE_UNKNOWN until getFile decides: DOWNLOAD_ERROR_CODE_SUCCESS complete, -3 incomplete, DOWNLOAD_ERROR_CODE_DELETE deleted.
     */
    private int mErrCode = DownloadItem.DOWNLOAD_ERROR_CODE_UNKNOWN; // error code,success is 0

    private DownloadItem mItem;
    /**
     * Bytes already in the part file: it starts as the file's length and grows with each write,
     * and it is copied into the item after every change.
     */
    private long mDownloadSize;
    /**
     * The connection currently open, kept so delTask and pauseTask can disconnect it; openHttp
     * sets it and beginDownload's finally block clears it.
     */
    private HttpURLConnection mHttpConn;

    private String fileName;// 文件路径+文件名
    private String path; // 文件路径
    /**
     * A negative value means the length is unknown; getFile replaces it with the probed content
     * length and throws if it is still negative.
     */
    private long fileSize = -1000;// 文件大小

    private DownloadStatusListener mListener;

    /**
     * Used as the request header name; HTTP header names are case-insensitive, so this acts as the
     * Range header.
     */
    public static final String TAG_RANGE = "RANGE";
    /**
     * In-progress bytes live in fileName plus this suffix until the completion rename.
     */
    public static final String TAG_SUFFIX = ".part";

    private File file;
    private InputStream is = null;
    private RandomAccessFile fos = null;
    /**
     * Time of the last progress callback; it starts at 0, so the first time check in the loop
     * always passes.
     */
    private long lastFreshProgresstime;

    public DownloadTask(DownloadItem item) {
        logger.e("kmt--- download item:" + item.toString());
        this.mItem = item;
        this.mDownloadSize = 0;
        this.mHttpConn = null;
    }

    public void setDownloadListener(DownloadStatusListener l) {
        this.mListener = l;
    }

    public DownloadItem getDlItem() {
        return mItem;
    }

    public void setDlItem(DownloadItem mItem) {
        this.mItem = mItem;
    }

    public void delTask() {
        // The flag is set first so the read loop and getFile see the deletion. Closing the
        // connection and streams then makes a blocked read throw, which beginDownload catches.
        this.mItem.setIsDeled(1);
        // A local copy keeps the null check and the disconnect on the same object even if
        // mHttpConn is cleared meanwhile.
        HttpURLConnection conn = this.mHttpConn;
        if (conn != null) {
            conn.disconnect();
            this.mHttpConn = null;
        }
        try {
            // If closing fos throws, is is not closed here.
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Reports the deletion at once; getFile can report it again when it sees the flag after
        // the loop ends.
        if (mListener != null) mListener.onTaskDelete(mItem);
    }

    /**
     * Same teardown as delTask, but marks status DOWNLOAD_STATUS_PAUSED.
     */
    public void pauseTask() {
        this.mItem.setStatus(DownloadItem.DOWNLOAD_STATUS_PAUSED);
        HttpURLConnection conn = this.mHttpConn;
        if (conn != null) {
            conn.disconnect();
            this.mHttpConn = null;
        }
        try {
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (mListener != null) mListener.onTaskPaused(mItem);
    }

    /**
     * Only marks status DOWNLOAD_STATUS_WAITING and notifies; the download restarts only when the task runs again.
     */
    public void continueTask() {
        this.mItem.setStatus(DownloadItem.DOWNLOAD_STATUS_WAITING);
        if (mListener != null) mListener.onTaskContinue(mItem);
    }

    /**
     * Status DOWNLOAD_STATUS_SUSPEND stops the read loop at its next pass, without closing the connection or notifying.
     */
    public void suspendTask() {
        this.mItem.setStatus(DownloadItem.DOWNLOAD_STATUS_SUSPEND);
    }

    public void reSubmit() {
        // Clearing the deleted flag is required, because otherwise beginDownload returns at once
        // and getFile classifies the rerun as a deletion.
        this.mItem.setStatus(DownloadItem.DOWNLOAD_STATUS_WAITING);
        this.mItem.setIsDeled(0);
    }

    public void failTask() {
        this.mItem.setStatus(DownloadItem.DOWNLOAD_STATUS_FAILED);
    }

    public int isFailed() {
        return this.mItem.getStatus() == DownloadItem.DOWNLOAD_STATUS_FAILED ? 1 : 0;
    }

    public int isTaskPaused() {
        return this.mItem.getStatus() == DownloadItem.DOWNLOAD_STATUS_PAUSED ? 1 : 0;
    }

    public int isTaskDeleted() {
        return this.mItem.getIsDeled();
    }

    public int getErrCode() {
        return this.mErrCode;
    }

    protected void setErrCode(int errCode) {
        this.mErrCode = errCode;
    }

    // 下载文件前检测空间是否够
    private boolean checkSpace() {
        // Needs the remaining bytes plus a 10000-byte margin. Example: with fileSize 5,000,000 and
        // 2,000,000 downloaded, free space of 3,010,000 passes (3,000,000 is not below 3,000,000)
        // but 3,009,999 fails. path must already be set by getFile.
        long freeSpace = FileUtils.getFreeSpace(path);
        if (freeSpace - (long) 10000 < fileSize - mDownloadSize) {
            logger.v("空间不足, free space is: " + freeSpace + " Bytes");
            return false;
        } else {
            logger.v("空间充足, free space is: " + freeSpace + " Bytes");
            return true;
        }
    }

    // 开始下载
    private void beginDownload(long downloadSize) throws Exception {
        logger.v("kmt------------beginDownload-------------" + mItem.getFileName());
        // Returns without connecting when the task is deleted or paused, or when there is no
        // network. getFile then classifies the result, and with no network an unfinished file ends
        // in an IOException.
        if (mItem.getIsDeled() == 1
                || mItem.getStatus() == DownloadItem.DOWNLOAD_STATUS_PAUSED
                || NetUtil.checkNetworkType() == NetUtil.TYPE_NONE) {
            return;
        }
        // Requests bytes from the resume point to fileSize; with 2,000,000 on disk and fileSize
        // 5,000,000 the header is "bytes=2000000-5000000".
        HttpURLConnection conn = openHttp(downloadSize, fileSize);
        is = null;
        fos = null;
        try {
            is = conn.getInputStream();
            fos = new RandomAccessFile(file, "rw");
            // A server that ignores the range sends the whole body, so the part file starts over.
            if (downloadSize > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                downloadSize = 0;
                mDownloadSize = 0;
                mItem.setDownloadSize(mDownloadSize);
                fos.setLength(0);
            }
            // Writes continue after the bytes already on disk, or from 0 after the reset above.
            fos.seek(downloadSize);

            byte buf[] = new byte[4096];
            int size = 0;
            // The item shows the on-disk percentage before the first chunk arrives.
            mItem.setProgress(FileUtils.getPercent(mDownloadSize, fileSize));
            // Ends on deletion, a removed SD card, or once the counted bytes reach fileSize.
            while (mItem.getIsDeled() != 1 && FileUtils.checkSDCard() && fileSize > mDownloadSize) {
                // 手机网络时不允许下载（设置里面不允许手机网络下载时）
                if (NetUtil.isMobileNet() && !SharedPreferenceSettings.getInstance(MobileApplication.getInstance()).getNetworkMobileDownload()) {
                    logger.d("---现在为手机网络设置了不允许下载---------------");
                    break;
                }
                // 当暂停与停止下载 则退出
                if (mItem.getStatus() == DownloadItem.DOWNLOAD_STATUS_PAUSED || mItem.getStatus() == DownloadItem.DOWNLOAD_STATUS_SUSPEND) {
                    break;
                }
                // Blocks until data arrives; the stream being closed by delTask or pauseTask makes
                // this throw instead.
                size = is.read(buf);
                // A stream that ends early leaves mDownloadSize below fileSize, which getFile
                // treats as an incomplete file.
                if (size == -1) {
                    logger.d("---读取到的size为-1 download error fileSize:" + fileSize);
                    logger.d("---读取到的size为-1 download error downloadSize:" + mDownloadSize);
                    break;
                }
                fos.write(buf, 0, size);
                mDownloadSize += size;
                mItem.setDownloadSize(mDownloadSize);
                // Example: 2,500,000 of 5,000,000 bytes gives 50.
                int progress = (int) ((float) mDownloadSize / fileSize * 100.0F);
                long currenttime = System.currentTimeMillis();
                // Calls back only after more than a second and a gain of at least 2 points. With
                // 48 stored, a new value of 50 passes and 49 does not, so the item's progress lags
                // between callbacks.
                if (currenttime - lastFreshProgresstime > 1000 && progress - mItem.getProgress() > 1) {
                    lastFreshProgresstime = currenttime;
                    mItem.setProgress(progress);
                    if (mListener != null) {
                        mListener.onTaskProgress(mItem);
                    }
                    // This break only happens inside the throttled branch; otherwise the loop ends
                    // on the byte-count condition.
                    if (progress == 100) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                conn.disconnect();
                mHttpConn = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // http连接参数设置
    private HttpURLConnection openHttp(long startPos, long endPos) throws IOException {
        HttpURLConnection conn;
        // Cleared before connecting, so a stale connection is never disconnected by delTask or
        // pauseTask.
        mHttpConn = null;
        logger.d("----mItem.mUrl:::::" + mItem.getUrlDownload());
        URL http_url = new URL(mItem.getUrlDownload());
        /* 根据网络连接选择代理 */
        if (NetUtil.checkNetworkType() == NetUtil.TYPE_CT_WAP) {
            logger.d("---------------------通过wap网络访问---------------");
            SocketAddress addr = new InetSocketAddress("10.0.0.200", 80);
            Proxy typeProxy = new Proxy(Proxy.Type.HTTP, addr);
            conn = (HttpURLConnection) http_url.openConnection(typeProxy);
        } else {
            conn = (HttpURLConnection) http_url.openConnection();
        }
        // Stored before connect, so delTask or pauseTask can disconnect a connection that is still
        // being set up.
        mHttpConn = conn;

        conn.setConnectTimeout(10 * 1000);
        String range = "bytes=" + startPos + "-";
        conn.setRequestMethod("GET");
        // An endPos of -1 sends the open range "bytes=0-" used by the length probe; any other
        // value sends "bytes=start-end".
        if (endPos != -1) {
            logger.d("----断点续传位置 ：" + startPos + "--range:" + range + endPos);
            conn.setRequestProperty(TAG_RANGE, range + endPos);
        } else {
            conn.setRequestProperty(TAG_RANGE, range);
        }
        conn.connect();
        // getResponseCode waits for the response headers, so the method returns only after the
        // server has answered.
        logger.d("---------------------responseCode---------------" + conn.getResponseCode());
        return conn;
    }

    // 下载文件主体
    public void getFile() throws Exception {
        logger.v("kmt------getFile() ---- Enter");
        if (!FileUtils.checkSDCard()) {// sd卡卸载
            // The listener is called here without a null check, unlike the later callbacks.
            this.mItem.setStatus(DownloadItem.DOWNLOAD_STATUS_FAILED);
            mListener.onTaskNoSdcard(mItem);
            return;
        }
        if (mListener != null) {
            // RUNNING and onTaskStarted are applied only when a listener is set; run has already
            // set RUNNING either way.
            this.mItem.setStatus(DownloadItem.DOWNLOAD_STATUS_RUNNING);
            mListener.onTaskStarted(mItem);
        }
        // 歌曲存储地址（全路径）
        fileName = EnvInfo.getInstance().getmMusicDataPath() + File.separator + mItem.getSongId() + MusicConstants.MUSIC_SUFFIX;
        // Keeps everything up to and including the last "/", which is the folder to create.
        path = fileName.substring(0, fileName.lastIndexOf("/") + 1);
        logger.d("kmt-----file path- : " + path);
        File folder = new File(path);
        if (!folder.exists()) {
            FileUtils.createFolder(path, true);
        }
        file = new File(fileName + TAG_SUFFIX);
        logger.v("kmt----------filename:" + fileName);
        if (!file.exists()) {
            boolean cRes = file.createNewFile();
            cRes = cRes && file.setReadable(true, false);
            cRes = cRes && file.setWritable(true, false);
            cRes = cRes && file.setExecutable(true, false);
            logger.d("----------------------创建文件结果：" + cRes);
        }
        // The resume point is the part file's current length, which is 0 for a file created just
        // above.
        mDownloadSize = file.length();// 已下载文件大小
        mItem.setDownloadSize(mDownloadSize);
        logger.v("kmt-----已下载文件大小:" + mDownloadSize);
        // A deleted task skips the probe and the download and goes straight to the outcome checks.
        if (mItem.getIsDeled() == 0) {// 任务未删除
            // getContentLength is -1 when unknown, and any value of 0 or less leaves fileSize
            // negative, so the check below throws.
            HttpURLConnection lenConn = openHttp(0, -1);
            int len = lenConn.getContentLength();
            if (len > 0) fileSize = Long.valueOf(len);
            logger.d("kmt----Get the file length is: " + len);
            lenConn.disconnect();
            if (fileSize < 0) {
                logger.e("Can not get the file length!");
                throw new IOException();
            }
            if (checkSpace()) {
                beginDownload(mDownloadSize);
            } else if (mListener != null) {
                this.mItem.setStatus(DownloadItem.DOWNLOAD_STATUS_FAILED);
                mListener.onTaskNoSpace(mItem);
                return;
            }
        }
        mItem.setDownloadSize(mDownloadSize);
        // Completion is checked before the deleted flag, so a task whose last byte has arrived
        // still completes. A failed rename sets -3 and throws, which run turns into a failed task.
        if (fileSize != 0 && mDownloadSize >= fileSize) {//下载完毕
            boolean reRes = file.renameTo(new File(this.mItem.getFileName()));
            mErrCode = reRes ? DownloadItem.DOWNLOAD_ERROR_CODE_SUCCESS : -3;
            if (!reRes) {
                throw new IOException();
            }
            if (mListener != null) {
                logger.d("kmt----------download task complete-----------------");
                mListener.onTaskCompleted(mItem);
            }
        } else if (mItem.getIsDeled() == 1) {// 删除文件操作
            mErrCode = DownloadItem.DOWNLOAD_ERROR_CODE_DELETE;
            if (mListener != null) {
                logger.d("kmt----------onTaskDelete-----------------");
                mListener.onTaskDelete(mItem);
            }
        } else if (this.mItem.getStatus() == DownloadItem.DOWNLOAD_STATUS_PAUSED) {//暂停
            if (mListener != null) {
                logger.d("kmt----------onTaskPaused-----------------");
                mListener.onTaskPaused(mItem);
            }
        } else if (this.mItem.getStatus() == DownloadItem.DOWNLOAD_STATUS_SUSPEND) {
            logger.d("kmt----------onTaskSuspend-----------------");
        } else {//错误，没有下载到完整文件
            mErrCode = -3;
            logger.e("kmt -------- Do not get complete file------");
            logger.d("kmt------ Download size: " + mDownloadSize + "---- / File size: " + fileSize);
            throw new IOException();
        }
        logger.v("kmt--------getFile() ---> Exit");
    }

    @Override
    public void run() {
        logger.d("kmt----------run---------------");
        // RUNNING is set before getFile so that suspendTask and pauseTask find a running item.
        this.mItem.setStatus(DownloadItem.DOWNLOAD_STATUS_RUNNING);
        try {
            getFile();
        } catch (Exception e) {
            logger.d("kmt-----------DownloadTask fail---------- ");
            e.printStackTrace();
            // failTask overwrites whatever status getFile left, and the listener must be non-null
            // here.
            this.failTask();
            mListener.onTaskFailed(mItem);
        }


    }

}
