/*
 * Plain holder for an exam paper; time and pass score stay as text for callers to parse, and the
 * two lists carry per-type scores and the questions.
 */
package com.quarolio.driverpartner.model;

import java.util.List;

/**
 * An exam paper (GetAllQuestionsByOneortwo): time in minutes, pass score, the score of each question type
 * and the questions.
 */
public class ExamInfo {
	/**
	 * Minutes as a string; parsing is left to the caller and fails on empty or non-numeric text.
	 */
	private String ExamTime;
	private String PassScore;
	private List<PaperScore> PaperScoreList;
	private List<QuestionInfo> QuestionInfoList;

	public String getExamTime() {
		return ExamTime;
	}

	public void setExamTime(String examTime) {
		this.ExamTime = examTime;
	}

	public String getPassScore() {
		return PassScore;
	}

	public void setPassScore(String passScore) {
		this.PassScore = passScore;
	}

	public List<PaperScore> getPaperScoreList() {
		return PaperScoreList;
	}

	public void setPaperScoreList(List<PaperScore> paperScoreList) {
		this.PaperScoreList = paperScoreList;
	}

	public List<QuestionInfo> getQuestionInfoList() {
		return QuestionInfoList;
	}

	public void setQuestionInfoList(List<QuestionInfo> questionInfoList) {
		this.QuestionInfoList = questionInfoList;
	}
}
