/*
 * Declares no fields or methods, so it carries no data.
 */
package com.lorvitra.zhly.entity;

public class IDCardOutputMulti {
}
