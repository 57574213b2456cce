package com.quarolio.driverpartner.model;

import java.util.List;

/**
 * A question. QuestionTypeId "1" single choice, "2" multiple choice, "3" judge. Options are the option
 * texts in order, lettered A, B, C…; Answer is the right letters in order, e.g. "B" or "ACD"
 * (a judge question has the options 正确, 错误).
 */
public class QuestionInfo {
	private String Id;
	private String QuestionTypeId;
	private String Title;
	private List<String> Options;
	private String Answer;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getQuestionTypeId() {
		return QuestionTypeId;
	}

	public void setQuestionTypeId(String questionTypeId) {
		this.QuestionTypeId = questionTypeId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public List<String> getOptions() {
		return Options;
	}

	public void setOptions(List<String> options) {
		this.Options = options;
	}

	public String getAnswer() {
		return Answer;
	}

	public void setAnswer(String answer) {
		this.Answer = answer;
	}
}
