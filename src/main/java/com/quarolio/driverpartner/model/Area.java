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
