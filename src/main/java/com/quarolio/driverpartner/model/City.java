/*
 * Holds a city's code and display name, with getters only.
 */
package com.quarolio.driverpartner.model;

/**
 * A city (GetListOfCity).
 */
public class City {
	private String Code;
	private String Name;

	public String getCode() {
		return Code;
	}

	public String getName() {
		return Name;
	}
}
