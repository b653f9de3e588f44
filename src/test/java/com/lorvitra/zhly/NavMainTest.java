/*
 * Robolectric tests of NavMain's first run. NavMain opens the licence screen for a result, and the
 * answer either records the first run as done or finishes the activity. The first test also
 * switches to the profile tab, checks which views are shown, and then recreates the activity to
 * count the fragment container's children.
 */
package com.lorvitra.zhly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.lorvitra.zhly.activity.LicenseAgreement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavMainTest {

	@Test
	public void startRegistersPushAsksForLicenceAndSwitchesTabs() {
		Context app = RuntimeEnvironment.getApplication();
		// The application's startup must already have stored a device ID before any activity is
		// built.
		assertNotEquals("none", app.getSharedPreferences("DeviceId", Context.MODE_PRIVATE).getString("androidID", "none"));

		ActivityController<NavMain> controller = Robolectric.buildActivity(NavMain.class).setup();
		NavMain main = controller.get();
		// setup() runs the whole create-to-resume lifecycle, and during it NavMain starts the
		// licence activity for a result.
		ShadowActivity.IntentForResult licence = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LicenseAgreement.class.getName(), licence.intent.getComponent().getClassName());

		shadowOf(main).receiveResult(licence.intent, Activity.RESULT_OK, new Intent());
		assertFalse(app.getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
		assertFalse(main.isFinishing());

		main.findViewById(R.id.re_navmain_myprofile).performClick();
		// Runs the work posted to the main looper so the tab switch has taken effect before the
		// checks.
		shadowOf(main.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.image_navmain_myprofile).isSelected());
		assertFalse(main.findViewById(R.id.image_navmain_homepage).isSelected());
		assertTrue(main.findViewById(R.id.tv_profile_name).isShown());
		assertFalse(main.findViewById(R.id.ll_building_reserve).isShown());

		// recreated (e.g. rotated): each tab once, not the restored ones as well
		controller.recreate();
		assertEquals(4, ((ViewGroup) controller.get().findViewById(R.id.fragment_container)).getChildCount());
	}

	@Test
	public void refusingTheLicenceClosesTheApp() {
		NavMain main = Robolectric.buildActivity(NavMain.class).setup().get();
		ShadowActivity.IntentForResult licence = shadowOf(main).getNextStartedActivityForResult();
		// The result carries a null data intent, as a cancelled activity may return none.
		shadowOf(main).receiveResult(licence.intent, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
	}
}
