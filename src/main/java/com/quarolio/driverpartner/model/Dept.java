package com.quarolio.driverpartner.model;

/**
 * A training organisation of an area (GetDeptListByArea).
 */
public class Dept {
	private String Code;
	private String Name;

	public String getCode() {
		return Code;
	}

	public String getName() {
		return Name;
	}
}
