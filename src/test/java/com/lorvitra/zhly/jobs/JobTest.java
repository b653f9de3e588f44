package com.lorvitra.zhly.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvitra.zhly.NavMain;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.TestSupport;
import com.lorvitra.zhly.activity.Login;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.WebServiceStandIn;

import static com.lorvitra.zhly.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs run against the web service stand-in; the steps a user takes between screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	/**
	 * Registered on the server with password 123456 and user ID U0000001.
	 */
	static final String VISITOR = "13800000001";
	/**
	 * Also registered; the reservation tests visit this number.
	 */
	static final String HOST = "13900000002";

	final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void freshServer() {
		// Started before every test of every subclass.
		WebServiceStandIn.start();
	}

	/** NavMain after the licence was agreed on an earlier run. */
	ActivityController<NavMain> nav() {
		// commit rather than apply, so the flag is written before NavMain reads it during setup.
		app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
		ActivityController<NavMain> nav = Robolectric.buildActivity(NavMain.class).setup();
		TestSupport.settle();
		return nav;
	}

	/** Logs in on the Login screen. */
	static void signIn(String phoneNo, String password) {
		// Builds its own Login, so it can be called before any other screen exists.
		Login login = Robolectric.buildActivity(Login.class, new Intent().putExtra("name", "")).setup().get();
		type(login, R.id.textMobileNumber, phoneNo);
		type(login, R.id.textPassword, password);
		click(login, R.id.btn_login);
		// Login finishes only on success, so a failed sign-in fails the test here.
		assertTrue(login.isFinishing());
	}

	/** Opens the screen that {@code from} started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the last started screen is not the expected type. If nothing was
		// started, the intent is null and this throws.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		TestSupport.settle();
		return screen;
	}

	/** Hands a finished screen's result to the screen that started it for one. */
	static void back(Activity screen, Activity caller) {
		// The screen's own start intent is passed as the request, matching how the caller started
		// it.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		TestSupport.settle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		TestSupport.settle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		TestSupport.settle();
	}

	static void choose(int item) {
		shadowOf(dialog()).clickOnItem(item);
		TestSupport.settle();
	}

	/** The "Status" of each row of a reservation list. */
	static List<Object> statuses(ListView list) {
		List<Object> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter gives an empty list, and rows that are not maps are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Map) {
				rows.add(((Map<?, ?>) adapter.getItem(i)).get("Status"));
			}
		}
		return rows;
	}

	static void clickRow(ListView list, int row) {
		// Positions count header views, so the row index is shifted past them; for example, row 0
		// under one header clicks position 1.
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
		TestSupport.settle();
	}

	/** Scrolls to the top, drags the list's header down well past its height and lets go. */
	static void pull(ListView list) {
		// -10000 is meant to be far enough to reach the top of any list these tests build.
		list.scrollListBy(-10000);
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Down, move and up share one timestamp, and the 2000-pixel drag carries the header well
		// past its height.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 2000, 0));
	}

	/** Settles until done holds (the lists' refresh tasks sleep a second or two first). */
	static void await(BooleanSupplier done) {
		// Gives up after 10 seconds, and the assert then fails with the condition still false.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			TestSupport.settle();
		}
		assertTrue(done.getAsBoolean());
	}
}
