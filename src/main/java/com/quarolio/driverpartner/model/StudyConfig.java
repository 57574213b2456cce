package com.quarolio.driverpartner.model;

/**
 * Study config of a city (GetCityStudyConfig). Flags are "true"/"false" and numbers are decimal text,
 * as the callers parse them. VideoSource is the address the resources' videos are played from.
 */
public class StudyConfig {
	private String VideoSource;
	private String IsRebroadcast;
	private String ExamFaceOnOff;
	private String ExamFaceTime;
	private String ExamFaceNum;
	private String DynamicCheckFaceOnOff;
	private String ExamDynamicCheckTime;
	private String DynamicCheckInterval;
	private String FaceImgType;

	public String getVideoSource() {
		return VideoSource;
	}

	public void setVideoSource(String videoSource) {
		this.VideoSource = videoSource;
	}

	public String getIsRebroadcast() {
		return IsRebroadcast;
	}

	public void setIsRebroadcast(String isRebroadcast) {
		this.IsRebroadcast = isRebroadcast;
	}

	public String getExamFaceOnOff() {
		return ExamFaceOnOff;
	}

	public void setExamFaceOnOff(String examFaceOnOff) {
		this.ExamFaceOnOff = examFaceOnOff;
	}

	public String getExamFaceTime() {
		return ExamFaceTime;
	}

	public void setExamFaceTime(String examFaceTime) {
		this.ExamFaceTime = examFaceTime;
	}

	public String getExamFaceNum() {
		return ExamFaceNum;
	}

	public void setExamFaceNum(String examFaceNum) {
		this.ExamFaceNum = examFaceNum;
	}

	public String getDynamicCheckFaceOnOff() {
		return DynamicCheckFaceOnOff;
	}

	public void setDynamicCheckFaceOnOff(String dynamicCheckFaceOnOff) {
		this.DynamicCheckFaceOnOff = dynamicCheckFaceOnOff;
	}

	public String getExamDynamicCheckTime() {
		return ExamDynamicCheckTime;
	}

	public void setExamDynamicCheckTime(String examDynamicCheckTime) {
		this.ExamDynamicCheckTime = examDynamicCheckTime;
	}

	public String getDynamicCheckInterval() {
		return DynamicCheckInterval;
	}

	public void setDynamicCheckInterval(String dynamicCheckInterval) {
		this.DynamicCheckInterval = dynamicCheckInterval;
	}

	public String getFaceImgType() {
		return FaceImgType;
	}

	public void setFaceImgType(String faceImgType) {
		this.FaceImgType = faceImgType;
	}
}
