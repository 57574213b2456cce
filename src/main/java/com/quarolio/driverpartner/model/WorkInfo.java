package com.quarolio.driverpartner.model;

/**
 * A work type (GetListOfWorkId): "1" passenger, "2" goods.
 */
public class WorkInfo {
	private String Id;
	private String Name;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}
