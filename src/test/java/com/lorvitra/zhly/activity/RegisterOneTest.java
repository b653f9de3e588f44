/*
 * Drives registration in two steps. RegisterTwo requests a code for a new number and checks it,
 * then RegisterOne adds an ID card number and a password. The Login screen it opens arrives with
 * that number filled, so one click logs in. A second test checks RegisterOne's local refusals and
 * shows the server's text for a number that is already taken. Each test starts WebServiceStandIn
 * fresh.
 */
package com.lorvitra.zhly.activity;

import android.content.Intent;
import android.widget.TextView;

import com.lorvitra.zhly.R;
import com.lorvitra.zhly.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WebServiceStandIn;

import static com.lorvitra.zhly.TestSupport.type;
import static com.lorvitra.zhly.TestSupport.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterOneTest {

	@Before
	public void startServer() {
		WebServiceStandIn.start();
	}

	@Test
	public void newAccountLogsInFromTheFilledLogin() {
		RegisterTwo two = Robolectric.buildActivity(RegisterTwo.class).setup().get();
		type(two, R.id.register_two_phoneNo, "13700000003");
		two.findViewById(R.id.btn_register_code).performClick();
		TestSupport.settle();
		// The code is read back from WebServiceStandIn, which recorded the one it sent to this
		// number.
		type(two, R.id.register_editText_code, WebServiceStandIn.lastCode("13700000003"));
		two.findViewById(R.id.btn_register_next).performClick();
		TestSupport.settle();

		RegisterOne one = Robolectric.buildActivity(RegisterOne.class, shadowOf(two).getNextStartedActivity()).setup().get();
		type(one, R.id.register_one_idcardno, "110101200001011111");
		type(one, R.id.register_one_pwd, "abc123");
		one.findViewById(R.id.register_one_btnRegist).performClick();
		TestSupport.settle();
		assertTrue(one.isFinishing());

		// No password is typed here: the Login built from RegisterOne's intent already holds what
		// it needs to sign in.
		Login login = Robolectric.buildActivity(Login.class, shadowOf(one).getNextStartedActivity()).setup().get();
		assertEquals("13700000003", ((TextView) login.findViewById(R.id.textMobileNumber)).getText().toString());
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.settle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyFieldsAreRefusedAndServerTextShown() {
		RegisterOne one = Robolectric.buildActivity(RegisterOne.class,
				new Intent().putExtra("phoneNo", "13800000001")).setup().get();
		// The first two clicks read the message without settling, so the empty-field checks happen
		// before any request is sent.
		one.findViewById(R.id.register_one_btnRegist).performClick();
		assertEquals("请输入身份证号！", message());
		type(one, R.id.register_one_idcardno, "110101200001011111");
		one.findViewById(R.id.register_one_btnRegist).performClick();
		assertEquals("请输入密码！", message());
		type(one, R.id.register_one_pwd, "abc123");
		// 13800000001 is already registered on WebServiceStandIn, so the request is refused and
		// the screen stays open.
		one.findViewById(R.id.register_one_btnRegist).performClick();
		TestSupport.settle();
		assertEquals("该手机号已经被注册", message());
		assertFalse(one.isFinishing());
	}
}
