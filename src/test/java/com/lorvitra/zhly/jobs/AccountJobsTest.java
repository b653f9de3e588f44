/*
 * Runs account jobs from screen to screen using JobTest's helpers. The jobs are logging in from
 * the profile tab after a wrong password, changing the password after the old one is checked,
 * changing the phone number with the code sent to it, logging off the account from settings, and
 * logging out. Each job that changes the account signs in first, then checks that the stored user
 * info is cleared and how the old or new credentials behave. Profile name checks pause and resume
 * NavMain so the name is shown afresh.
 */
package com.lorvitra.zhly.jobs;

import android.widget.EditText;

import com.lorvitra.zhly.NavMain;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.activity.AccountSecurity;
import com.lorvitra.zhly.activity.Login;
import com.lorvitra.zhly.activity.Logoff;
import com.lorvitra.zhly.activity.Settings;
import com.lorvitra.zhly.activity.UpdatePhoneNo;
import com.lorvitra.zhly.activity.UpdatePwd;
import com.lorvitra.zhly.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

import static com.lorvitra.zhly.TestSupport.type;
import static com.lorvitra.zhly.TestSupport.text;
import static com.lorvitra.zhly.TestSupport.message;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends JobTest {

	/**
	 * Opens AccountSecurity through the security row of Settings, the way each job that needs it
	 * gets there.
	 */
	private AccountSecurity security() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		click(settings, R.id.re_security);
		return next(settings, AccountSecurity.class);
	}

	@Test
	public void logInFromMyProfileAfterAWrongPassword() {
		ActivityController<NavMain> nav = nav();
		NavMain main = nav.get();
		main.findViewById(R.id.re_navmain_myprofile).performClick();
		click(main, R.id.re_profile_myinfo);
		Login login = next(main, Login.class);
		type(login, R.id.textMobileNumber, VISITOR);
		// A wrong password is refused with the server's message, and Login stays open.
		type(login, R.id.textPassword, "000000");
		click(login, R.id.btn_login);
		assertEquals("密码错误", message());
		assertFalse(login.isFinishing());

		type(login, R.id.textPassword, "123456");
		click(login, R.id.btn_login);
		assertTrue(login.isFinishing());
		assertEquals("U0000001", CommonUtil.getLoginInfoToField(app, "userID"));
		// Pausing and resuming NavMain makes it show the newly logged-in name.
		nav.pause().resume();
		assertEquals("张三", text(main, R.id.tv_profile_name));
	}

	@Test
	public void passwordChangedAfterCheckingTheOldOne() {
		signIn(VISITOR, "123456");
		// The user info stored at login has no password; the old one is typed into the dialog's
		// text view.
		assertNull(CommonUtil.getUserInfo(app).getPassword());
		AccountSecurity security = security();
		click(security, R.id.re_password);
		((EditText) shadowOf(dialog()).getView()).setText("123456");
		press(BUTTON_POSITIVE);
		UpdatePwd update = next(security, UpdatePwd.class);
		type(update, R.id.txtNewPassword, "654321");
		type(update, R.id.txtComfirmNewPassword, "654321");
		click(update, R.id.btn_Sunbmit);
		assertEquals("密码修改成功！请重新登录", message());
		press(BUTTON_POSITIVE);
		next(update, Login.class);
		// Changing the password signs the user out: no user info is stored until the new password
		// is used.
		assertNull(CommonUtil.getUserInfo(app));
		signIn(VISITOR, "654321");
	}

	@Test
	public void phoneNumberChangedWithTheCodeSentToIt() {
		signIn(VISITOR, "123456");
		AccountSecurity security = security();
		click(security, R.id.re_phoneno);
		UpdatePhoneNo update = next(security, UpdatePhoneNo.class);
		type(update, R.id.tv_new_phoneno, "13600000009");
		click(update, R.id.btn_code);
		assertTrue(ShadowToast.showedToast("发送成功！"));
		// A wrong code is refused before the real one from WebServiceStandIn is tried.
		type(update, R.id.tv_code, "12345");
		click(update, R.id.btn_Sunbmit);
		assertEquals("验证码错误！", message());
		type(update, R.id.tv_code, WebServiceStandIn.lastCode("13600000009"));
		click(update, R.id.btn_Sunbmit);
		next(update, Login.class);
		assertNull(CommonUtil.getUserInfo(app));
		signIn("13600000009", "123456");
		// The same ID under the new number shows that the account was changed, not created.
		assertEquals("U0000001", CommonUtil.getUserInfo(app).getID());
	}

	@Test
	public void accountLoggedOffFromSettingsIsGone() {
		signIn(VISITOR, "123456");
		NavMain main = nav().get();
		main.findViewById(R.id.re_navmain_myprofile).performClick();
		click(main, R.id.re_profile_settings);
		Settings settings = next(main, Settings.class);
		click(settings, R.id.re_logoff);
		Logoff logoff = next(settings, Logoff.class);
		click(logoff, R.id.btn_logoff_code);
		assertTrue(ShadowToast.showedToast("验证码发送成功！"));
		type(logoff, R.id.tv_logoff_pwd, "123456");
		type(logoff, R.id.tv_logoff_code, WebServiceStandIn.lastCode(VISITOR));
		// Password and code must both be filled; the code is the one WebServiceStandIn recorded
		// for VISITOR.
		click(logoff, R.id.btn_logoff_Sunbmit);

		Login login = next(logoff, Login.class);
		assertEquals("注销成功！", message());
		assertNull(CommonUtil.getUserInfo(app));
		type(login, R.id.textMobileNumber, VISITOR);
		type(login, R.id.textPassword, "123456");
		click(login, R.id.btn_login);
		// After logoff, the server no longer knows the number.
		assertEquals("该手机号未注册", message());
	}

	@Test
	public void logOutFromMyProfile() {
		signIn(VISITOR, "123456");
		ActivityController<NavMain> nav = nav();
		NavMain main = nav.get();
		main.findViewById(R.id.re_navmain_myprofile).performClick();
		assertEquals("张三", text(main, R.id.tv_profile_name));
		click(main, R.id.re_profile_logout);
		// Logout first asks for confirmation in a dialog.
		assertEquals("是否确定退出？", message());
		press(BUTTON_POSITIVE);
		next(main, Login.class);
		assertNull(CommonUtil.getUserInfo(app));
		nav.pause().resume();
		assertEquals("未登录", text(main, R.id.tv_profile_name));
	}
}
