package com.quarolio.driverpartner.model;

/**
 * A product (GetListOfProduct: a learn type of a work type) or a book (GetListOfBook).
 */
public class ProductInfo {
	private String ProductCode;
	private String ProductName;
	private int LearnType;
	private int WorkId;

	public String getProductCode() {
		return ProductCode;
	}

	public void setProductCode(String productCode) {
		this.ProductCode = productCode;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		this.ProductName = productName;
	}

	public int getLearnType() {
		return LearnType;
	}

	public int getWorkId() {
		return WorkId;
	}
}
