package com.quarolio.driverpartner.model;

/**
 * City config (GetCityConfig). OnLineExam "0": the exam is taken at the organisation, not online.
 */
public class CityConfig {
	private String OnLineExam;

	public String getOnLineExam() {
		return OnLineExam;
	}

	public void setOnLineExam(String onLineExam) {
		this.OnLineExam = onLineExam;
	}
}
