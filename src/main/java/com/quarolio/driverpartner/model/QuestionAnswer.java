package com.quarolio.driverpartner.model;

/**
 * The answer picked for one question: the picked option letters in order (e.g. "B" or "ACD") and
 * whether they are the right answer.
 */
public class QuestionAnswer {
	private String answer;
	private boolean answer_result;

	public QuestionAnswer(String answer, boolean answer_result) {
		this.answer = answer;
		this.answer_result = answer_result;
	}

	public String getAnswer() {
		return answer;
	}

	public boolean isAnswer_result() {
		return answer_result;
	}
}
