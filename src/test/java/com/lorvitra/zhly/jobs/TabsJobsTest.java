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

import static org.junit.Assert.assertEquals;

public class TabsJobsTest extends JobTest {

	@Test
	public void newsShowsBothCardTypesAndPullingAddsTheOlderPage() {
		NavMain main = nav().get();
		main.findViewById(R.id.re_navmain_mymessage).performClick();
		TestSupport.settle();
		ListView list = main.findViewById(R.id.ListView);
		Card_CardAdapter cards = (Card_CardAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(3, cards.getCount());
		Card_Card four = (Card_Card) cards.getItem(0);
		assertEquals(1, four.type);
		assertEquals(3, four.getSubCards().size());
		assertEquals(0, ((Card_Card) cards.getItem(1)).type);
		View card = cards.getView(0, null, list);
		assertEquals("消防演练安排", ((TextView) card.findViewById(R.id.News_Title)).getText().toString());
		assertEquals("消防演练安排（4）", ((TextView) card.findViewById(R.id.News_Title3)).getText().toString());
		card = cards.getView(1, null, list);
		assertEquals("物业服务调查", ((TextView) card.findViewById(R.id.news_one_title)).getText().toString());

		pull(list);
		await(() -> cards.getCount() == 5);
		assertEquals("园区停车新规", ((Card_Card) cards.getItem(0)).getDescription());
	}

	@Test
	public void pushedMessagesCountOnTheHomeBadge() {
		NavMain main = nav().get();
		TextView badge = main.findViewById(R.id.tv_nav_main_homepage_tip);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		MyApplication.setConsoleText("访客审批");
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		MyApplication.setConsoleText("审批结果");
		assertEquals("2", badge.getText().toString());
		click(main, R.id.ll_building_approve);
		assertEquals("", badge.getText().toString());
	}
}
