package com.quarolio.driverpartner.model;

/**
 * An organisation (GetListOfOrgan).
 */
public class Organ {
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
