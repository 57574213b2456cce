/*
 * Holds a study language's id and name, both text, with getters only.
 */
package com.quarolio.driverpartner.model;

/**
 * A study language.
 */
public class LanguageType {
	private String Id;
	private String Name;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}
