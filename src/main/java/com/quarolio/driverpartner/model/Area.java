package com.quarolio.driverpartner.model;

/**
 * An area of a city (GetListOfArea).
 */
public class Area {
	private String Code;
	private String Name;

	public String getCode() {
		return Code;
	}

	public String getName() {
		return Name;
	}
}
