/*
 * Ensures a directory exists under the external storage root, reporting through the return value
 * and the log instead of exceptions.
 */
package com.quarolio.driverpartner.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileUtil {

	/**
	 * 在外部存储上创建文件夹
	 * 
	 * @param dirName 文件夹名
	 * @return 文件夹已存在或创建成功返回true，外部存储不可用或创建失败返回false
	 */
	public static boolean createFile(String dirName) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Log.e("FileUtil", "外部存储不可用");
			return false;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		// mkdirs runs only when nothing exists at that path.
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e("FileUtil", "创建文件夹失败:" + dir.getAbsolutePath());
			return false;
		}
		// If a plain file already exists under that name, the result is false.
		return dir.isDirectory();
	}
}
