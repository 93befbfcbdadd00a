package cn.sh.changxing.ct.mobile;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Environment of the running app: its context and the folders it keeps data in. The folders lie
 * in the app's external files folder when the SD card is mounted, else in its files folder.
 */
public class EnvInfo {

	private static EnvInfo sInstance;

	private Context mAppContext;
	private String mMusicDataPath;
	private String mSharePath;
	private String mSqlLiteDbFilePath;

	public static synchronized EnvInfo getInstance() {
		if (sInstance == null) {
			sInstance = new EnvInfo(MobileApplication.getInstance());
		}
		return sInstance;
	}

	private EnvInfo(Context context) {
		mAppContext = context.getApplicationContext();
		File baseDir = checkSDCard() ? mAppContext.getExternalFilesDir(null) : null;
		if (baseDir == null) {
			baseDir = mAppContext.getFilesDir();
		}
		mMusicDataPath = new File(baseDir, "music").getAbsolutePath();
		mSharePath = new File(baseDir, "share").getAbsolutePath();
		mSqlLiteDbFilePath = mAppContext.getDir("database", Context.MODE_PRIVATE).getAbsolutePath();
	}

	/**
	 * @return true if the external storage is mounted and writable
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public Context getAppContext() {
		return mAppContext;
	}

	public String getmMusicDataPath() {
		return mMusicDataPath;
	}

	public String getmSharePath() {
		return mSharePath;
	}

	public String getSqlLiteDbFilePath() {
		return mSqlLiteDbFilePath;
	}
}
