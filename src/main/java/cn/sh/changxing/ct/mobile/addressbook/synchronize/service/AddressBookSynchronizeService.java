/*
 * Runs one address-book sync cycle with the server, steered by the SYNC_TIME extra ("SYNC_IN_MAP"
 * or "SYNC_OUT_MAP"). onStartCommand records the local MD5 and starts a merge-status query. Each
 * listener callback then chooses the next request: merge status, then version check, then upload
 * or download. After an upload, a 30-second timer polls merge status until the merge is idle, and
 * then a download follows. Fields, several public static, carry state across callbacks, the timer
 * thread and the AsyncTasks; mSyncProcess gates the merge-status and version requests and is set
 * true when a cycle ends.
 */
package cn.sh.changxing.ct.mobile.addressbook.synchronize.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.AddressBookDownload;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.AddressBookQueryMergeStatus;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.AddressBookUpload;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.AddressBookVersionCheck;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.db.AddressBookUtils;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookCheckMergeVersionRequest;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookCheckMergeVersionResponse;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookDownloadRequest;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookDownloadResponse;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookQueryMergeStatusRequest;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookQueryMergeStatusResponse;
import cn.sh.changxing.ct.mobile.addressbook.synchronize.entity.AddressBookUploadRequestBody;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 地址薄的同步服务
 */
public class AddressBookSynchronizeService extends Service implements
        AddressBookQueryMergeStatus.OnRespReceiveQueryMergeStatusListener,
        AddressBookVersionCheck.OnRespReceiveCheckVersionListener,
        AddressBookUpload.OnRespReceiveUploadListener,
        AddressBookDownload.OnRespReceiveDownloadListener
{

    private final String TAG = "AddressBookSynchronizeService";
    /**
     * True only between a successful upload and the idle merge-status reply that ends polling;
     * while true, an idle reply leads to a download instead of a version check.
     */
    private boolean mLoopCheckMergeStatus = false;//是否轮询合并状态
    /**
     * Created anew on each successful upload and cancelled when polling ends, either on an idle
     * reply or in checkMergeStatus once mSyncProcess is true.
     */
    private Timer mLoopCheckTimer;
    /**
     * Null when the intent or its extra is absent; then neither SYNC_IN_MAP nor SYNC_OUT_MAP
     * branch matches and callbacks start no follow-up request.
     */
    private String mSyncTime = "";
    /**
     * Stage marker set in sequence: 1 and 2 while uploading, 3 after upload success, 4 and 5 while
     * downloading, 6 after the download task finishes.
     */
    public static int mRate = 0;
    public static boolean mSyncProcess = true; // 同步的标志。true，如果现在没有处于同步状态，或者同步完成。
    /**
     * MD5 of the local address book taken at cycle start; checkMD5Change compares against it and
     * replaces it when it differs.
     */
    public static String mPreSyncMd5 = "";
    private Context mContext;
    /**
     * Static so that the latest task instances can be reached from outside this service.
     */
    public static UploadTask mUploadTask = null;
    public static DownloadTask mDownloadTask = null;
    AddressBookUtils mAddressBookUtils;


    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate()
    {
        mContext = this.getApplicationContext();
        mAddressBookUtils = new AddressBookUtils(mContext);
        Log.i(TAG, "onCreate...");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        // The system may pass a null intent when it restarts the service, hence the null check.
        mSyncTime = intent != null ? intent.getStringExtra("SYNC_TIME") : null;
        Log.i(TAG, "同步开始时机是..." + mSyncTime);

        // Work is moved to a new thread so onStartCommand returns without waiting for the database
        // read and request start.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.i(TAG, "ContactsSynchronizeService   onStartCommand...");

                // Cleared first because checkMergeStatus sends nothing while the flag is true,
                // which is the state a previous finished cycle leaves behind.
                mSyncProcess = false;
                mPreSyncMd5 = mAddressBookUtils.getMD5String();//获得初始MD5db

                // Stops polling left over from an earlier cycle so two timers never query merge
                // status for the same service.
                mLoopCheckMergeStatus = false;
                if (mLoopCheckTimer != null)
                {
                    mLoopCheckTimer.cancel();
                }
                checkMergeStatus();//查询合并状态

                // Called as soon as the query has been started; the remaining steps are driven
                // from the listener callbacks.
                stopSelf();
            }
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void showToast(String failInfo)
    {

    }

    /********************************************** 合并状态查询返回 *******************************************************/

    /**
     * 合并状态查询成功
     */
    @Override
    public void onSuccessQueryStatus(AddressBookQueryMergeStatusResponse resp)
    {
        Log.i(TAG, "合并状态检查返回结果成功...");
        String mergeState = resp.getMergeState();
        Log.i(TAG, "mergeState..." + mergeState);
        // Only "1" counts as idle; any other value, including null, takes the busy branch.
        if ("1".equals(mergeState))
        {
            Log.i(TAG, "合并状态结果空闲...mLoopCheckMergeStatus..." + mLoopCheckMergeStatus);
            mSyncProcess = false;
            if ("SYNC_IN_MAP".equals(mSyncTime))
            {
                if (mLoopCheckMergeStatus)
                {
                    mLoopCheckMergeStatus = false;
                    mLoopCheckTimer.cancel();

                    // checkMD5Change returns true when the address book is unchanged since the
                    // baseline, so a download is only applied over unchanged local data.
                    if (checkMD5Change())//如果MD5未变化
                    {
                        Log.i(TAG, "MD5比较结果一致，下载...");
                        mDownloadTask = new DownloadTask();
                        mDownloadTask.execute();

                    }else{
                        Log.i(TAG, "MD5比较结果不一致，重新同步...");
                        // Local edits happened during the sync, so the cycle restarts from the
                        // merge-status query with the new MD5 as baseline.
                        checkMergeStatus();
                    }
                } else
                {
                    checkVersion();
                }
            } else if ("SYNC_OUT_MAP".equals(mSyncTime))
            {
                Log.i(TAG, "离开地图时同步...版本查询..");
                if (mLoopCheckMergeStatus)
                {
                    mLoopCheckMergeStatus = false;
                    mLoopCheckTimer.cancel();
                    Log.i(TAG, "离开地图时同步，下载...");
                    // Unlike the in-map path, the leaving-map path downloads without comparing
                    // MD5.
                    mDownloadTask = new DownloadTask();
                    mDownloadTask.execute();
                } else
                {
                    checkVersion();
                }
            }

        } else
        {//合并忙
            Log.i(TAG, "合并状态结果忙...");
            // Busy while polling keeps the flag false so the next timer tick queries again; busy
            // on the first query ends the cycle.
            if (mLoopCheckMergeStatus)
            {
                mSyncProcess = false;
            } else
            {
                mSyncProcess = true;
                showToast(mContext.getString(R.string.addressbook_sync_merge_busy));
            }

        }
    }

    /**
     * 合并状态查询失败
     */
    @Override
    public void onFailQueryStatus(ResponseHead resHead)
    {
        Log.i(TAG, "合并状态检查返回结果失败...");

        // Ending the cycle here also stops any polling, because the next timer tick reaches
        // checkMergeStatus with the flag true and cancels the timer.
        mSyncProcess = true;

        String failInfo = "";
        if (resHead != null)
        {
            failInfo = ErrorMessageUtil.getErrorMsg(mContext, resHead);
        } else
        {
            failInfo = mContext
                    .getString(R.string.contacts_synchronize_cloud_merge_fail);
        }
        showToast(failInfo);
    }

    /********************************************** 版本查询 返回 *******************************************************/
    /**
     * 版本检查成功
     */
    @Override
    public void onSuccessCheckVersion(AddressBookCheckMergeVersionResponse resp)
    {
        Log.i(TAG, "版本检查结果返回成功...");
        mSyncProcess = false;

        String verStatus = resp.getVerStatus();
        Log.i(TAG, "verStatus..." + verStatus);
        // Only "2" means the versions differ; any other value is handled as a match and ends the
        // cycle.
        if ("2".equals(verStatus))
        {// 版本检查结果不一致
            Log.i(TAG, "版本检查结果不一致...");
            if ("SYNC_IN_MAP".equals(mSyncTime))
            {
                List<FavoriteAddrEntity>  addressBooks = mAddressBookUtils
                        .getAddressBookList();
                // && binds tighter than ||, so this reads (list non-null and non-empty) or
                // snapshot non-empty; for example an empty list with a saved snapshot still
                // uploads.
                if (addressBooks != null && addressBooks.size() != 0 ||
                    !TextUtils.isEmpty(mAddressBookUtils.getSnapshot()))
                {// 如果本地地址薄非空,或者签名非空
                    Log.i(TAG, "本地地址薄不为空,或者签名不为空...上传...");
                    mSyncProcess = false;
                    mUploadTask = new UploadTask();
                    mUploadTask.execute();

                } else
                {// 如果本地地址薄为空,并且签名为空
                    // Nothing local to send and no previous snapshot, so the server copy is
                    // fetched directly.
                    Log.i(TAG, "本地地址薄为空,并且快照签名为空,准备下载...");
                    mSyncProcess = false;
                    mDownloadTask = new DownloadTask();
                    mDownloadTask.execute();

                }
            } else if ("SYNC_OUT_MAP".equals(mSyncTime))
            {
                // Leaving the map always uploads when versions differ, regardless of local
                // contents.
                Log.i(TAG, "离开地图时同步...上传...");
                mSyncProcess = false;
                mUploadTask = new UploadTask();
                mUploadTask.execute();

            }

        } else
        {// 版本检查结果一致
            Log.i(TAG, "版本检查结果一致...");
            mSyncProcess = true;
            String msg = getResources().getString(R.string.addressbook_sync_version_status_match);
            showToast(msg);
        }
    }

    /**
     * 版本检查失败
     */
    @Override
    public void onFailCheckVersion(ResponseHead resHead)
    {
        Log.i(TAG, "版本检查结果返回失败...");
        mSyncProcess = true;
        String failInfo = "";
        if (resHead != null)
        {
            failInfo = ErrorMessageUtil.getErrorMsg(mContext, resHead);
        } else
        {
            failInfo = mContext
                    .getString(R.string.addressbook_sync_version_check_fail);
        }
        showToast(failInfo);
    }


    ///////////////////////////////////////////////     上传返回  //////////////////////////////////////////////////
    /**
     * 通信录上传成功
     */
    @Override
    public void onSuccessUpload(String status)
    {
        Log.i(TAG, "通讯录上传成功...");
        mSyncProcess = false;

        // Polling starts only after the server accepted the upload; the first query follows one
        // second later.
        mLoopCheckMergeStatus = true;
        loopCheckMergeStatus();//轮询合并状态
        mRate = 3;
    }
    ///////////////////////////////////////////////     上传返回  //////////////////////////////////////////////////
    /**
     * 通信录上传失败
     */
    @Override
    public void onFailUpload(ResponseHead resHead)
    {
        Log.i(TAG, "通讯录上传失败...");
        mSyncProcess = true;
        String failInfo = "";
        if (resHead != null)
        {
            failInfo = ErrorMessageUtil.getErrorMsg(mContext, resHead);
        } else
        {
            failInfo = mContext
                    .getString(R.string.contacts_synchronize_cloud_upload_fail);
        }
        showToast(failInfo);

    }
    ///////////////////////////////////////////////     下载返回  //////////////////////////////////////////////////

    /**
     * 通信录下载成功
     */
    @Override
    public void onSuccessDownload(AddressBookDownloadResponse resp)
    {
        Log.i(TAG, "通讯录下载成功...");
        // Setting false here is what lets checkMergeStatus at the MD5-mismatch branch below
        // actually send its request.
        mSyncProcess = false;

        List<FavoriteAddrEntity> addressBooks = new ArrayList<FavoriteAddrEntity>();
        if (resp != null)
        {
            Log.i(TAG, "下载成功，把快照签名保存到DB..." + resp.getSnapshot());
            // The snapshot is stored before the MD5 check, so it is kept even when the downloaded
            // list is discarded.
            mAddressBookUtils.putSnapshotToDB(resp.getSnapshot());
            addressBooks = resp.getAddressBookList();

            String contactsCount = resp.getAddressBookList() == null ? "null" : resp.getAddressBookList().size() + "";
            Log.i(TAG, "下载成功，下载的地址薄数据的件数：" + contactsCount);

        }

        if ("SYNC_IN_MAP".equals(mSyncTime))
        {//进入地图的时候的同步操作。还需要检查MD5的变化
            if (checkMD5Change() )
            {
                Log.i(TAG, "进入地图时 下载成功，前后MD5一致，开始进行插入或更新...");
                // The downloaded list replaces local data only when the MD5 still matches the
                // baseline.
                mAddressBookUtils.updateAddressBookList(addressBooks);
                mSyncProcess = true;

            } else
            {
                Log.i(TAG, "进入地图时 下载成功，前后MD5不一致，重新开始合并状态查询...");
                checkMergeStatus();

                // Left false so the restarted merge-status cycle can proceed to version check and
                // upload.
                mSyncProcess = false;
            }
        } else if ("SYNC_OUT_MAP".equals(mSyncTime))
        {
            Log.i(TAG, "离开地图时 下载成功，开始进行插入或更新...");
            mAddressBookUtils.updateAddressBookList(addressBooks);
            mSyncProcess = true;

        }
    }

    /**
     * 联系人下载失败
     */
    @Override
    public void onFailDownload(ResponseHead resHead)
    {
        Log.i(TAG, "通讯录下载失败...");
        mSyncProcess = true;
        String failInfo = "";
        if (resHead != null)
        {
            failInfo = ErrorMessageUtil.getErrorMsg(mContext, resHead);
        } else
        {
            failInfo = mContext
                    .getString(R.string.addressbook_sync_download_fail);
        }
        showToast(failInfo);

    }

    /**
     * 执行合并状态查询
     */
    private void checkMergeStatus()
    {
        Log.i(TAG, "checkMergeStatus...mSyncProcess:" + mSyncProcess);

        // Requests go out only while a cycle is active; once it has ended, a call from the polling
        // timer cancels that timer instead.
        if (!mSyncProcess)
        {
            AddressBookQueryMergeStatus queryStatus = new AddressBookQueryMergeStatus(
                    mContext);
            queryStatus.setReqResultListener(this);
            AddressBookQueryMergeStatusRequest request = new AddressBookQueryMergeStatusRequest();
            // Both this query and the version check send sync type "2".
            request.setSyncType("2");
            queryStatus.start(request);
        } else
        {
            if (mLoopCheckMergeStatus)
            {
                mLoopCheckMergeStatus = false;
                mLoopCheckTimer.cancel();
            }
        }

    }

    /**
     * 执行版本检查
     */
    private void checkVersion()
    {
        Log.i(TAG, "checkVersion...mSyncProcess:" + mSyncProcess);
        if (!mSyncProcess)
        {
            AddressBookVersionCheck checkVersion = new AddressBookVersionCheck(
                    mContext);
            checkVersion.setReqResultListener(this);
            AddressBookCheckMergeVersionRequest request = new AddressBookCheckMergeVersionRequest();
            request.setSyncType("2");

            // The current local MD5 goes with the request; a verStatus of "2" in the reply leads
            // to upload or download.
            String strMd5 = mAddressBookUtils.getMD5String();
            request.setMd5(strMd5);


            checkVersion.start(request);
        }
    }

    /**
     * 检查地址薄的MD5变化与否
     */
    private  boolean checkMD5Change(){
        String strMd5 = mAddressBookUtils.getMD5String();
        Log.i(TAG, "checkMD5Change..." + mPreSyncMd5.equals(strMd5));
        boolean isMD5Changed = true;
        if(mPreSyncMd5.equals(strMd5))
        {
            isMD5Changed = true;
        }else{
            isMD5Changed = false;
            mPreSyncMd5 = strMd5;
        }
        return isMD5Changed;
    }
    /**
     * 轮询合并状态检查
     */
    private void loopCheckMergeStatus()
    {
        Log.i(TAG, "loopCheckMergeStatus...");
        // First run after 1000 ms, then every 30000 ms, until cancel is called.
        mLoopCheckTimer = new Timer();
        mLoopCheckTimer.schedule(new CheckMergeStatusTask(), 1000,
                30000);
    }

    /**
     * 30秒周期轮询合并状态
     *
     */
    private class CheckMergeStatusTask extends TimerTask
    {

        @Override
        public void run()
        {
            Log.i(TAG, "CheckMergeStatusTask...合并状态查询");

            // Runs on the timer's own thread, so callbacks from this query may touch the shared
            // fields from that thread.
            checkMergeStatus();
        }
    }

    public class DownloadTask extends AsyncTask<Void, Integer, Boolean>
    {

        @Override
        protected void onPreExecute()
        {
            Log.i("DownloadTask", "onPreExecute...");
            // The flag and mRate are written both here and in doInBackground, which run on
            // different threads.
            mSyncProcess = false;
            mRate = 4;

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0)
        {
            try
            {
                Log.i("DownloadTask", "doInBackground...");
                mSyncProcess = false;
                mRate = 5;
                AddressBookDownload download = new AddressBookDownload(
                        mContext);
                download.setReqResultListener(AddressBookSynchronizeService.this);
                AddressBookDownloadRequest request = new AddressBookDownloadRequest();
                request.setCoordinateFormat("1");
                // Only starts the request; the downloaded data arrives through onSuccessDownload
                // or onFailDownload on this service.
                download.start(request);

                // Checked once, right after start; a cancel arriving later is only seen in
                // onPostExecute.
                if (isCancelled())
                { // 返回true说明调用了cancel方法
                    Log.i(TAG, "DownloadTask doInBackground...cancel...");
                    mSyncProcess = true;
                    download.cancel();
                }

            } catch (Exception e)
            {
                // False only when starting the request threw; a server-side failure is reported
                // through onFailDownload instead.
                return false;
            }
            return true;
        }


        @Override
        protected void onPostExecute(Boolean result)
        {
            if (isCancelled())
            {// 返回true说明调用了cancel方法
                Log.i(TAG, "DownloadTask onPostExecute...cancel...");
                mSyncProcess = true;
            } else
            {
                // True means the request was started without an exception, not that the download
                // succeeded; mRate becomes 6 at that point.
                if (result)
                {
                    Log.i("DownloadTask", "下载成功...");
                    mSyncProcess = false;
                    mRate = 6;

                } else
                {
                    Log.i("DownloadTask", "下载出错...");

                }
                super.onPostExecute(result);
            }
        }

    }


    public class UploadTask extends AsyncTask<Void, Integer, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            Log.i(TAG, "UploadTask onPreExecute...");
            mSyncProcess = false;
            mRate = 1;

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0)
        {
            try
            {
                Log.i(TAG, "UploadTask doInBackground...");

                mSyncProcess = false;
                mRate = 2;
                AddressBookUpload upload = new AddressBookUpload(
                        mContext);
                upload.setReqResultListener(AddressBookSynchronizeService.this);

                // The request body is built from the local database at the moment the task runs,
                // not when the version check replied.
                AddressBookUploadRequestBody request = mAddressBookUtils.getUploadRequestBody();
                upload.start(request);
                // Same single cancellation check as in DownloadTask, made just after the upload
                // has been started.
                if (isCancelled())
                {// 返回true说明调用了cancel方法
                    Log.i(TAG, "UploadTask doInBackground...cancel...");
                    mSyncProcess = true;
                    upload.cancel();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            if (isCancelled())
            {// 返回true说明调用了cancel方法
                Log.i(TAG, "onPostExecute...cancel...");
                mSyncProcess = true;
            } else
            {
                // As with the download task, true only means the upload request was started;
                // onSuccessUpload or onFailUpload carries the real outcome.
                if (result)
                {
                    Log.i(TAG, "上传地址薄正常结束...");
                    mSyncProcess = false;
                } else
                {
                    Log.i(TAG, "上传出错...");
                }
                super.onPostExecute(result);
            }
        }
    }
}
