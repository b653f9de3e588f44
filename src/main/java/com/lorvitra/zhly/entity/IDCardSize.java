/*
 * Holds a float width and height, with getters and setters.
 */
package com.lorvitra.zhly.entity;

/**
 * 宽和高
 */
public class IDCardSize {
	private float width;
	private float height;

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
