package com.quarolio.driverpartner.model;

/**
 * An unpaid order of the user (GetListOfPayOrder). LearnTypes is the comma separated learn types.
 */
public class ProductOrderInfo {
	private int ProjectId;
	private int WorkId;
	private String WorkName;
	private String LearnTypes;
	private String OrderPrice;
	private String PersonalId;
	private String CreateTime;

	public int getProjectId() {
		return ProjectId;
	}

	public int getWorkId() {
		return WorkId;
	}

	public String getWorkName() {
		return WorkName;
	}

	public String getLearnTypes() {
		return LearnTypes;
	}

	public String getOrderPrice() {
		return OrderPrice;
	}

	public String getPersonalId() {
		return PersonalId;
	}

	public String getCreateTime() {
		return CreateTime;
	}
}
