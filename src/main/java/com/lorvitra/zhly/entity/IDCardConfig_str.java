/*
 * Holds the card side in a private field with no accessors.
 */
package com.lorvitra.zhly.entity;

public class IDCardConfig_str {
	/**
	 * 身份证的正反面
	 */
	private String side;
}
