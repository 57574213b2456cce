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

	public void setProjectId(int projectId) {
		this.ProjectId = projectId;
	}

	public int getWorkId() {
		return WorkId;
	}

	public void setWorkId(int workId) {
		this.WorkId = workId;
	}

	public String getWorkName() {
		return WorkName;
	}

	public void setWorkName(String workName) {
		this.WorkName = workName;
	}

	public String getLearnTypes() {
		return LearnTypes;
	}

	public void setLearnTypes(String learnTypes) {
		this.LearnTypes = learnTypes;
	}

	public String getOrderPrice() {
		return OrderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.OrderPrice = orderPrice;
	}

	public String getPersonalId() {
		return PersonalId;
	}

	public void setPersonalId(String personalId) {
		this.PersonalId = personalId;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}
}
