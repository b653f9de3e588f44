/*
 * Checks how PinyinComparator orders GotyeUserProxy objects by firstChar, and that a proxy equals
 * a GotyeUser by name. proxy() sets firstChar directly, so the test does not depend on how names
 * become letters.
 */
package com.lorvitra.zhly.utils;

import com.gotye.api.GotyeUser;
import com.lorvitra.zhly.bean.GotyeUserProxy;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PinyinComparatorTest {

	private static GotyeUserProxy proxy(String name, String firstChar) {
		GotyeUserProxy p = new GotyeUserProxy(new GotyeUser(name));
		p.firstChar = firstChar;
		return p;
	}

	@Test
	public void sortsAtFirstLettersThenHashLastAndMatchesUsersByName() {
		List<GotyeUserProxy> users = new ArrayList<GotyeUserProxy>(Arrays.asList(
				proxy("王五", "W"), proxy("#1", "#"), proxy("李四", "L"), proxy("@me", "@"), proxy("张三", "Z")));
		Collections.sort(users, new PinyinComparator());
		List<String> order = new ArrayList<String>();
		for (GotyeUserProxy u : users) {
			order.add(u.firstChar);
		}
		// "@" sorts first, then the letters in ascending order, and "#" last.
		assertEquals(Arrays.asList("@", "L", "W", "Z", "#"), order);
		// A proxy equals a GotyeUser of the same name, not one of another name, and not null.
		assertTrue(users.get(1).equals(new GotyeUser("李四")));
		assertFalse(users.get(1).equals(new GotyeUser("王五")));
		assertFalse(users.get(1).equals(null));

		// Two "@" entries compare as equal.
		assertEquals(0, new PinyinComparator().compare(proxy("@a", "@"), proxy("@b", "@")));
		// A fresh proxy with the same name is found in the HashSet, so hashCode agrees with the
		// name-based equality.
		assertTrue(new HashSet<GotyeUserProxy>(users).contains(proxy("李四", "L")));
	}
}
