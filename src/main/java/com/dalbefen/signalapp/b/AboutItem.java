/*
 * Holds one question and its answer, set once by the constructor and afterwards only read.
 */
package com.dalbefen.signalapp.b;

public class AboutItem {

	private String question;
	private String answer;

	public AboutItem(String question, String answer) {
		this.question = question;
		this.answer = answer;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
