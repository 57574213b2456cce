/*
 * Loads the JSON config from assets into the AppLocalConfig singleton once per process. The method
 * is synchronized and guarded by a flag, so concurrent or repeated calls parse the file at most
 * once after a success.
 */
package com.quarolio.driverpartner.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.quarolio.driverpartner.model.AppLocalConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppLocalConfigUtil {

	private static final String CONFIG_FILE = "app_local_config.json";

	/**
	 * Set only after a successful parse, so a failed read is retried on the next call.
	 */
	private static boolean mLoaded = false;

	/**
	 * 读取assets中的本地配置文件，填充AppLocalConfig；只读取一次
	 */
	public static synchronized void initAppLocalConfig(Context context) {
		if (mLoaded) {
			return;
		}
		InputStream is = null;
		try {
			is = context.getAssets().open(CONFIG_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole file is buffered first and then decoded as UTF-8, so multi-byte characters
			// split across 4 KB reads stay intact.
			String json = new String(out.toByteArray(), "UTF-8");
			AppLocalConfig.setInstance(new Gson().fromJson(json, AppLocalConfig.class));
			mLoaded = true;
		} catch (IOException e) {
			// On failure AppLocalConfig keeps whatever instance it had before.
			Log.e("AppLocalConfigUtil", "读取本地配置失败: " + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
