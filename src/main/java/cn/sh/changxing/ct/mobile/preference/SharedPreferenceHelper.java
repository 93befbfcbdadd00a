/*
 * Thin wrapper over one SharedPreferences file opened in private mode. Each setter, remove or
 * clear commits synchronously before it returns, so a read made afterward sees the new value.
 */
package cn.sh.changxing.ct.mobile.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the values of one private SharedPreferences file.
 */
public class SharedPreferenceHelper {

	private SharedPreferences mSharedPreferences;

	public SharedPreferenceHelper(Context context, String fileName) {
		mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getStringValue(String key, String defValue) {
		// Returns defValue when the key is absent. Android throws ClassCastException if the key
		// holds a non-string value.
		return mSharedPreferences.getString(key, defValue);
	}

	public void setStringValue(String key, String value) {
		// commit writes to disk on the calling thread and returns a success flag, which is not
		// used here.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return mSharedPreferences.getBoolean(key, defValue);
	}

	public void setBooleanValue(String key, boolean value) {
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public void removeData(String key) {
		mSharedPreferences.edit().remove(key).commit();
	}

	public void clearData() {
		// Removes every key in this file only, not in other preference files.
		mSharedPreferences.edit().clear().commit();
	}
}
