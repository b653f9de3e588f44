/*
 * Holds one recognition output: an integer data type and the result as text, with getters and
 * setters.
 */
package com.lorvitra.zhly.entity;

/**
 * 识别输出的值，dataValue 为识别结果的 JSON 文本
 */
public class IDCardOutputValue {
	private int dataType;
	private String dataValue;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getDataValue() {
		return dataValue;
	}

	public void setDataValue(String dataValue) {
		this.dataValue = dataValue;
	}
}
