/*
 * Loads a drawable resource and decodes bitmaps in a smaller pixel format.
 */
package com.quarolio.driverpartner.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class PhotoUtils {

	/**
	 * 以 RGB_565 读取图片资源，减少大背景图占用的内存；不是位图的资源按普通方式读取
	 */
	public static Drawable loadDrawableFromResId(Resources res, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent areas are
		// not kept.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		InputStream is = res.openRawResource(resId);
		try {
			// Returns null for resources that are not bitmaps, such as XML drawables, and that
			// null selects the fallback below.
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bitmap == null) {
			// The fallback loads the resource in its normal format, so no memory is saved for it.
			return res.getDrawable(resId);
		}
		return new BitmapDrawable(res, bitmap);
	}
}
