package cn.sh.changxing.ct.mobile.cloud.globaleyes.synctask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import cn.sh.sis.globaleyes.constas.GlobalEyeConstants;
import cn.sh.sis.globaleyes.entity.GlobalEyeEntity;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the global-eye (camera) list of a city: each setRequest(cityCode) wakes the thread, which asks the cloud
 * server for the list and hands it to the listener on the main thread. finish() ends the thread; getInstance then
 * hands out a new one.
 */
public class GetGeyeListThread extends Thread {

	public interface OnGetGeyeListListener {
		public void onGetGeyeList(List<GlobalEyeEntity> globalEyeList, BaseSyncTask.SyncTaskResultStatus resultStatus);
	}

	/** Request body: the city code and the client's platform and device type. */
	public static class GeyeListRequestBody {
		private String cityCode;
		private String plid = GlobalEyeConstants.Plid.CHINATEL_CAR_MACHINE.getOriginal();
		private String deviceType = GlobalEyeConstants.DeviceType.ANDROID.getOriginal();

		public String getCityCode() {
			return cityCode;
		}

		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}

		public String getPlid() {
			return plid;
		}

		public void setPlid(String plid) {
			this.plid = plid;
		}

		public String getDeviceType() {
			return deviceType;
		}

		public void setDeviceType(String deviceType) {
			this.deviceType = deviceType;
		}
	}

	/** Response body: the cameras of the city. */
	public static class GeyeListResponseBody {
		private List<GlobalEyeEntity> geyeList;

		public List<GlobalEyeEntity> getGeyeList() {
			return geyeList;
		}

		public void setGeyeList(List<GlobalEyeEntity> geyeList) {
			this.geyeList = geyeList;
		}
	}

	private static GetGeyeListThread mInstance = null;

	private final GeyeListTask mTask;
	private final OnGetGeyeListListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Object mLock = new Object();
	private String mRequestCityCode;
	private volatile boolean mIsFinished = false;

	private GetGeyeListThread(OnGetGeyeListListener listener, Context context) {
		super("GetGeyeListThread");
		mListener = listener;
		mTask = new GeyeListTask(context);
	}

	public static synchronized GetGeyeListThread getInstance(OnGetGeyeListListener listener, Context context) {
		if (mInstance == null || mInstance.mIsFinished) {
			mInstance = new GetGeyeListThread(listener, context);
		}
		return mInstance;
	}

	/**
	 * Asks for the list of the city; a request not yet taken up is replaced. A null city code is ignored.
	 */
	public void setRequest(String cityCode) {
		if (cityCode == null) {
			return;
		}
		synchronized (mLock) {
			mRequestCityCode = cityCode;
			mLock.notify();
		}
	}

	public void finish() {
		mIsFinished = true;
		synchronized (mLock) {
			mLock.notify();
		}
	}

	@Override
	public void run() {
		while (!mIsFinished) {
			String cityCode;
			synchronized (mLock) {
				while (!mIsFinished && mRequestCityCode == null) {
					try {
						mLock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				cityCode = mRequestCityCode;
				mRequestCityCode = null;
			}
			if (mIsFinished) {
				break;
			}

			HttpEntityResponse<GeyeListResponseBody> response = mTask.getGeyeList(cityCode);
			final BaseSyncTask.SyncTaskResultStatus status = BaseSyncTask.statusOf(response);
			final List<GlobalEyeEntity> list = new ArrayList<GlobalEyeEntity>();
			if (status == BaseSyncTask.SyncTaskResultStatus.SUCCESS && response.getBody() != null
					&& response.getBody().getGeyeList() != null) {
				list.addAll(response.getBody().getGeyeList());
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!mIsFinished) {
						mListener.onGetGeyeList(list, status);
					}
				}
			});
		}
	}

	private static class GeyeListTask extends BaseSyncTask {
		GeyeListTask(Context context) {
			super(context);
		}

		HttpEntityResponse<GeyeListResponseBody> getGeyeList(String cityCode) {
			GeyeListRequestBody body = new GeyeListRequestBody();
			body.setCityCode(cityCode);
			return syncPost(R.string.url_globaleyes_get_list, body,
					new TypeReference<HttpEntityResponse<GeyeListResponseBody>>() {
					});
		}
	}
}
