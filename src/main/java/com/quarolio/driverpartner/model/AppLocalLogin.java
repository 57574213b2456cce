package com.quarolio.driverpartner.model;

/**
 * The login part of the local config: background drawable name, and whether the register and
 * forgot-password links show (1 shown).
 */
public class AppLocalLogin {
	private String BackgroundImage;
	private int RegisteVisible;
	private int ForgetPasswordVisible;

	public String getBackgroundImage() {
		return BackgroundImage;
	}

	public int getRegisteVisible() {
		return RegisteVisible;
	}

	public int getForgetPasswordVisible() {
		return ForgetPasswordVisible;
	}
}
