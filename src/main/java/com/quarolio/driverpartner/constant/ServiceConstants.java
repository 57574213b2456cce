/*
 * Static settings used elsewhere in the app: a namespace string, an APK save folder under external
 * storage, payment identifiers, two region codes, and a builder for an insurance page address
 * keyed by project id.
 */
package com.quarolio.driverpartner.constant;

import android.os.Environment;

public class ServiceConstants {
	public static final String NAME_SPACE = "http://tempuri.org/";
	public static final String apkSavepath = Environment
			.getExternalStorageDirectory() + "/BaoAo/";
	public static String UpdateRLogNum = "0";

	public static String APP_ID = "YOUR_WECHAT_APP_ID";// 微信公众号开放平台唯一标识
	public static String MCH_ID = "YOUR_WECHAT_MCH_ID";// 微信支付分配的商户号
	public static String API_KEY = "YOUR_WECHAT_API_KEY";// API密钥，在商户平台设置
	public static String GanSu = "62";
	public static String NingXia = "64";

	/**
	 * Appends the given project id after a fixed session prefix; a null id becomes the text "null"
	 * through string concatenation.
	 */
	public static String getCar_insurance(String projectid) {
		return "http://p-pro-complex-h5.hzins.com/views/boaojiaoyu/home.html?channel=ETL_2016&sessionId=ETL-3-"
				+ projectid + "&tid=";
	}
}
