/*
 * Wraps an array of recognition outputs; the getter and setter share the array reference rather
 * than copying it.
 */
package com.lorvitra.zhly.entity;

public class IDCardRecognition {
	// 输出类型的集合
	private IDCardRecognitionInfo[] outputs;

	public IDCardRecognitionInfo[] getOutputs() {
		return outputs;
	}

	public void setOutputs(IDCardRecognitionInfo[] outputs) {
		this.outputs = outputs;
	}
}
