/*
 * Drives the licence screen the way NavMain launches it. answer builds both activities, checks the
 * page the WebView loaded, taps one button and feeds LicenseAgreement's result code back to
 * NavMain. Agreeing must keep NavMain running and store isFirstRun as false; refusing must finish
 * NavMain and leave the flag unset.
 */
package com.lorvitra.zhly.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lorvitra.zhly.NavMain;
import com.lorvitra.zhly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenseAgreementTest {

	/** Opens the licence as NavMain's first run does, taps a button and hands the answer back. */
	private NavMain answer(int buttonId) {
		NavMain main = Robolectric.buildActivity(NavMain.class).setup().get();
		// The same intent both builds LicenseAgreement and serves as the request that
		// receiveResult matches.
		Intent intent = shadowOf(main).getNextStartedActivity();
		LicenseAgreement licence = Robolectric.buildActivity(LicenseAgreement.class, intent).setup().get();
		assertEquals("http://app.portal.example:9100/managesite/IMetro/Agreement.html",
				shadowOf((WebView) licence.findViewById(R.id.weblicense)).getLastLoadedUrl());
		licence.findViewById(buttonId).performClick();
		assertTrue(licence.isFinishing());
		shadowOf(main).receiveResult(intent, shadowOf(licence).getResultCode(), null);
		return main;
	}

	@Test
	public void agreeingKeepsTheAppAndIsRemembered() {
		NavMain main = answer(R.id.btn_agree);
		assertFalse(main.isFinishing());
		assertFalse(main.getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
	}

	@Test
	public void refusingClosesTheApp() {
		NavMain main = answer(R.id.btn_refuse);
		assertTrue(main.isFinishing());
		// Reading the default true means no false was ever written for isFirstRun.
		assertTrue(main.getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
	}
}
