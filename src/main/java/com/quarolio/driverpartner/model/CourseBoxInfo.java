/*
 * Plain holder for a bought course box; title and image URL have setters only, while id, course
 * count and status can also be read.
 */
package com.quarolio.driverpartner.model;

/**
 * A course box the user bought (GetListByCourseBox). Status 1 to choose, 2 cancelled, 3 studying, 4 studied.
 */
public class CourseBoxInfo {
	private int Id;
	private String Title;
	private int CourseCount;
	/**
	 * Status is stored as given; this class checks no range.
	 */
	private int Status;
	private String ImgUrl;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public int getCourseCount() {
		return CourseCount;
	}

	public void setCourseCount(int courseCount) {
		this.CourseCount = courseCount;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		this.Status = status;
	}

	public void setImgUrl(String imgUrl) {
		this.ImgUrl = imgUrl;
	}
}
