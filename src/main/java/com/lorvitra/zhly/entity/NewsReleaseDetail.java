/*
 * Describes one item of a news release: its own ID, the release and news it belongs to, its
 * position number, its title, two URLs and a creation time. All are kept as given through plain
 * accessors.
 */
package com.lorvitra.zhly.entity;

public class NewsReleaseDetail {
	private String ID;
	private String ReleaseID;
	private String NewsID;
	/**
	 * Being an int, No reads 0 when it was never set, so it cannot tell an unset position from a
	 * real 0.
	 */
	private int No;
	private String NewsPhoneUrl;
	private String NewsImageUrl;
	private String CreateTime;
	private String NewsTitle;

	/**
	 * With capitalized fields, field-based mapping sees names such as ReleaseID. Accessor-based
	 * mapping derives releaseID from getReleaseID but keeps ID, because of its two leading
	 * capitals.
	 */
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

	public String getReleaseID() {
		return ReleaseID;
	}

	public void setReleaseID(String releaseID) {
		this.ReleaseID = releaseID;
	}

	public String getNewsID() {
		return NewsID;
	}

	public void setNewsID(String newsID) {
		this.NewsID = newsID;
	}

	public int getNo() {
		return No;
	}

	public void setNo(int no) {
		this.No = no;
	}

	public String getNewsPhoneUrl() {
		return NewsPhoneUrl;
	}

	public void setNewsPhoneUrl(String newsPhoneUrl) {
		this.NewsPhoneUrl = newsPhoneUrl;
	}

	public String getNewsImageUrl() {
		return NewsImageUrl;
	}

	public void setNewsImageUrl(String newsImageUrl) {
		this.NewsImageUrl = newsImageUrl;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}

}
