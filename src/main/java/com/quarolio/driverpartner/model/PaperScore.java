package com.quarolio.driverpartner.model;

/**
 * The score of one question of a type ("1" single, "2" multiple, "3" judge).
 */
public class PaperScore {
	private String QuestionTypeId;
	private String Score;

	public String getQuestionTypeId() {
		return QuestionTypeId;
	}

	public void setQuestionTypeId(String questionTypeId) {
		this.QuestionTypeId = questionTypeId;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		this.Score = score;
	}
}
