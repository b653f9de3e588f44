package com.lorvitra.zhly;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for what the app does off the test's hands: its worker threads (new Thread, AsyncTask)
 * and the messages they post to the main looper.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper until it and the app's worker threads are quiet (15 s at most). */
	public static void settle() {
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		// Needs three quiet rounds in a row, 20 ms apart, so work posted just after idle() is
		// still caught.
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busyWorkers() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restore the interrupt flag and stop waiting.
				Thread.currentThread().interrupt();
				return;
			}
		}
		// A final drain also runs when the 15 s limit is reached.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the alert dialog shown last. */
	public static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static boolean busyWorkers() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String name = t.getName();
			// Default names of threads made by new Thread, AsyncTask and executor pools.
			boolean app = name.startsWith("Thread-") || name.startsWith("AsyncTask") || name.startsWith("pool-");
			Thread.State s = t.getState();
			// Parked threads count as idle, so pool threads waiting for work do not hold up
			// settling.
			if (app && t.isAlive() && s != Thread.State.WAITING && s != Thread.State.TIMED_WAITING) {
				return true;
			}
		}
		return false;
	}
}
