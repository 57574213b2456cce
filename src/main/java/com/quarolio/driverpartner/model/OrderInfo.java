/*
 * Plain holder for a paid order: id, order number, payment time, school name and level can be read
 * and written, while user id and learn hour id are write-only here.
 */
package com.quarolio.driverpartner.model;

/**
 * A paid order of the user (GetListByCourseBox).
 */
public class OrderInfo {
	private int Id;
	private String OrderNo;
	private int UserId;
	/**
	 * Kept as the server's text; no date parsing happens in this class.
	 */
	private String PayMentTime;
	private int LearnHourId;
	private String SchoolName;
	private int Level;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		this.OrderNo = orderNo;
	}

	public void setUserId(int userId) {
		this.UserId = userId;
	}

	public String getPayMentTime() {
		return PayMentTime;
	}

	public void setPayMentTime(String payMentTime) {
		this.PayMentTime = payMentTime;
	}

	public void setLearnHourId(int learnHourId) {
		this.LearnHourId = learnHourId;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		this.SchoolName = schoolName;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		this.Level = level;
	}
}
