/*
 * Exercises NavMain's news and home tabs. The news test unwraps the list's header adapter to reach
 * Card_CardAdapter and checks both card layouts. It then pulls for more cards, and pulls again
 * with the server stopped to check that no card appears twice. A card with no link opens a page
 * without a url extra. The badge test feeds pushed message labels through MyApplication and checks
 * the count, its reset when approvals are opened, and that a new NavMain shows the same count.
 */
package com.lorvitra.zhly.jobs;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitra.zhly.MyApplication;
import com.lorvitra.zhly.NavMain;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.TestSupport;
import com.lorvitra.zhly.utils.Card_Card;
import com.lorvitra.zhly.utils.Card_CardAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsJobsTest extends JobTest {

	@Test
	public void newsShowsBothCardTypesAndPullingAddsTheOlderPage() {
		NavMain main = nav().get();
		main.findViewById(R.id.re_navmain_mymessage).performClick();
		TestSupport.settle();
		ListView list = main.findViewById(R.id.ListView);
		// The list has a header, so its adapter is a HeaderViewListAdapter wrapping the card
		// adapter.
		Card_CardAdapter cards = (Card_CardAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(3, cards.getCount());
		Card_Card four = (Card_Card) cards.getItem(0);
		assertEquals(1, four.type);
		assertEquals(3, four.getSubCards().size());
		assertEquals(0, ((Card_Card) cards.getItem(1)).type);
		// Each card type inflates its own layout, so the ids checked differ between index 0 and
		// index 1.
		View card = cards.getView(0, null, list);
		assertEquals("消防演练安排", ((TextView) card.findViewById(R.id.News_Title)).getText().toString());
		assertEquals("消防演练安排（4）", ((TextView) card.findViewById(R.id.News_Title3)).getText().toString());
		card = cards.getView(1, null, list);
		assertEquals("物业服务调查", ((TextView) card.findViewById(R.id.news_one_title)).getText().toString());

		pull(list);
		// The pull's refresh task runs after a delay, so await settles until the two new cards
		// arrive; the newest is at index 0.
		await(() -> cards.getCount() == 5);
		assertEquals("园区停车新规", ((Card_Card) cards.getItem(0)).getDescription());

		// a pull that fails shows the stored news once
		WebServiceStandIn.stop();
		list.setSelection(0);
		TestSupport.settle();
		pull(list);
		await(() -> cards.getCount() != 5);
		Set<String> titles = new HashSet<>();
		for (int i = 0; i < cards.getCount(); i++) {
			// Set.add returns false for a repeat, so any duplicated description fails here.
			assertTrue(titles.add(((Card_Card) cards.getItem(i)).getDescription()));
		}

		// a card without a link opens the page without one
		Card_Card bare = new Card_Card(null, "无链接", "无链接", "0", null, null);
		// The adapter is built on main only so the click starts its screen from main, where the
		// intent is then read.
		new Card_CardAdapter(main, Arrays.asList(bare)).getView(0, null, list).findViewById(R.id.news_one_title).performClick();
		assertNull(shadowOf(main).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void pushedMessagesCountOnTheHomeBadge() {
		NavMain main = nav().get();
		TextView badge = main.findViewById(R.id.tv_nav_main_homepage_tip);
		// The badge stays hidden until a message arrives.
		assertEquals(View.INVISIBLE, badge.getVisibility());
		MyApplication.setConsoleText("访客审批");
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		MyApplication.setConsoleText("审批结果");
		assertEquals("2", badge.getText().toString());
		click(main, R.id.ll_building_approve);
		// Opening approvals clears the count, leaving the text empty rather than 0.
		assertEquals("", badge.getText().toString());

		// visits and approvals are counted under either of their labels, and together
		MyApplication.setConsoleText("预约信息");
		MyApplication.setConsoleText("访客审批");
		MyApplication.setConsoleText("预约信息");
		assertEquals("3", badge.getText().toString());
		NavMain again = Robolectric.buildActivity(NavMain.class).setup().get();
		// A new NavMain shows the same count, so the count is kept beyond a single activity
		// instance.
		assertEquals("3", ((TextView) again.findViewById(R.id.tv_nav_main_homepage_tip)).getText().toString());
	}
}
