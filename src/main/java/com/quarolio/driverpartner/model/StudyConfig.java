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

	public String getIsRebroadcast() {
		return IsRebroadcast;
	}

	public String getExamFaceOnOff() {
		return ExamFaceOnOff;
	}

	public String getExamFaceTime() {
		return ExamFaceTime;
	}

	public String getExamFaceNum() {
		return ExamFaceNum;
	}

	public String getDynamicCheckFaceOnOff() {
		return DynamicCheckFaceOnOff;
	}

	public String getExamDynamicCheckTime() {
		return ExamDynamicCheckTime;
	}

	public String getDynamicCheckInterval() {
		return DynamicCheckInterval;
	}

	public String getFaceImgType() {
		return FaceImgType;
	}
}
