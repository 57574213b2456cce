/*
 * Holds a province's code and name, both text, with getters only.
 */
package com.quarolio.driverpartner.model;

/**
 * A province (GetListOfProvince).
 */
public class Province {
	private String Code;
	private String Name;

	public String getCode() {
		return Code;
	}

	public String getName() {
		return Name;
	}
}
