/*
 * Opens ReserveNewTwo for a host number the server does not know, placed in the reserveInfo_one
 * preferences the screen reads. It checks that the server's reply is shown and that Next is
 * refused while nothing is chosen.
 */
package com.lorvitra.zhly.activity;

import android.content.Context;

import com.lorvitra.zhly.R;
import com.lorvitra.zhly.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebServiceStandIn;

import static com.lorvitra.zhly.TestSupport.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReserveNewTwoTest {

	@Test
	public void unknownHostShowsTheServerTextAndNextIsRefused() {
		WebServiceStandIn.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("reserveInfo_one", Context.MODE_PRIVATE).edit()
				.putString("phoneNo", "13012345678").commit();
		ReserveNewTwo two = Robolectric.buildActivity(ReserveNewTwo.class).setup().get();
		TestSupport.settle();
		assertEquals("该用户不存在", message());
		two.findViewById(R.id.btnReserveNewTwoNext).performClick();
		assertEquals("请选择被访大楼和公司！", message());
		assertNull(shadowOf(two).getNextStartedActivity());
	}
}
