/*
 * Builds the addresses of the server endpoints the app calls, and picks a token key by app kind.
 * Every endpoint getter passes its fixed address through based(), so one system property can
 * redirect all of them to another host while keeping each path. getTokenKey reads the current app
 * kind from the AppLocalConfig singleton on each call.
 */
package com.quarolio.driverpartner.constant;

import com.quarolio.driverpartner.model.AppLocalConfig;

/**
 * 服务器接口常量类
 * 
 */
public class ServiceInterface {

	public static final boolean IS_DEMO = false;
	public static final boolean IS_TEST = false;
	public static final boolean IS_DISTRIBUTION = true;
	//跟新需要的版本号
	public static int LOCAL_VERSION = 176;
	
	public static final String BASE_URL = "https://app-test.example";

	/**
	 * 系统属性 server.base（如 http://127.0.0.1:8088）设置时，替换地址的 scheme://host:port 部分，保留路径
	 */
	static String based(String url) {
		String base = System.getProperty("server.base");
		return base == null || base.isEmpty() ? url : base + url.replaceFirst("^[a-z]+://[^/]+", "");
	}
	
	
	public static int getLocalVersion() {
		return LOCAL_VERSION;
	}

	// 按应用类型取Token，未知类型返回空串
	public static String getTokenKey() {
		String tokenkey = "";
		// Reads the kind on every call, so the key follows any change to the configured app. The
		// chain expects getInstance() and getApp() to return non-null objects.
		int appKind = AppLocalConfig.getInstance().getApp().getAppKind();
		// Only kinds 0 and 2 have keys; kind 1 or any other value falls to the default empty
		// string.
		switch (appKind)
		{
		case 0:
			
			tokenkey = "YOUR_TOKEN_KEY_KIND_0";
			break;
		case 2:
			
			tokenkey = "YOUR_TOKEN_KEY_KIND_2";
			break;
			
			default :
				tokenkey = "";
				break;

		}
		return tokenkey;
	}

	/**
	 * 获取web服务的地址namespace
	 * 
	 */
	public static String getWebService() {
		String url = "";
		url = "https://service.example/TransportKH.asmx";
		return based(url);
	}

	/**
	 * 获取web服务的地址namespace
	 * 
	 */
	public static String getUpdateWebService() {
		String url = "";
		url = "http://upgrade.example:8800/Service1.asmx";
		return based(url);
	}

	/**
	 * 微信支付回调接口
	 * 
	 */
	public static String getWeiXinCallBack() {
		String url = "";
		url = "http://payservice.example/api/Payment_wx/post";
		return based(url);
	}
	
	/**
	 * 阿里支付宝支付回调接口
	 * 
	 */
	public static String getAliPayCallBack() {
		String url = "";
		url = "http://payservice.example/api/payment";

		return based(url);
	}
	
	/**
	 * notifyURL接口
	 * 
	 */
	public static String getNotifyURL(){
		String url = "http://client.example:8881/api/payment/savepaylog";
		return based(url);
	}

	/**
	 * 隐私权协议
	 * 
	 */
	public static String getPrivateUrl() {
		String url = "";
		url = "http://appdownload.example/Yszc/TrafficEduKh/index.html";
		return based(url);
	}

	/**
	 * 服务条款协议
	 * 
	 */
	public static String getTermsOfServiceUrl() {
		String url = "";
		url = "http://portal.example/Service/index";
		return based(url);
	}

	/**
	 * 获取充值服务产品接口的地址
	 * 
	 */
	public static String getServiceProductService() {
		String url = "";
		url = "http://client.example:9001/OtherInterfaceKH.asmx";

		return based(url);
	}

	public static String getOtherTokenKey() {
		return "YOUR_OTHER_TOKEN_KEY";
	}
}
