/*
 * Holds one study video of a project period as plain fields with no checks.
 * CourseVideoUtil.rntDataToResourceInfoList fills a list of these from the server's data with
 * Gson, which matches JSON keys to field names. Callers then read the video id, length and studied
 * seconds to drive playback and SaveStudyTime.
 */
package com.quarolio.driverpartner.model;

/**
 * A study resource (one video) of a project period. LetvvuOfUsing is the video id, LearnTypeOfUsing its
 * length in seconds, Time the seconds studied so far, IsFinish "true" once studied to the end.
 */
public class ResourceInfo {
	/**
	 * The capitalised names are what Gson matches against the reply's keys, so renaming a field
	 * stops it from being filled.
	 */
	private String Id;
	private String CourseId;
	private String CourseName;
	private String Name;
	private String Index;
	private String LetvvuOfUsing;
	/**
	 * An int, while Time is a long, so compare the two as numbers: e.g. Time 600 against a length
	 * of 600 means the video has been studied to the end.
	 */
	private int LearnTypeOfUsing;
	private long Time;
	private String StudyLanguageTypeId;
	private String WorkId;
	/**
	 * Kept as text rather than boolean, so test it with "true".equals(...) and not as a flag.
	 */
	private String IsFinish;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getCourseId() {
		return CourseId;
	}

	public void setCourseId(String courseId) {
		this.CourseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.CourseName = courseName;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getIndex() {
		return Index;
	}

	public void setIndex(String index) {
		this.Index = index;
	}

	public String getLetvvuOfUsing() {
		return LetvvuOfUsing;
	}

	public void setLetvvuOfUsing(String letvvuOfUsing) {
		this.LetvvuOfUsing = letvvuOfUsing;
	}

	public int getLearnTypeOfUsing() {
		return LearnTypeOfUsing;
	}

	public void setLearnTypeOfUsing(int learnTypeOfUsing) {
		this.LearnTypeOfUsing = learnTypeOfUsing;
	}

	public long getTime() {
		return Time;
	}

	public void setTime(long time) {
		this.Time = time;
	}

	public void setStudyLanguageTypeId(String studyLanguageTypeId) {
		this.StudyLanguageTypeId = studyLanguageTypeId;
	}

	public void setWorkId(String workId) {
		this.WorkId = workId;
	}

	public String getIsFinish() {
		return IsFinish;
	}

	public void setIsFinish(String isFinish) {
		this.IsFinish = isFinish;
	}
}
