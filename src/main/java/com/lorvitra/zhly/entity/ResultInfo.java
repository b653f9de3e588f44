/*
 * Gson target for a service reply. In ReserveNewTwo a "0" result carries a nested JSON document as
 * the ResultInfo string.
 */
package com.lorvitra.zhly.entity;

/**
 * 接口返回值：Result 为 "0" 表示成功，ResultInfo 为返回内容或提示文字
 */
public class ResultInfo {
	private String Result;
	private String ResultInfo;

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		this.Result = result;
	}

	public String getResultInfo() {
		return ResultInfo;
	}

	public void setResultInfo(String resultInfo) {
		this.ResultInfo = resultInfo;
	}
}
