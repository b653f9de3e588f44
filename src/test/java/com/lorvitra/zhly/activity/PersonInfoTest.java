/*
 * End-to-end test of editing the user's sex. It seeds a logged-in user and marks the first run as
 * done, opens PersonInfo from the profile tab, edits the value in PersonInfoModify and waits for
 * that screen's background work. It then hands the result back to PersonInfo and checks both the
 * label and the stored UserInfo.
 */
package com.lorvitra.zhly.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvitra.zhly.NavMain;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.TestSupport;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {

	@Test
	public void sexEditedThroughModifyIsShownAndStored() {
		WebServiceStandIn.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
		// Gson parses leniently here, so the single-quoted JSON with unquoted keys is accepted.
		CommonUtil.setUserInfo(app, new Gson().fromJson("{ID:'U0000001',Name:'张三',NickName:'张三',"
				+ "PhoneNo:'13800000001',IDCardNo:'110101199001011234',Sex:'男',Address:'北京市东城区'}", UserInfo.class));

		NavMain main = Robolectric.buildActivity(NavMain.class).setup().get();
		main.findViewById(R.id.re_navmain_myprofile).performClick();
		main.findViewById(R.id.re_profile_myinfo).performClick();
		PersonInfo info = Robolectric.buildActivity(PersonInfo.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Only the middle 12 of the 18 characters are masked, as replaceSubString gives for n =
		// 12: start = 3, end = 15.
		assertEquals("110************234", ((TextView) info.findViewById(R.id.tv_idCardNo)).getText().toString());

		info.findViewById(R.id.re_sex).performClick();
		Intent toModify = shadowOf(info).getNextStartedActivity();
		PersonInfoModify modify = Robolectric.buildActivity(PersonInfoModify.class, toModify).setup().get();
		assertEquals("男", ((EditText) modify.findViewById(R.id.person_modify)).getText().toString());
		((EditText) modify.findViewById(R.id.person_modify)).setText("女");
		modify.findViewById(R.id.change_building).performClick();
		// Lets PersonInfoModify's worker threads and their posted callbacks finish before its
		// result is read.
		TestSupport.settle();
		// The modify screen's result code and intent are delivered to PersonInfo as if that screen
		// had just returned.
		shadowOf(info).receiveResult(toModify, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());

		assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());
		// Reading back through getUserInfo shows the change was saved to preferences, not only
		// displayed.
		assertEquals("女", CommonUtil.getUserInfo(app).getSex());
	}
}
