/*
 * Carries the signed-in user's profile, face photo addresses and project list as plain fields with
 * getters and setters. It also keeps the two public fields realPassword and realPhoneNumber. Being
 * Serializable, every non-transient field, the public ones included, is part of its serialized
 * form.
 */
package com.quarolio.driverpartner.model;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user (LoginByVer, GetUserInfoByMobile). PersonalId is the ID number, Url..Url4 the five
 * face photos, ProjectInfoList the user's projects. realPassword and realPhoneNumber are kept by the app.
 */
public class UserInfo implements Serializable {
	/**
	 * Fixed at 1L; changing it makes forms serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No setter validates anything, so any field may be null until it is set.
	 */
	private String Id;
	private String PersonalId;
	private String Name;
	private String PhoneNumber;
	private String MobileNo;
	private String CityCode;
	private String CityName;
	private String DeptCode;
	private String DeptName;
	private String Address;
	/**
	 * The five photo fields are independent; nothing here requires them to be filled together or
	 * in order.
	 */
	private String Url;
	private String Url1;
	private String Url2;
	private String Url3;
	private String Url4;
	/**
	 * Serializing a UserInfo also serializes this list, so its ProjectInfo elements must
	 * themselves be serializable or writing the object throws NotSerializableException.
	 */
	private List<ProjectInfo> ProjectInfoList;

	/**
	 * Public and without accessors, these are read and written directly; unlike the fields above
	 * they have no matching setter.
	 */
	public String realPassword;
	public String realPhoneNumber;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getPersonalId() {
		return PersonalId;
	}

	public void setPersonalId(String personalId) {
		this.PersonalId = personalId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.PhoneNumber = phoneNumber;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.MobileNo = mobileNo;
	}

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		this.CityCode = cityCode;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		this.CityName = cityName;
	}

	public String getDeptCode() {
		return DeptCode;
	}

	public void setDeptCode(String deptCode) {
		this.DeptCode = deptCode;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		this.DeptName = deptName;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		this.Address = address;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		this.Url = url;
	}

	public String getUrl1() {
		return Url1;
	}

	public void setUrl1(String url1) {
		this.Url1 = url1;
	}

	public String getUrl2() {
		return Url2;
	}

	public void setUrl2(String url2) {
		this.Url2 = url2;
	}

	public String getUrl3() {
		return Url3;
	}

	public void setUrl3(String url3) {
		this.Url3 = url3;
	}

	public String getUrl4() {
		return Url4;
	}

	public void setUrl4(String url4) {
		this.Url4 = url4;
	}

	public List<ProjectInfo> getProjectInfoList() {
		return ProjectInfoList;
	}

	public void setProjectInfoList(List<ProjectInfo> projectInfoList) {
		this.ProjectInfoList = projectInfoList;
	}
}
