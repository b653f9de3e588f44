/*
 * Holds a point as float x and y coordinates, with getters and setters.
 */
package com.lorvitra.zhly.entity;

/**
 * 中心点坐标
 */
public class IDCardCenter {
	private float x;
	private float y;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
