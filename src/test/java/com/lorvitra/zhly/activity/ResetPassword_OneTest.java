/*
 * Opens ResetPassword_One from Login's forgotten-password button and runs the reset. A code goes
 * to the number, ResetPassword_Two checks it, ResetPassword_Three sets the new password, and
 * confirming the final dialog finishes the first screen. The same Login instance then signs in
 * with the new password. Empty and unregistered numbers are refused before any second screen
 * starts.
 */
package com.lorvitra.zhly.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.lorvitra.zhly.R;
import com.lorvitra.zhly.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.WebServiceStandIn;

import static com.lorvitra.zhly.TestSupport.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPassword_OneTest {

	/**
	 * Kept as a field so the test can sign in on the same Login the reset was started from.
	 */
	private Login login;
	private ResetPassword_One one;

	@Before
	public void openFromLogin() {
		WebServiceStandIn.start();
		login = Robolectric.buildActivity(Login.class, new Intent().putExtra("name", "")).setup().get();
		login.findViewById(R.id.btn_forgetpsd).performClick();
		one = Robolectric.buildActivity(ResetPassword_One.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	@Test
	public void codeNewPasswordThenLogin() {
		((EditText) one.findViewById(R.id.textMobileNumber)).setText("13800000001");
		one.findViewById(R.id.btn_next).performClick();
		TestSupport.settle();
		ResetPassword_Two two = Robolectric.buildActivity(ResetPassword_Two.class,
				shadowOf(one).getNextStartedActivity()).setup().get();
		((EditText) two.findViewById(R.id.txtVerCode)).setText(WebServiceStandIn.lastCode("13800000001"));
		two.findViewById(R.id.btn_next).performClick();
		TestSupport.settle();
		ResetPassword_Three three = Robolectric.buildActivity(ResetPassword_Three.class,
				shadowOf(two).getNextStartedActivity()).setup().get();
		((EditText) three.findViewById(R.id.txtNewPassword)).setText("654321");
		((EditText) three.findViewById(R.id.txtComfirmNewPassword)).setText("654321");
		three.findViewById(R.id.btn_Sunbmit).performClick();
		TestSupport.settle();
		// The success dialog is confirmed and settled before the first screen is checked for
		// finishing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertTrue(one.isFinishing());

		((EditText) login.findViewById(R.id.textMobileNumber)).setText("13800000001");
		((EditText) login.findViewById(R.id.textPassword)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.settle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyOrUnregisteredNumberIsRefused() {
		one.findViewById(R.id.btn_next).performClick();
		// Empty input is checked locally, so no settling is needed before the message is read.
		assertEquals("请输入手机号码！", message());
		((EditText) one.findViewById(R.id.textMobileNumber)).setText("13012345678");
		one.findViewById(R.id.btn_next).performClick();
		TestSupport.settle();
		// 13012345678 is not registered on WebServiceStandIn, so no code is sent and no second
		// screen starts.
		assertEquals("发送失败", message());
		assertNull(shadowOf(one).getNextStartedActivity());
	}
}
