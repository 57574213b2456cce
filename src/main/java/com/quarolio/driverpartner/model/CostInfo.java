package com.quarolio.driverpartner.model;

/**
 * Prices of a choice of learn types and books (GetPriceInfo, GetPriceInfoByBook).
 * UserCost is what the user pays.
 */
public class CostInfo {
	private String Cost;
	private String UserCost;
	private String BookCost;

	public String getCost() {
		return Cost;
	}

	public String getUserCost() {
		return UserCost;
	}

	public String getBookCost() {
		return BookCost;
	}
}
