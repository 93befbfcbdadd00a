package cn.sh.changxing.module.socketchannel.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Logging of the socketchannel module; messages below the set level are dropped.
 */
public class Log {

	private static volatile LogLevel sLevel = LogLevel.INFO;

	/**
	 * Sets the level: debugLevel in a debuggable build, releaseLevel otherwise.
	 */
	public static void setLevelByContext(Context context, LogLevel debugLevel, LogLevel releaseLevel) {
		boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		sLevel = debuggable ? debugLevel : releaseLevel;
	}

	public static void d(String tag, String msg) {
		println(LogLevel.DEBUG, tag, msg);
	}

	public static void i(String tag, String msg) {
		println(LogLevel.INFO, tag, msg);
	}

	public static void w(String tag, String msg) {
		println(LogLevel.WARN, tag, msg);
	}

	private static void println(LogLevel level, String tag, String msg) {
		if (level.ordinal() >= sLevel.ordinal()) {
			android.util.Log.println(level.ordinal() + 2, tag, msg);
		}
	}
}
