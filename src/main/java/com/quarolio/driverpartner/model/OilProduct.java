package com.quarolio.driverpartner.model;

/**
 * An oil-card product for a card (ServiceProductService): card name, face value and sale price in yuan.
 */
public class OilProduct {
	private String Gamename;
	private String Parvalue;
	private String Saleprice;

	public String getGamename() {
		return Gamename;
	}

	public String getParvalue() {
		return Parvalue;
	}

	public void setParvalue(String parvalue) {
		this.Parvalue = parvalue;
	}

	public String getSaleprice() {
		return Saleprice;
	}
}
