/*
 * Orders GotyeUserProxy objects by their firstChar string, for alphabetic index lists.
 */
package com.lorvitra.zhly.utils;

import com.lorvitra.zhly.bean.GotyeUserProxy;

import java.util.Comparator;

public class PinyinComparator implements Comparator<GotyeUserProxy> {

	@Override
	public int compare(GotyeUserProxy o1, GotyeUserProxy o2) {
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if (o1.firstChar.equals(o2.firstChar)) {
			return 0;
		} else if (o1.firstChar.equals("@") || o2.firstChar.equals("#")) {
			return -1;
		} else if (o1.firstChar.equals("#") || o2.firstChar.equals("@")) {
			return 1;
		} else {
			return o1.firstChar.compareTo(o2.firstChar);
		}
	}

}
