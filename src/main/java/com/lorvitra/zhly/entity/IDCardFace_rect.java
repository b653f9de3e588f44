/*
 * Describes a rotated rectangle by its angle, center and size, through plain accessors. Center and
 * size stay null until they are set.
 */
package com.lorvitra.zhly.entity;

public class IDCardFace_rect {
	/**
	 * 图片的旋转角度
	 */
	private float angle;
	/**
	 * 中心点
	 */
	private IDCardCenter center;
	/**
	 * 大小
	 */
	private IDCardSize size;

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public IDCardCenter getCenter() {
		return center;
	}

	public void setCenter(IDCardCenter center) {
		this.center = center;
	}

	public IDCardSize getSize() {
		return size;
	}

	public void setSize(IDCardSize size) {
		this.size = size;
	}
}
