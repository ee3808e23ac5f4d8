/*
 * Holds one vocabulary entry with its stored attempt statistics, plus the state of a
 * multiple-choice question built from it. The text, count, time and id fields mirror the word
 * table's columns. The answer choices, clipped word, chosen and correct option indexes and done
 * flag exist only in memory.
 */
package com.syraren.model;

import java.util.ArrayList;

/**
 * 背英语单词
 */
public class EnglishWord {

	private String english;
	private String chinese;

	/**
	 * Attempt count and correct-attempt count, matching the integer columns of the word table.
	 */
	private int totalTimes;
	private int rightTimes;

	/**
	 * Kept as text, like the varchar updateTime column.
	 */
	private String updateTime;

	private int id;

	private ArrayList<String> answerWords;
	private String clipWord;
	private boolean isDone;

	/**
	 * Both default to 0, so a fresh instance reports isDoRight as true until the indexes are set.
	 */
	private int selectIndex;
	private int rightIndex;

	public boolean isDone() {
		return isDone;
	}

	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}

	/**
	 * Compares only the two indexes and does not consult isDone.
	 */
	public boolean isDoRight() {
		return rightIndex == selectIndex;
	}

	public String getClipWord() {
		return clipWord;
	}

	public void setClipWord(String clipWord) {
		this.clipWord = clipWord;
	}

	public int getRightIndex() {
		return rightIndex;
	}

	public void setRightIndex(int rightIndex) {
		this.rightIndex = rightIndex;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	public ArrayList<String> getAnswerWords() {
		return answerWords;
	}

	public void setAnswerWords(ArrayList<String> answerWords) {
		this.answerWords = answerWords;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public int getTotalTimes() {
		return totalTimes;
	}

	public void setTotalTimes(int totalTimes) {
		this.totalTimes = totalTimes;
	}

	public int getRightTimes() {
		return rightTimes;
	}

	public void setRightTimes(int rightTimes) {
		this.rightTimes = rightTimes;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
