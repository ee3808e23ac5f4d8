/*
 * Holds one week's plan row: an id, the week in date, five separate text lines and the time it was
 * saved. Each line has its own getter and setter pair, so code that walks the lines must name all
 * five.
 */
package com.syraren.model;

/**
 * A week's plan of tbl_plan: the week's "M.d~M.d" range and its five lines.
 */
public class Plan {
	private String id;
	/**
	 * Labels the week rather than a moment; the moment of saving is kept apart in pubTime.
	 */
	private String date;
	private String content1;
	private String content2;
	private String content3;
	private String content4;
	private String content5;
	private String pubTime;

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent1() {
		return content1;
	}

	public void setContent1(String content1) {
		this.content1 = content1;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public String getContent3() {
		return content3;
	}

	public void setContent3(String content3) {
		this.content3 = content3;
	}

	public String getContent4() {
		return content4;
	}

	public void setContent4(String content4) {
		this.content4 = content4;
	}

	public String getContent5() {
		return content5;
	}

	public void setContent5(String content5) {
		this.content5 = content5;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
}
