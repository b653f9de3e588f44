/*
 * Pairs one output's label with its value and a multi-output part, each stored and returned as
 * given through plain accessors.
 */
package com.lorvitra.zhly.entity;

public class IDCardRecognitionInfo {
	/**
	 * 输出种类
	 */
	private String outputLabel;
	/**
	 * 这个占时不知道是什么类型
	 */
	private IDCardOutputMulti outputMulti;
	/**
	 * 输出的值
	 */
	private IDCardOutputValue outputValue;

	public String getOutputLabel() {
		return outputLabel;
	}

	public void setOutputLabel(String outputLabel) {
		this.outputLabel = outputLabel;
	}

	/**
	 * IDCardOutputMulti declares no fields, so this object holds no data.
	 */
	public IDCardOutputMulti getOutputMulti() {
		return outputMulti;
	}

	public void setOutputMulti(IDCardOutputMulti outputMulti) {
		this.outputMulti = outputMulti;
	}

	public IDCardOutputValue getOutputValue() {
		return outputValue;
	}

	public void setOutputValue(IDCardOutputValue outputValue) {
		this.outputValue = outputValue;
	}
}
