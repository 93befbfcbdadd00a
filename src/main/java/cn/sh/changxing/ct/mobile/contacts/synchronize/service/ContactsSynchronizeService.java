/*
 * Runs one contact-upload round as a started service. A background thread asks the server for the
 * merge status. Only a free status with a non-empty local contact list starts an UploadTask, which
 * sends the contacts along with the stored snapshot. Progress and outcome go out as broadcasts:
 * the status action carries rateStatus, isFinish and finishCount, and the fail action carries a
 * message. The progress fields and the task handle are static, so they are visible to any class
 * between broadcasts and outlive the service instance.
 */
package cn.sh.changxing.ct.mobile.contacts.synchronize.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.contacts.synchronize.QueryMergeStatus;
import cn.sh.changxing.ct.mobile.contacts.synchronize.UploadContacts;
import cn.sh.changxing.ct.mobile.contacts.synchronize.db.ContactUtils;
import cn.sh.changxing.ct.mobile.contacts.synchronize.entity.Contact;
import cn.sh.changxing.ct.mobile.contacts.synchronize.entity.ContactUploadConstant;
import cn.sh.changxing.ct.mobile.contacts.synchronize.entity.ContactsUploadRequestBody;
import cn.sh.changxing.ct.mobile.contacts.synchronize.entity.QueryMergeStatusRequest;
import cn.sh.changxing.ct.mobile.contacts.synchronize.entity.QueryMergeStatusResponse;
import cn.sh.changxing.ct.mobile.utils.ErrorMessageUtil;
import cn.sh.changxing.module.http.entity.response.ResponseHead;

import java.util.List;

public class ContactsSynchronizeService extends Service implements
		QueryMergeStatus.OnRespReceiveQueryMergeStatusListener, UploadContacts.OnRespReceiveUploadListener {
	/**
	 * Progress step: 1 when the task starts, 2 while uploading, 3 on success, 0 after an upload
	 * failure.
	 */
	public static int mRate = 0;
	/**
	 * True when idle or after the upload ends, false while UploadTask runs; starts true.
	 */
	public static boolean mIsFinish = true;
	private final String TAG = ContactsSynchronizeService.class.getSimpleName();
	private Context mContext;
	ContactUtils mContactUtils;
	/**
	 * Number of contacts in the last request body; reset to 0 when a task starts and sent as
	 * finishCount.
	 */
	private int mUploadCount = 0;
	/**
	 * Handle to the most recent task, replaced each time the merge status comes back free.
	 */
	public static UploadTask mUploadTask;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; it cannot be bound.
		return null;
	}

	@Override
	public void onCreate() {
		mContext = getApplicationContext();
		mContactUtils = new ContactUtils(mContext);
		mUploadCount = 0;
		Log.i(TAG, "ContactsSynchronizeService   onCreate...");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The merge-status query runs off the main thread. stopSelf is called as soon as
		// query.start returns, and the callbacks below then use mContext and mContactUtils.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "ContactsSynchronizeService   onStartCommand...");
				QueryMergeStatus query = new QueryMergeStatus(mContext);
				query.setReqResultListener(ContactsSynchronizeService.this);
				QueryMergeStatusRequest request = new QueryMergeStatusRequest();
				request.setSyncType(ContactUploadConstant.SYNCTYPE_CONTACT);
				query.start(request);
				stopSelf();
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	private void sendUploadBroadCast() {
		Intent mIntentTest = new Intent(
				ContactUploadConstant.BT_UPLOAD_STATUS);
		// Reads the static fields at send time, so callers set mRate and mIsFinish before calling.
		mIntentTest.putExtra("rateStatus", mRate);
		mIntentTest.putExtra("isFinish", mIsFinish);
		mIntentTest.putExtra("finishCount", mUploadCount);
		mContext.sendBroadcast(mIntentTest);
	}

	private void sendFailBroadCast(String failInfo) {
		Intent mIntent = new Intent(
				ContactUploadConstant.BT_UPLOAD_FAIL);
		mIntent.putExtra("failInfo", failInfo);
		mContext.sendBroadcast(mIntent);
	}

	@Override
	public void onSuccessQueryStatus(QueryMergeStatusResponse response) {
		Log.i(TAG, "合并状态检查返回结果成功...");
		String mergeState = response.getMergeState();
		Log.i(TAG, "mergeState..." + mergeState);
		// Only the free code "1" proceeds; any other value, including null, is reported as busy.
		if (ContactUploadConstant.MERGE_STATUS_FREE.equals(mergeState)) {
			Log.i(TAG, "合并状态结果空闲...检查通讯录是否为空...");
			// Reads the contacts here only to test for emptiness; getUploadRequestBody reads them
			// again inside the task.
			List<Contact> contacts = mContactUtils.getAllContacts();
			if (contacts == null || contacts.size() == 0) {
				Log.i(TAG, "本地通讯录记录为空...");
				sendFailBroadCast(mContext
						.getString(R.string.contacts_synchronize_cloud_data_null));
				
			} else {
				Log.i(TAG, "本地通讯录记录不为空,准备上传...");
				mUploadTask = new UploadTask();
				mUploadTask.execute();
			}

		} else {
			Log.i(TAG, "合并状态结果忙...");
			sendFailBroadCast(mContext
					.getString(R.string.contacts_synchronize_cloud_merge_busy));
		}

	}

	@Override
	public void onFailQueryStatus(ResponseHead resHead) {
		Log.i(TAG, "合并状态检查返回结果失败...");
		String message = "";
		// A response head yields the server's error message; without one, a generic merge-failure
		// string is used.
		if (resHead != null) {
			message = ErrorMessageUtil.getErrorMsg(mContext, resHead);
		} else {
			message = mContext
					.getString(R.string.contacts_synchronize_cloud_merge_fail);
		}
		sendFailBroadCast(message);
	}

	@Override
	public void onSuccessUpload(String result) {
		Log.i(TAG, "通讯录上传成功...");
		mRate = 3;
		mIsFinish = true;
		sendUploadBroadCast();
	}

	@Override
	public void onFailUpload(ResponseHead resHead) {
		Log.i(TAG, "通讯录上传失败...");
		String message = "";
		if (resHead != null) {
			message = ErrorMessageUtil.getErrorMsg(mContext, resHead);
		} else {
			message = mContext
					.getString(R.string.contacts_synchronize_cloud_upload_fail);
		}
		// Resetting mRate to 0 and mIsFinish to true marks the round as over. The failure itself
		// goes out only on the fail action, not the status action.
		mRate = 0;
		mIsFinish = true;
		sendFailBroadCast(message);
	}
	
	
	/**
	 * Each instance runs once: onPreExecute sends step 1, doInBackground sends step 2 and starts
	 * the upload, and the listener callbacks send the final state.
	 */
	public class UploadTask extends AsyncTask<Void, Integer, Boolean>{

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "UploadTask onPreExecute...");
			mRate = 1;
			mIsFinish = false;
			mUploadCount = 0;
			sendUploadBroadCast();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				Log.i(TAG, "UploadTask doInBackground...");
				mRate = 2;
				mIsFinish = false;
				sendUploadBroadCast();
				UploadContacts upLoad = new UploadContacts(mContext);
				upLoad.setReqResultListener(ContactsSynchronizeService.this);
				ContactsUploadRequestBody body = mContactUtils
						.getUploadRequestBody();
				// Counted before the upload starts, so finishCount in later broadcasts is the
				// number of contacts sent.
				mUploadCount = body.getContactList().size();
				upLoad.start(body);
				// Cancellation is checked only after upLoad.start returns, so an earlier cancel
				// has no effect on the upload until then.
				if(isCancelled()){
					Log.i(TAG, "doInBackground...cancel...");
					upLoad.cancel();
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as one from reading contacts, ends with false, which
				// onPostExecute only logs; no fail broadcast is sent.
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(isCancelled()){
				Log.i(TAG, "onPostExecute...cancel...");
			}else{
				if(result){
					Log.i(TAG, "上传通讯录正常结束...");
				}else{
					Log.i(TAG, "上传出错...");
				}
				super.onPostExecute(result);
			}
		}
		
	}
}
