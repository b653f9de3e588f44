/*
 * Holds one carousel entry: the address of the image to show and the address it links to.
 */
package com.lorvitra.zhly.entity;

/**
 * 首页轮播图片
 */
public class CarouselImage {
	private String ImgUrl;
	private String LinkUrl;

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.ImgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.LinkUrl = linkUrl;
	}
}
