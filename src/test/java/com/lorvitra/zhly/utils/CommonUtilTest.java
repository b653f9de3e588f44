/*
 * Covers CommonUtil's masking of ID numbers, its storing of the signed-in user in the "login"
 * SharedPreferences, and the "-1" result of a web call that cannot connect. The tests run under
 * Robolectric, so the application context and its preferences are real Android objects.
 */
package com.lorvitra.zhly.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvitra.zhly.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void masksTheMiddleOfAnIdNumber() {
		// The 18-char number keeps its first 3 and last 3 chars, and the middle 12 become
		// asterisks: 3 + 12 + 3 = 18. A null input gives "".
		assertEquals("110************234", CommonUtil.replaceSubString("110101199001011234", 12));
		assertEquals("", CommonUtil.replaceSubString(null, 12));
	}

	@Test
	public void storesTheLoggedInUserUnderTheKeysOtherScreensRead() {
		// Before any user is stored, getUserInfo is null and field reads give "none".
		assertNull(CommonUtil.getUserInfo(context));
		assertEquals("none", CommonUtil.getLoginInfoToField(context, "id"));
		UserInfo user = new UserInfo();
		user.setID("U0000001");
		user.setName("张三");
		user.setPhoneNo("13800000001");
		user.setNickName("小张");
		CommonUtil.setUserInfo(context, user);

		UserInfo stored = CommonUtil.getUserInfo(context);
		assertEquals("U0000001", stored.getID());
		assertEquals("小张", stored.getNickName());
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// setUserInfo writes the id under both "id" and "userID", with the phone number and name
		// beside them, since other screens read those keys.
		assertEquals("U0000001", login.getString("id", null));
		assertEquals("U0000001", login.getString("userID", null));
		assertEquals("13800000001", login.getString("phoneNo", null));
		assertEquals("张三", login.getString("name", null));

		// clearUserInfo reports success, and afterwards reads fall back to null and "none" again.
		assertTrue(CommonUtil.clearUserInfo(context));
		assertNull(CommonUtil.getUserInfo(context));
		assertEquals("none", CommonUtil.getSpToFiled(context, "login", "phoneNo"));
	}

	@Test
	public void callWebServiceGivesMinusOneWhenTheConnectionIsRefused() {
		// With the service stopped the connection is refused, and callWebService returns "-1"
		// instead of throwing.
		WebServiceStandIn.stop();
		assertEquals("-1", CommonUtil.callWebService(context, "PhoneLogin",
				new String[] { "phoneNo", "password" }, new String[] { "13800000001", "123456" }));
	}
}
