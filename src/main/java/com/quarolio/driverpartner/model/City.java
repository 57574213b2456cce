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

	public void setCode(String code) {
		this.Code = code;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}
}
