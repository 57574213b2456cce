package com.quarolio.driverpartner.model;

/**
 * The local config (assets/app_local_config.json), read once by AppLocalConfigUtil.initAppLocalConfig.
 * IsPlatform: server calls made through ServiceUtil.call send their fields as one JSON "param".
 */
public class AppLocalConfig {
	private static AppLocalConfig instance = new AppLocalConfig();

	private boolean IsPlatform;
	private AppLocalApp App;
	private AppLocalHome Main;
	private AppLocalHome Home;
	private AppLocalLogin Login;
	private AppLocalSetting Setting;
	private AppLocalHome Service;

	public static AppLocalConfig getInstance() {
		return instance;
	}

	public static void setInstance(AppLocalConfig config) {
		instance = config;
	}

	public boolean isPlatform() {
		return IsPlatform;
	}

	public AppLocalApp getApp() {
		return App;
	}

	public AppLocalHome getMain() {
		return Main;
	}

	public AppLocalHome getHome() {
		return Home;
	}

	public AppLocalLogin getLogin() {
		return Login;
	}

	public AppLocalSetting getSetting() {
		return Setting;
	}

	public AppLocalHome getService() {
		return Service;
	}
}
