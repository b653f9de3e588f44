package com.lorvitra.zhly.utils;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for one news entry; any field may be null because the no-argument constructor sets
 * nothing.
 */
public class Card_BaseCard {
	// private drawable
	private Drawable mDrawable;
	// 图片url
	private String mImageUrl;
	// 详情
	private String mDescription;
	// 时间
	private String mDateTime;
	// 网页url
	private String mUrl;
	// 标题
	private String mtitle;

	public Card_BaseCard() {}

	/**
	 * initialization with drawable, description, title, datetime, url, image url
	 * @param FD
	 * @param Des
	 * @param FT
	 * @param DT
	 * @param FU
	 * @param iu
     */
	public Card_BaseCard(Drawable FD, String Des, String FT, String DT, String FU ,String iu) {
		mDrawable = FD;
		mDescription = Des;
		mDateTime = DT;
		mUrl = FU;
		mImageUrl = iu;
		mtitle = FT;
	}

	public String getmDateTime() {
		return mDateTime;
	}

	public void setmDateTime(String mDateTime) {
		this.mDateTime = mDateTime;
	}

	/**
	 * 获取url
	 * 
	 * @return
	 */
	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	/**
	 * get drawble
	 */
	public Drawable getDrawable() {
		return mDrawable;
	}

	/**
	 * set drawable
	 */
	public void setDrawable(Drawable mDrawable) {
		this.mDrawable = mDrawable;
	}

	/**
	 * get detaill
	 */
	public String getDescription() {
		return mDescription;
	}

	/**
	 * set detalll
	 */
	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	/**
	 * get imageUrl
	 * @return
     */
	public String getImageUrl() {
		return mImageUrl;
	}

	/**
	 * set image url
	 * @param mImageUrl
     */
	public void setImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	/**
	 * Title shown on the single-item layout; the multi-item layout shows the description instead.
	 */
	public String getMtitle() {
		return mtitle;
	}

	public void setMtitle(String mtitle) {
		this.mtitle = mtitle;
	}

	/**
	 * Reads the same field as getImageUrl; the two accessor pairs are interchangeable.
	 */
	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

}
