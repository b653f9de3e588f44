/*
 * Pairs one news release with its list of details. The fields are public as well as exposed
 * through accessors, so either path reads and writes the same data.
 */
package com.lorvitra.zhly.entity;

import java.util.List;

public class News {
	/**
	 * 当前的新闻
	 */
	public NewsRelease NewsRelease;
	/**
	 * 资讯详情
	 */
	public List<NewsReleaseDetail> NewsReleaseDetail;

	public NewsRelease getNewsRelease() {
		return NewsRelease;
	}

	public void setNewsRelease(NewsRelease newsRelease) {
		NewsRelease = newsRelease;
	}

	public List<NewsReleaseDetail> getNewsReleaseDetail() {
		return NewsReleaseDetail;
	}

	public void setNewsReleaseDetail(List<NewsReleaseDetail> newsReleaseDetail) {
		NewsReleaseDetail = newsReleaseDetail;
	}
}
