package com.quarolio.driverpartner.model;

/**
 * A phone fee or data product for a number (ServiceProductService). ProdContent is the face value
 * (yuan or MB), ProdIsptype the carrier, ProdProvinceid the province of the number.
 */
public class PhoneProduct {
	private String ProdId;
	private String ProdContent;
	private String ProdPrice;
	private String ProdIsptype;
	private String ProdProvinceid;

	public String getProdId() {
		return ProdId;
	}

	public String getProdContent() {
		return ProdContent;
	}

	public void setProdContent(String prodContent) {
		this.ProdContent = prodContent;
	}

	public String getProdPrice() {
		return ProdPrice;
	}

	public String getProdIsptype() {
		return ProdIsptype;
	}

	public String getProdProvinceid() {
		return ProdProvinceid;
	}
}
