package com.quarolio.driverpartner.model;

/**
 * One entry of the local config (a main tab, a home tab or banner, a setting tab or tool, a service
 * tab). ClassName says what it opens, Image is a drawable name, Url the page of a WebView entry and Tag
 * an extra value (the edutype of the home's Order tab).
 */
public class AppLocalTab {
	private String ClassName;
	private String Title;
	private String Image;
	private String Url;
	private String Tag;

	public String getClassName() {
		return ClassName;
	}

	public String getTitle() {
		return Title;
	}

	public String getImage() {
		return Image;
	}

	public String getUrl() {
		return Url;
	}

	public String getTag() {
		return Tag;
	}
}
