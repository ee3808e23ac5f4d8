package com.syraren.model;

/**
 * A note of tbl_note: the day it belongs to, when it was saved and its text.
 */
public class Note {
	private String id;
	private String day;
	private String time;
	private String content;

	public void setId(String id) {
		this.id = id;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
