package com.quarolio.driverpartner.model;

/**
 * Study progress of a project period; FinisthScale is the text shown, e.g. "75.0%".
 */
public class ScheduleInfo {
	private String FinisthScale;

	public String getFinisthScale() {
		return FinisthScale;
	}
}
