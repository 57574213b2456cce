/*
 * Reads and writes the app's default SharedPreferences through a lazily created singleton that
 * keeps no preferences reference of its own.
 */
package com.quarolio.driverpartner.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quarolio.driverpartner.BoaoApplication;

/**
 * 应用默认配置文件的读写
 */
public class SharedPreferencesUtil {

	private static SharedPreferencesUtil instance;

	private SharedPreferencesUtil() {
	}

	// 每次从当前的应用取，不留住旧的实例
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(BoaoApplication.getContext());
	}

	/**
	 * Synchronized so that two threads calling first at the same time cannot create two instances.
	 */
	public synchronized static SharedPreferencesUtil getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesUtil();
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// apply writes to disk asynchronously, but the in-memory value is visible to getBoolean at
		// once.
		prefs().edit().putBoolean(key, value).apply();
	}
}
