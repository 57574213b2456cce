package com.quarolio.driverpartner.model;

import java.util.List;

/**
 * A tab list of the local config (the main tabs, the home page, the life service page); the home page
 * also has its banners.
 */
public class AppLocalHome {
	private List<AppLocalTab> Tabs;
	private List<AppLocalTab> Banners;

	public List<AppLocalTab> getTabs() {
		return Tabs;
	}

	public List<AppLocalTab> getBanners() {
		return Banners;
	}
}
