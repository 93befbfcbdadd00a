package cn.sh.changxing.ct.mobile.utils.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.sh.changxing.ct.mobile.logic.login.UpdateMediaFilesLogic;

/**
 * Keeps the picture folders of UpdateMediaFilesLogic up to date: scans them when registered if
 * they need it, and again whenever the storage or its media change. The owner unregisters it.
 */
public class UpdateMediaFilesReceiver extends BroadcastReceiver {

	private Context mContext;

	public UpdateMediaFilesReceiver(Context context) {
		mContext = context;
	}

	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addDataScheme("file");
		mContext.registerReceiver(this, filter);

		UpdateMediaFilesLogic logic = UpdateMediaFilesLogic.getInstance();
		if (logic.isFileNeedUpdate()) {
			logic.getImages(mContext);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		UpdateMediaFilesLogic logic = UpdateMediaFilesLogic.getInstance();
		logic.setFileUpdateState(true);
		logic.getImages(context);
	}
}
