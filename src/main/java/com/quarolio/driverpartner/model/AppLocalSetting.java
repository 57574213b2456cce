package com.quarolio.driverpartner.model;

import java.util.List;

/**
 * The setting page of the local config: background drawable name, its tabs and its tools.
 */
public class AppLocalSetting {
	private String BackgroundImage;
	private List<AppLocalTab> Tabs;
	private List<AppLocalTab> Tools;

	public String getBackgroundImage() {
		return BackgroundImage;
	}

	public List<AppLocalTab> getTabs() {
		return Tabs;
	}

	public List<AppLocalTab> getTools() {
		return Tools;
	}
}
