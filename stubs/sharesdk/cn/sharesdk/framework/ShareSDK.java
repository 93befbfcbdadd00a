/*
 * Stand-in for the ShareSDK social-sharing service (not on Maven Central): only the members that
 * ConditionShareFragment calls. Nothing is sent anywhere; see Platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * The real service registers the app here; the stand-in needs no set-up.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
