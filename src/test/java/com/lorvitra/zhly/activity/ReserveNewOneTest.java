/*
 * Walks a visitor's new reservation through three screens and back. BuildingReserveList opens
 * ReserveNewOne for the host's phone and the time, ReserveNewTwo picks the building and company,
 * and ReserveInfo shows the choice and submits it. Setup stores a logged-in user before any screen
 * opens. Results are passed back by hand in reverse order, and the list must then hold one more
 * row. A second test checks that an empty phone or time is refused and no next screen starts.
 */
package com.lorvitra.zhly.activity;

import android.content.DialogInterface;
import android.content.Intent;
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

import standin.WebServiceStandIn;

import static com.lorvitra.zhly.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReserveNewOneTest {

	@Before
	public void visitorLoggedIn() {
		WebServiceStandIn.start();
		CommonUtil.setUserInfo(RuntimeEnvironment.getApplication(), new Gson().fromJson(
				"{ID:'U0000001',Name:'张三',PhoneNo:'13800000001'}", UserInfo.class));
	}

	/**
	 * Confirms the latest dialog and lets its work finish. It is used both for the date picker and
	 * for the dialog shown after submitting.
	 */
	private static void positive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
	}

	@Test
	public void newVisitIsSubmittedAndTheListReloads() {
		BuildingReserveList list = Robolectric.buildActivity(BuildingReserveList.class).setup().get();
		TestSupport.settle();
		// Counted after the first load settles, so the final check sees exactly the one row that
		// the submit adds.
		int before = list.listItem.size();
		list.findViewById(R.id.change_building).performClick();
		Intent toOne = shadowOf(list).getNextStartedActivity();

		ReserveNewOne one = Robolectric.buildActivity(ReserveNewOne.class, toOne).setup().get();
		((EditText) one.findViewById(R.id.txtReserveNewPhoneNo)).setText("13900000002");
		one.findViewById(R.id.txtReserveNewDate).performClick();
		positive();
		// The picker's result is written as a date and a time, with the seconds fixed at 00.
		assertTrue(text(one, R.id.txtReserveNewDate).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
		one.findViewById(R.id.btnReserveNewOneNext).performClick();
		Intent toTwo = shadowOf(one).getNextStartedActivity();

		ReserveNewTwo two = Robolectric.buildActivity(ReserveNewTwo.class, toTwo).setup().get();
		TestSupport.settle();
		assertEquals("云帆科技", text(two, R.id.txtReserveNewCompany));
		two.findViewById(R.id.txtReserveNewBuilding).performClick();
		// Item 1 is the second building in the dialog; choosing it replaces the company that was
		// filled in on load.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("海川咨询", text(two, R.id.txtReserveNewCompany));
		((EditText) two.findViewById(R.id.txtReserveNewNotes)).setText("送样品");
		two.findViewById(R.id.btnReserveNewTwoNext).performClick();
		Intent toInfo = shadowOf(two).getNextStartedActivity();

		ReserveInfo info = Robolectric.buildActivity(ReserveInfo.class, toInfo).setup().get();
		TestSupport.settle();
		assertEquals("二号楼", text(info, R.id.tBuilding));
		assertEquals("科技路2号二号楼5层", text(info, R.id.tCompanyAddress));
		info.findViewById(R.id.btnReserveNewSubmit).performClick();
		TestSupport.settle();
		positive();

		// RESULT_OK travels back down the chain and the list asks the server again
		shadowOf(two).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		// Each screen gets the result code of the screen it started. Only ReserveInfo's result
		// intent is forwarded; the other two pass null.
		shadowOf(one).receiveResult(toTwo, shadowOf(two).getResultCode(), null);
		shadowOf(list).receiveResult(toOne, shadowOf(one).getResultCode(), null);
		TestSupport.settle();
		assertTrue(two.isFinishing() && one.isFinishing());
		assertEquals(before + 1, list.listItem.size());
	}

	@Test
	public void emptyPhoneOrTimeIsRefused() {
		ReserveNewOne one = Robolectric.buildActivity(ReserveNewOne.class).setup().get();
		one.findViewById(R.id.btnReserveNewOneNext).performClick();
		assertEquals("请输入被访人手机号！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) one.findViewById(R.id.txtReserveNewPhoneNo)).setText("13900000002");
		one.findViewById(R.id.btnReserveNewOneNext).performClick();
		assertEquals("请选择预约时间！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Both refusals leave ReserveNewOne without starting ReserveNewTwo.
		assertNull(shadowOf(one).getNextStartedActivity());
	}
}
