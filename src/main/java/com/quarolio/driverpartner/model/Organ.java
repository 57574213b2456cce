/*
 * Holds only an organisation code, readable but with no setter.
 */
package com.quarolio.driverpartner.model;

/**
 * An organisation (GetListOfOrgan).
 */
public class Organ {
	private String Code;

	public String getCode() {
		return Code;
	}
}
