/*
 * One row of the news, notice, video or download lists, as plain fields with getters and setters.
 * Which fields matter depends on the list: url for articles, content for video and download files,
 * fileSize only for downloads.
 */
package com.syraren.model;

/**
 * One item of a server list: news, notice, video or download.
 */
public class Model {
	private String id;
	private String title;
	private String description;
	/**
	 * VideosAdapter loads this only when it is not empty, so null keeps the row's default image.
	 */
	private String thumbUrl;
	private String time;
	private String url; // 新闻、通知的文章地址
	private String content; // 视频、下载的文件地址
	/**
	 * Kept as text and written straight into the row, so any unit must already be part of the
	 * string.
	 */
	private String fileSize; // 下载的文件大小

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
}
