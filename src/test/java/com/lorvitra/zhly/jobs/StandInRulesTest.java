/*
 * Checks two server rules through the screens. A number that is already registered, HOST, is
 * refused a registration code and none is recorded. A reset code is accepted once, so reusing it
 * on a second ResetPassword_Two fails.
 */
package com.lorvitra.zhly.jobs;

import android.content.Intent;

import com.lorvitra.zhly.R;
import com.lorvitra.zhly.activity.Login;
import com.lorvitra.zhly.activity.RegisterTwo;
import com.lorvitra.zhly.activity.ResetPassword_One;
import com.lorvitra.zhly.activity.ResetPassword_Three;
import com.lorvitra.zhly.activity.ResetPassword_Two;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.WebServiceStandIn;

import static com.lorvitra.zhly.TestSupport.type;
import static com.lorvitra.zhly.TestSupport.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in's rules that the register and password jobs rest on. */
public class StandInRulesTest extends JobTest {

	@Test
	public void aTakenNumberGetsNoCode() {
		Login login = Robolectric.buildActivity(Login.class, new Intent().putExtra("name", "")).setup().get();
		click(login, R.id.btn_registered);
		RegisterTwo register = next(login, RegisterTwo.class);
		type(register, R.id.register_two_phoneNo, HOST);
		click(register, R.id.btn_register_code);
		assertEquals("该手机号已经被注册", message());
		// lastCode returns null when no code was sent to the number.
		assertNull(WebServiceStandIn.lastCode(HOST));
	}

	@Test
	public void aCodeServesOnce() {
		ResetPassword_One one = Robolectric.buildActivity(ResetPassword_One.class).setup().get();
		type(one, R.id.textMobileNumber, VISITOR);
		click(one, R.id.btn_next);
		// Peeks without consuming, so next can still take the same intent and the intent can be
		// replayed later.
		Intent toTwo = shadowOf(one).peekNextStartedActivity();
		ResetPassword_Two two = next(one, ResetPassword_Two.class);
		type(two, R.id.txtVerCode, WebServiceStandIn.lastCode(VISITOR));
		click(two, R.id.btn_next);
		next(two, ResetPassword_Three.class);

		// A fresh ResetPassword_Two built from the same intent resubmits the code that was already
		// used.
		ResetPassword_Two again = Robolectric.buildActivity(ResetPassword_Two.class, toTwo).setup().get();
		type(again, R.id.txtVerCode, WebServiceStandIn.lastCode(VISITOR));
		click(again, R.id.btn_next);
		assertEquals("验证码错误！", message());
		// No third screen opens after the refused code.
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
