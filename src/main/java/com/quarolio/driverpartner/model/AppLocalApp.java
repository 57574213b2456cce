package com.quarolio.driverpartner.model;

/**
 * The app part of the local config: AppKind (0 this app; 2 a login-only kind), AppID (the app's id for
 * the upgrade service) and SplashImage (a drawable name).
 */
public class AppLocalApp {
	private int AppKind;
	private String AppID;
	private String SplashImage;

	public int getAppKind() {
		return AppKind;
	}

	public String getAppID() {
		return AppID;
	}

	public String getSplashImage() {
		return SplashImage;
	}
}
