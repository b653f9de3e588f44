/*
 * Carries an int status code and a list of News, exposed both as public fields and through
 * accessors.
 */
package com.lorvitra.zhly.entity;

import java.io.Serializable;
import java.util.List;

public class Result implements Serializable {

	public int Result;
	/**
	 * 新闻对象
	 */
	public List<News> ResultInfo;

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}

	public List<News> getResultInfo() {
		return ResultInfo;
	}

	public void setResultInfo(List<News> resultInfo) {
		ResultInfo = resultInfo;
	}
}
