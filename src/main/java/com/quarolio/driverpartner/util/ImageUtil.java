/*
 * Shrinks camera JPEG data to a size limit, and turns a bitmap into single-line Base64 JPEG text.
 */
package com.quarolio.driverpartner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	/**
	 * 把拍照得到的JPEG数据解码并缩小，使长边不超过maxSide
	 * 
	 * @param data 图片数据
	 * @param offset 图片在data中的起始位置
	 * @param maxSide 长边的最大像素
	 * @return 解码失败返回null
	 */
	public static Bitmap compBitmap(byte[] data, int offset, float maxSide) {
		int length = data.length - offset;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The bounds-only pass reads just the size; if the data cannot be read, the sizes are -1,
		// the loop below does not run and the real decode returns null.
		BitmapFactory.decodeByteArray(data, offset, length, opts);
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		// 先按2的倍数缩小解码，省内存
		int sampleSize = 1;
		// Doubles the sample size while the halved side still reaches maxSide. E.g. a 4000 px side
		// with maxSide 1000 gives 2, then 4 (4000/4 = 1000), then stops because 4000/8 = 500.
		while (longSide / (sampleSize * 2) >= maxSide) {
			sampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length, opts);
		if (bitmap == null) {
			return null;
		}
		// 再精确缩放到长边为maxSide
		longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// With the numbers above, the decoded side is about 1000, which is not larger than
		// maxSide, so no second scaling happens.
		if (longSide > maxSide) {
			// E.g. a 1500×1200 bitmap with maxSide 1000 scales by 0.667 to 1000×800; Math.max
			// keeps each side at least 1 px.
			float scale = maxSide / longSide;
			int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
			int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			// createScaledBitmap may return the same object when the size is unchanged, so it is
			// recycled only when a new bitmap was made.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * 图片转成JPEG后的Base64字符串（不换行）
	 */
	public static String getBitmapStrBase64(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail at the cost of size; NO_WRAP keeps the text on one
		// line so it can be sent as a single value.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}
}
