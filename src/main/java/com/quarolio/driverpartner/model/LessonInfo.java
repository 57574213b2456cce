package com.quarolio.driverpartner.model;

/**
 * A lesson cell of LessonPaymentActivity's grid: the product name, its learn type as key, and
 * buyStatus 1 not bought, 2 bought, 3 chosen.
 */
public class LessonInfo {
	private String title;
	private String key;
	private int buyStatus;

	public LessonInfo(String title, String key, int buyStatus) {
		this.title = title;
		this.key = key;
		this.buyStatus = buyStatus;
	}

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public int getBuyStatus() {
		return buyStatus;
	}

	public void setBuyStatus(int buyStatus) {
		this.buyStatus = buyStatus;
	}
}
