/*
 * Plain data holder for a forum member: identity, contact details, school, avatar URL, score and a
 * login flag. NetWorkLinker.login returns one, the application keeps it as the current member, and
 * each ForumModel points at one as its author.
 */
package com.syraren.model;

/**
 * A forum member as the server sends it on login and with each post or reply.
 */
public class Member {
	/**
	 * Sent with a new post; the forum test sets it to an id with no account to make publishing
	 * fail.
	 */
	private String userid;
	private String username;
	private String email;
	private String mobile;
	private String regdate;
	/**
	 * The school given at registration, shown under each reply, for example 南开大学 in the thread
	 * test.
	 */
	private String school;
	private String headUrl;
	private int score;
	private boolean islogined;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setIslogined(boolean islogined) {
		this.islogined = islogined;
	}
}
