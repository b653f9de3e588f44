/*
 * Checks that the convenience phone list, reached from NavMain's service tab, shows DBHelper's
 * seeded groups in order, each with its phone count and first entry. A second test adds a group
 * row with no phones to the Menu table and hosts ConvenientPhone on its own, to show that the
 * empty group is listed last with no children.
 */
package com.lorvitra.zhly.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvitra.zhly.NavMain;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceConvenientPhoneTest {

	/** Each group of DBHelper's seed: its title, how many phones, and its first phone as shown. */
	private static final String[][] GROUPS = {
			{"通讯邮政", "2", "中国邮政速递物流", "11183"}, {"银行客服", "12", "中国工商银行", "95588"},
			{"保险客服", "4", "太平洋保险", "95500"}, {"快递包裹", "9", "德邦物流", "4008305555"},
			{"商场网购", "3", "京东商城", "4006065500"}, {"数码电子", "7", "华为", "8008302118"},
			{"汽车客服", "15", "长安福特", "4008877766"}, {"投诉举报", "6", "中国消费者协会", "12315"},
			{"急救报警", "6", "匪警", "110"}, {"社会团体", "8", "麦当劳", "40085175717"},
			{"行政办理", "2", "税务总局", "01063417114"}};

	@Test
	public void serviceTabShowsTheSeededConveniencePhones() {
		Context app = RuntimeEnvironment.getApplication();
		// Set before NavMain is built, in the same way JobTest.nav does, so NavMain starts as it
		// would after an earlier run.
		app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
		NavMain main = Robolectric.buildActivity(NavMain.class).setup().get();

		// 服务 -> 便民生活
		main.findViewById(R.id.re_navmain_service).performClick();
		// Idles the main looper so the service tab's content is in place before its row is
		// clicked.
		shadowOf(main.getMainLooper()).idle();
		main.findViewById(R.id.servoce_rl_bianming).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		ServiceConvenientPhone screen = Robolectric.buildActivity(ServiceConvenientPhone.class, started).setup().get();

		ExpandableListView list = screen.findViewById(R.id.convenient_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(GROUPS.length, adapter.getGroupCount());
		for (int i = 0; i < GROUPS.length; i++) {
			// Views are built straight from the adapter with no convert view, so no group needs to
			// be expanded first.
			assertEquals(GROUPS[i][0], text(adapter.getGroupView(i, false, null, list), R.id.groupTo));
			assertEquals(Integer.parseInt(GROUPS[i][1]), adapter.getChildrenCount(i));
			View first = adapter.getChildView(i, 0, false, null, list);
			assertEquals(GROUPS[i][2], text(first, R.id.childTo));
			assertEquals(GROUPS[i][3], text(first, R.id.childToPhoneNo));
		}
	}

	@Test
	public void aGroupWithoutPhonesKeepsTheGroupsInStep() {
		ContentValues empty = new ContentValues();
		empty.put("ID", 99);
		// The test expects this row to become the last group, at index GROUPS.length.
		empty.put("ParentID", 13);
		empty.put("Title", "暂无号码");
		new DBHelper(RuntimeEnvironment.getApplication()).Insert(empty, "Menu");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// ConvenientPhone is hosted in a bare FragmentActivity, so the inserted row is read on its
		// first load without going through NavMain.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConvenientPhone()).commit();
		shadowOf(host.getMainLooper()).idle();

		ExpandableListAdapter adapter = ((ExpandableListView) host.findViewById(R.id.convenient_listview)).getExpandableListAdapter();
		assertEquals(GROUPS.length + 1, adapter.getGroupCount());
		assertEquals(0, adapter.getChildrenCount(GROUPS.length));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
