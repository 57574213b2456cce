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

	public void setCost(String cost) {
		this.Cost = cost;
	}

	public String getUserCost() {
		return UserCost;
	}

	public void setUserCost(String userCost) {
		this.UserCost = userCost;
	}

	public String getBookCost() {
		return BookCost;
	}

	public void setBookCost(String bookCost) {
		this.BookCost = bookCost;
	}
}
