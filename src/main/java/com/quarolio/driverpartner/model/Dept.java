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
