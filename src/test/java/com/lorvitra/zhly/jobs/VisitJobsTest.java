/*
 * Drives the visit flows of the app end to end under Robolectric: a visitor's home screen and its
 * pull-to-refresh, the pass code of an approved visit, the host's approval list and its dialogs,
 * and the host's own QR code. Each test signs in as VISITOR or HOST, builds NavMain and moves
 * between screens with click, clickRow, next and back. Changes made through
 * CommonUtil.callWebService in one step only show in the app after its next load, so the order of
 * steps within a test matters.
 */
package com.lorvitra.zhly.jobs;

import android.content.ContentValues;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvitra.zhly.NavMain;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.TestSupport;
import com.lorvitra.zhly.activity.ApproveInfo;
import com.lorvitra.zhly.activity.BuildingApproveList;
import com.lorvitra.zhly.activity.BuildingQRCode;
import com.lorvitra.zhly.activity.ReserveInfo;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.DBHelper;
import com.lorvitra.zhly.utils.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

import standin.WebServiceStandIn;

import static com.lorvitra.zhly.TestSupport.text;
import static com.lorvitra.zhly.TestSupport.message;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class VisitJobsTest extends JobTest {

	@Test
	public void homeShowsCarouselAndMyVisitsAndPullingReloadsThem() {
		signIn(VISITOR, "123456");
		NavMain main = nav().get();
		// The pager adapter counts 3 pages and the dot row holds 3 children, matching one another.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.vp)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_dot)).getChildCount());
		ListView list = main.findViewById(R.id.home_page_reserve_mylistview);
		// statuses gives one status text per visit row; the signed-in visitor starts with two
		// "未审批" rows and one "审批通过" row.
		assertEquals(2, Collections.frequency(statuses(list), "未审批"));
		assertEquals(1, Collections.frequency(statuses(list), "审批通过"));

		// meanwhile the host approves one visit on his phone
		int row = statuses(list).indexOf("未审批");
		// Adapter items include the header views, so the row index from statuses is shifted by
		// getHeaderViewsCount before getItem; with one header, status row 0 is adapter item 1.
		// Each item is a map keyed by column name.
		String id = (String) ((Map<?, ?>) list.getAdapter().getItem(row + list.getHeaderViewsCount())).get("GuestReserveId");
		// Approving through the web service directly acts as the host's phone; approvalState "1"
		// with an empty refuseReason gives the JSON result shown.
		assertEquals("{\"Result\":\"0\",\"ResultInfo\":\"审批通过\"}", CommonUtil.callWebService(app, "GuestApprove",
				new String[] { "guestID", "approvalState", "refuseReason" }, new String[] { id, "1", "" }));
		// After the pull, await polls until the list shows two approved visits, which only happens
		// if the refresh fetched fresh data.
		pull(list);
		await(() -> Collections.frequency(statuses(list), "审批通过") == 2);
	}

	@Test
	public void leavingTheAppWhileTheHomeListRefreshes() throws InterruptedException {
		signIn(VISITOR, "123456");
		ActivityController<NavMain> nav = nav();
		pull(nav.get().findViewById(R.id.home_page_reserve_mylistview));
		// The activity is torn down while the refresh started by pull is still running.
		nav.pause().stop().destroy();
		// the refresh goes on after it (its pause is 1 s)
		for (int i = 0; i < 3; i++) {
			Thread.sleep(1000);
			TestSupport.settle();
		}
	}

	@Test
	public void approvedVisitShowsItsPassCode() {
		signIn(VISITOR, "123456");
		NavMain main = nav().get();
		ListView list = main.findViewById(R.id.home_page_reserve_mylistview);
		// Opens the first approved visit.
		clickRow(list, statuses(list).indexOf("审批通过"));
		ReserveInfo info = next(main, ReserveInfo.class);
		assertEquals("审批通过", text(info, R.id.tStatus));
		assertEquals("二号楼", text(info, R.id.tBuilding));
		ImageView code = info.findViewById(R.id.imgBarCode);
		assertEquals(View.VISIBLE, code.getVisibility());
		// bitmap holds the rendered pass code, which exists here because the service was
		// reachable.
		assertNotNull(info.bitmap);

		// offline there is no pass code to show
		WebServiceStandIn.stop();
		// With the service stopped, a fresh ReserveInfo built from the same intent leaves bitmap
		// null and hides the code image.
		ReserveInfo offline = Robolectric.buildActivity(ReserveInfo.class, info.getIntent()).setup().get();
		TestSupport.settle();
		assertNull(offline.bitmap);
		assertEquals(View.GONE, offline.findViewById(R.id.imgBarCode).getVisibility());
	}

	@Test
	public void approvalsGoneFromTheServerLeaveTheList() {
		signIn(VISITOR, "123456");
		// Stores a pending GuestMessage row for the signed-in visitor in the local database before
		// the approval screen opens.
		ContentValues stored = new ContentValues();
		stored.put("ID", "G0000099");
		stored.put("ToPhoneNo", VISITOR);
		stored.put("ApprovalState", "0");
		new DBHelper(app).Insert(stored, "GuestMessage");
		BuildingApproveList approvals = Robolectric.buildActivity(BuildingApproveList.class).setup().get();
		TestSupport.settle();
		// Once the screen has loaded and settled it lists no rows, so the stored row alone does
		// not put a visit on the screen.
		assertEquals(0, statuses(approvals.findViewById(R.id.approve_mylistview)).size());
	}

	@Test
	public void hostApprovesOneVisitAndRefusesTheOther() {
		signIn(HOST, "123456");
		NavMain main = nav().get();
		click(main, R.id.ll_building_approve);
		BuildingApproveList approvals = next(main, BuildingApproveList.class);
		ListView list = approvals.findViewById(R.id.approve_mylistview);
		// The host starts with two pending visits.
		assertEquals(2, Collections.frequency(statuses(list), "未审批"));

		// statuses is read again, so indexOf picks the first row that is still pending.
		clickRow(list, statuses(list).indexOf("未审批"));
		ApproveInfo info = next(approvals, ApproveInfo.class);
		assertEquals("海川咨询", text(info, R.id.txtApproveInfoCompnay));
		assertEquals("科技路2号二号楼5层", text(info, R.id.txtApproveInfoAddress));
		click(info, R.id.approve);
		// choose(0) takes the first option of the approval dialog, and the message dialog then
		// confirms the approval.
		choose(0);
		assertEquals("审批通过", message());
		press(BUTTON_POSITIVE);
		back(info, approvals);

		// After back, the approved row no longer reads pending, so this opens the other pending
		// visit.
		clickRow(list, statuses(list).indexOf("未审批"));
		info = next(approvals, ApproveInfo.class);
		click(info, R.id.approve);
		// choose(1) takes the refuse option; the reason goes into the follow-up dialog's EditText
		// before its positive button is pressed.
		choose(1);
		((EditText) shadowOf(dialog()).getView()).setText("当天不在公司");
		press(BUTTON_POSITIVE);
		assertEquals("已拒绝该预约", message());
		press(BUTTON_POSITIVE);
		back(info, approvals);
		// Two approved rows after approving one means the list already held one approved visit;
		// the refused visit reads "拒绝通过".
		assertEquals(2, Collections.frequency(statuses(list), "审批通过"));
		assertEquals(1, Collections.frequency(statuses(list), "拒绝通过"));
	}

	@Test
	public void myQrCodeCarriesBuildingHourAndUserAndFollowsTheChosenBuilding() {
		signIn(HOST, "123456");
		NavMain main = nav().get();
		click(main, R.id.ll_building_mycode);
		BuildingQRCode qr = next(main, BuildingQRCode.class);
		assertEquals(View.VISIBLE, qr.findViewById(R.id.myQRCodeLayout).getVisibility());
		assertEquals("大楼：一号楼", text(qr, R.id.txtBuilding));
		assertEquals("公司：云帆科技", text(qr, R.id.txtCompany));
		// The expected code is the building id (8 chars), the current hour as yyyyMMddHH (10
		// chars) and a 12-char tail, 30 chars in all, stored in a preference file named building
		// id plus user id.
		assertEquals("B0000001" + TimeUtil.getCurrentDate("yyyyMMddHH") + "01AU00000020",
				qr.getSharedPreferences("B0000001U0000002", Context.MODE_PRIVATE).getString("qrCode", ""));
		assertNotNull(qr.bitmap);

		click(qr, R.id.change_building);
		// choose(1) picks the second building, B0000002, and the building and company labels
		// follow it.
		choose(1);
		assertEquals("大楼：二号楼", text(qr, R.id.txtBuilding));
		assertEquals("公司：海川咨询", text(qr, R.id.txtCompany));
		// Only the length is checked here: 8 + 10 + 12 = 30, the same layout as above, in the new
		// building's preference file.
		assertEquals(30, qr.getSharedPreferences("B0000002U0000002", Context.MODE_PRIVATE).getString("qrCode", "").length());
	}
}
