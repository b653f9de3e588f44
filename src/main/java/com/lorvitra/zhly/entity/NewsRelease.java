/*
 * Holds one news release exactly as the values are given to it. Every field is a String, including
 * the creation and release times and the deletion marker, so parsing times, sorting or testing the
 * marker is left to the code that uses these objects. The capitalized field names would be matched
 * as JSON keys under Gson's default naming, so renaming a field changes which key fills it.
 */
package com.lorvitra.zhly.entity;

/**
 * 新闻发布
 */
public class NewsRelease {
	private String ID;
	private String Title;
	private String MessageType;
	private String CreateTime;
	private String Deleted;
	private String Creater;
	private String ReleaseType;
	private String ReleaseTime;
	private String MessageNewType;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getMessageType() {
		return MessageType;
	}

	public void setMessageType(String messageType) {
		this.MessageType = messageType;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}

	public String getDeleted() {
		return Deleted;
	}

	public void setDeleted(String deleted) {
		this.Deleted = deleted;
	}

	public String getCreater() {
		return Creater;
	}

	public void setCreater(String creater) {
		this.Creater = creater;
	}

	public String getReleaseType() {
		return ReleaseType;
	}

	public void setReleaseType(String releaseType) {
		this.ReleaseType = releaseType;
	}

	public String getReleaseTime() {
		return ReleaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.ReleaseTime = releaseTime;
	}

	public String getMessageNewType() {
		return MessageNewType;
	}

	public void setMessageNewType(String messageNewType) {
		this.MessageNewType = messageNewType;
	}
}
