/*
 * Serializable holder for one study project, with every field readable and writable; ids, dates,
 * period and flags are all kept as text, and only the selection mark is a real boolean.
 */
package com.quarolio.driverpartner.model;

import java.io.Serializable;

/**
 * A study project of the user (one work type and period), in UserInfo's ProjectInfoList. Flags are
 * "true"/"false" text; OneOrTwo is the period number; GetTime the licence date; CurPeriodStart the start
 * of the current period. IsChecked marks the project picked in SelectWorkActivity.
 */
public class ProjectInfo implements Serializable {
	/**
	 * A fixed stream identifier means adding members alone does not break reading older serialized
	 * copies, though changing a field's type still does.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Ids are strings, so comparisons need equals rather than numeric checks; "07" and "7" differ.
	 */
	private String Id;
	private String WorkId;
	private String WorkName;
	/**
	 * Period number held as text; this class accepts any value.
	 */
	private String OneOrTwo;
	private String StudyLanguageTypeId;
	private String City;
	private String Area;
	private String DeptCode;
	private String CurPeriodStart;
	private String GetTime;
	/**
	 * A null flag and "false" are different values here; Boolean.parseBoolean turns both, and any
	 * text but true in any case, into false.
	 */
	private String IsOnLine;
	private String IsLearned;
	private String IsPassExam;
	/**
	 * Defaults to false and is serialized with the rest, so a stored copy keeps its selection
	 * mark.
	 */
	private boolean IsChecked;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getWorkId() {
		return WorkId;
	}

	public void setWorkId(String workId) {
		this.WorkId = workId;
	}

	public String getWorkName() {
		return WorkName;
	}

	public void setWorkName(String workName) {
		this.WorkName = workName;
	}

	public String getOneOrTwo() {
		return OneOrTwo;
	}

	public void setOneOrTwo(String oneOrTwo) {
		this.OneOrTwo = oneOrTwo;
	}

	public String getStudyLanguageTypeId() {
		return StudyLanguageTypeId;
	}

	public void setStudyLanguageTypeId(String studyLanguageTypeId) {
		this.StudyLanguageTypeId = studyLanguageTypeId;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		this.City = city;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		this.Area = area;
	}

	public String getDeptCode() {
		return DeptCode;
	}

	public void setDeptCode(String deptCode) {
		this.DeptCode = deptCode;
	}

	public String getCurPeriodStart() {
		return CurPeriodStart;
	}

	public void setCurPeriodStart(String curPeriodStart) {
		this.CurPeriodStart = curPeriodStart;
	}

	public String getGetTime() {
		return GetTime;
	}

	public void setGetTime(String getTime) {
		this.GetTime = getTime;
	}

	public String getIsOnLine() {
		return IsOnLine;
	}

	public void setIsOnLine(String isOnLine) {
		this.IsOnLine = isOnLine;
	}

	public String getIsLearned() {
		return IsLearned;
	}

	public void setIsLearned(String isLearned) {
		this.IsLearned = isLearned;
	}

	public String getIsPassExam() {
		return IsPassExam;
	}

	public void setIsPassExam(String isPassExam) {
		this.IsPassExam = isPassExam;
	}

	public boolean getIsChecked() {
		return IsChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.IsChecked = isChecked;
	}
}
