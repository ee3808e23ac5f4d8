/*
 * Plain data holder for a forum post or a reply: ids, publish time, look and reply counts, title,
 * text and the author as a Member. NetWorkLinker's forum calls return these, the forum screens
 * list them, and the tests read the counts back from the server to check that a tap or a reply was
 * recorded.
 */
package com.syraren.model;

/**
 * A forum post, or a reply to one (then replayid is set), with its author.
 */
public class ForumModel {
	private String userid;
	private String forumid;
	private String replayid;
	private String publicDate;
	/**
	 * Shown in the list's look column; the forum test expects one tap on a row to raise this
	 * object's count by one.
	 */
	private int lookCount;
	/**
	 * Read back from the server after a reply is sent; the thread test waits for it to reach 1.
	 */
	private int replayCount;
	private String content;
	private String title;
	private String imgUrl;
	/**
	 * The author; a post read from the server carries the username here, which the tests compare
	 * with the registered nickname.
	 */
	private Member member;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getForumid() {
		return forumid;
	}

	public void setForumid(String forumid) {
		this.forumid = forumid;
	}

	public String getReplayid() {
		return replayid;
	}

	public void setReplayid(String replayid) {
		this.replayid = replayid;
	}

	public String getPublicDate() {
		return publicDate;
	}

	public void setPublicDate(String publicDate) {
		this.publicDate = publicDate;
	}

	public int getLookCount() {
		return lookCount;
	}

	public void setLookCount(int lookCount) {
		this.lookCount = lookCount;
	}

	public int getReplayCount() {
		return replayCount;
	}

	public void setReplayCount(int replayCount) {
		this.replayCount = replayCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}
}
