/*
 * Reaches UpdateIdCardNo from AccountSecurity with a stored user. It checks that a new ID card
 * number is sent, confirmed by a toast and written to the stored user, and that an empty field is
 * refused with the screen left open.
 */
package com.lorvitra.zhly.activity;

import android.content.Context;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.TestSupport;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateIdCardNoTest {

	/**
	 * Application context shared by the setup and by the check of the stored user info.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private UpdateIdCardNo update;

	@Before
	public void openFromAccountSecurity() {
		WebServiceStandIn.start();
		CommonUtil.setUserInfo(app, new Gson().fromJson("{ID:'U0000001',Name:'张三',PhoneNo:'13800000001',"
				+ "Password:'123456',IDCardNo:'110101199001011234'}", UserInfo.class));
		AccountSecurity security = Robolectric.buildActivity(AccountSecurity.class).setup().get();
		security.findViewById(R.id.re_idcard).performClick();
		update = Robolectric.buildActivity(UpdateIdCardNo.class, shadowOf(security).getNextStartedActivity()).setup().get();
	}

	@Test
	public void newNumberIsSavedAndStored() {
		((EditText) update.findViewById(R.id.update_idcard_tv_idcardno)).setText("110101199001019999");
		update.findViewById(R.id.update_idcard_btn_Sunbmit).performClick();
		TestSupport.settle();
		assertTrue(update.isFinishing());
		assertEquals("身份证号修改成功！", ShadowToast.getTextOfLatestToast());
		// Read back through CommonUtil, so the screen must have updated the stored user and not
		// only the server.
		assertEquals("110101199001019999", CommonUtil.getUserInfo(app).getIDCardNo());
	}

	@Test
	public void emptyNumberIsRefused() {
		update.findViewById(R.id.update_idcard_btn_Sunbmit).performClick();
		// Refused without settling, as the check is local and is shown in a dialog.
		assertEquals("请输入身份证号！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(update.isFinishing());
	}
}
