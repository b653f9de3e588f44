// Device stand-in (the start): stands in for the Android phone. It hosts the app in Robolectric
// (MyApplication from the manifest, NavMain as the launcher) against the web service stand-in, reads
// typed commands from standard input, one a line, and prints the foreground screen after each:
//   show | click <id> | type <id> <text> | item <id> <row> [<id in the row>] | dialog <button text or item>
//   | pull <list id> | back | quit
// In a dialog, an EditText without an id is listed as "-" and `type - <text>` reaches it; `type date_picker
// 2026-12-20` and `type time_picker 14:30` set the pickers; `item vp <page>` shows a ViewPager's page and taps
// it; `pull` drags a list down through its own onTouchEvent and waits while its refresh header is busy. A WebView
// is listed with the url it loaded. A second device started while one runs shares its web service (a second phone).
// Started activities come to the front, finished ones give the screen below back and their results
// reach the activity that asked for them.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorvitra.zhly.NavMain;
import com.lorvitra.zhly.TestSupport;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class Device {

	private Device() {
	}

	public static void main(String[] args) {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		Result result = new JUnitCore().run(Session.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The Robolectric run holding the device (its name keeps surefire from taking it for a test). */
	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		private final PrintStream out = System.out;
		private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
		/** How each activity on the stack was started: its request code, for the result it gives back. */
		private final Map<Activity, Integer> requestCodes = new HashMap<>();
		private int toastsShown;

		@Test
		public void run() throws Exception {
			boolean ownService = true;
			try {
				WebServiceStandIn.start();
			} catch (IllegalStateException e) {
				ownService = false;
				out.println("(a web service is already on 127.0.0.1:18080: this device shares it, like a second phone)");
			}
			try {
				stack.push(Robolectric.buildActivity(NavMain.class).setup());
				follow();
				print();
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				String line = stack.isEmpty() ? null : in.readLine();
				while (line != null && !stack.isEmpty()) {
					line = line.trim();
					if (line.equals("quit")) {
						break;
					}
					if (!line.isEmpty()) {
						out.println("> " + line);
						try {
							command(line);
						} catch (RuntimeException e) {
							out.println("! " + e);
						}
						follow();
						print();
					}
					line = stack.isEmpty() ? null : in.readLine();
				}
			} finally {
				if (ownService) {
					WebServiceStandIn.stop();
				}
			}
		}

		private void command(String line) {
			String[] w = line.split(" ", 3);
			Activity top = stack.peek().get();
			Dialog dialog = dialog();
			switch (w[0]) {
			case "show":
				break;
			case "click":
				find(w[1]).performClick();
				break;
			case "type":
				View field = find(w[1]);
				if (field instanceof DatePicker) {
					String[] d = w[2].split("-");
					((DatePicker) field).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
				} else if (field instanceof TimePicker) {
					String[] t = w[2].split(":");
					((TimePicker) field).setHour(Integer.parseInt(t[0]));
					((TimePicker) field).setMinute(Integer.parseInt(t[1]));
				} else {
					((TextView) field).setText(w.length > 2 ? w[2] : "");
				}
				break;
			case "item":
				String[] r = w[2].split(" ");
				int row = Integer.parseInt(r[0]);
				View target = find(w[1]);
				if (target instanceof ViewPager) {
					page((ViewPager) target, row);
					break;
				}
				AdapterView<?> list = (AdapterView<?>) target;
				if (r.length > 1) {
					View inner = find(row(list, row), r[1]);
					if (inner == null) {
						throw new IllegalArgumentException("no visible view " + r[1] + " in that row");
					}
					inner.performClick();
				} else if (list instanceof AbsListView) {
					list.performItemClick(row(list, row), row, list.getItemIdAtPosition(row));
				} else {
					list.setSelection(row);
				}
				break;
			case "dialog":
				if (dialog == null) {
					throw new IllegalStateException("no dialog is showing");
				}
				if (!press(dialog.getWindow().getDecorView(), line.substring(7).trim())) {
					throw new IllegalArgumentException("no such button or item in the dialog");
				}
				break;
			case "pull":
				pull(find(w[1]));
				break;
			case "back":
				if (dialog != null) {
					dialog.onBackPressed();
				} else {
					top.onBackPressed();
				}
				break;
			default:
				throw new IllegalArgumentException("commands: show, click <id>, type <id> <text>, "
						+ "item <id> <row> [<id in the row>], dialog <button text or item>, pull <list id>, back, quit");
			}
		}

		/** Shows that page of the pager and taps it. */
		private static void page(ViewPager pager, int page) {
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				Object info = ReflectionHelpers.callInstanceMethod(pager, "infoForChild",
						ClassParameter.from(View.class, pager.getChildAt(i)));
				if (info != null && (Integer) ReflectionHelpers.getField(info, "position") == page) {
					pager.getChildAt(i).performClick();
					return;
				}
			}
			throw new IllegalArgumentException("no page " + page);
		}

		/**
		 * Drags the list down in 1000 px steps (the first ones scroll it to its top) and lets go, then runs the app
		 * while the list's refresh progress shows (15 s at most).
		 */
		private static void pull(View list) {
			long t = SystemClock.uptimeMillis();
			int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
					MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
			for (int i = 0; i < actions.length; i++) {
				MotionEvent e = MotionEvent.obtain(t, t + 100 * i, actions[i], 10, Math.min(i, 3) * 1000, 0);
				list.onTouchEvent(e);
				e.recycle();
			}
			View busy = list.findViewById(list.getResources().getIdentifier("head_progressBar", "id",
					list.getContext().getPackageName()));
			for (long end = System.currentTimeMillis() + 15000; busy != null && busy.getVisibility() == View.VISIBLE
					&& System.currentTimeMillis() < end;) {
				TestSupport.settle();
			}
		}

		/** Lets the app's threads and the main looper run (time moves on a little), then follows started and finished activities. */
		private void follow() throws Exception {
			boolean moved = true;
			while (moved && !stack.isEmpty()) {
				TestSupport.settle();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				moved = false;
				IntentForResult started;
				while (!stack.isEmpty() && (started = shadowOf(stack.peek().get()).getNextStartedActivityForResult()) != null) {
					moved = true;
					start(started.intent, started.requestCode);
				}
				for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
					if (c.get().isFinishing()) {
						moved = true;
						close(c);
					}
				}
			}
		}

		private void start(Intent intent, int requestCode) throws Exception {
			ComponentName name = intent.getComponent();
			if (name == null || !name.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				out.println("(started outside the app: " + intent + ")");
				return;
			}
			Class<? extends Activity> type = Class.forName(name.getClassName(), true, getClass().getClassLoader())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> below = stack.peek();
			below.pause();
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
			stack.push(c);
			requestCodes.put(c.get(), requestCode);
			below.stop();
		}

		private void close(ActivityController<? extends Activity> c) {
			boolean top = c == stack.peek();
			stack.remove(c);
			Activity a = c.get();
			Integer requestCode = requestCodes.remove(a);
			if (top) {
				c.pause();
				if (!stack.isEmpty()) {
					if (requestCode != null && requestCode >= 0) {
						shadowOf(stack.peek().get()).callOnActivityResult(requestCode, shadowOf(a).getResultCode(),
								shadowOf(a).getResultIntent());
					}
					stack.peek().restart().resume().topActivityResumed(true);
				}
			}
			c.stop().destroy();
		}

		private void print() {
			if (stack.isEmpty()) {
				out.println("== the app has closed");
				return;
			}
			Activity top = stack.peek().get();
			out.println("== " + top.getClass().getSimpleName());
			walk(top.getWindow().getDecorView(), false);
			Dialog dialog = dialog();
			if (dialog != null) {
				out.println("-- dialog");
				walk(dialog.getWindow().getDecorView(), true);
			}
			List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			for (; toastsShown < toasts.size(); toastsShown++) {
				out.println("-- toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
			}
		}

		/** Prints each visible view with an id of the app (in a dialog also each text), and list rows. */
		private void walk(View v, boolean dialog) {
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
			if (appId(v) || dialog && v instanceof TextView && (!text.isEmpty() || v instanceof EditText)) {
				StringBuilder s = new StringBuilder("  ").append(name(v)).append(' ').append(v.getClass().getSimpleName());
				if (v instanceof TextView) {
					s.append(" \"").append(text).append('"');
					CharSequence hint = ((TextView) v).getHint();
					if (text.isEmpty() && hint != null) {
						s.append(" (").append(hint).append(')');
					}
				}
				if (v instanceof WebView) {
					s.append(' ').append(shadowOf((WebView) v).getLastLoadedUrl());
				}
				if (v instanceof CompoundButton) {
					s.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
				}
				out.println(s);
			}
			if (v instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v;
				Adapter adapter = list.getAdapter();
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					out.println("    [" + i + "] " + texts(row(list, i)));
				}
			} else if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					walk(((ViewGroup) v).getChildAt(i), dialog);
				}
			}
		}

		/** A list row: the laid out child, or else the adapter's view of it. */
		private static View row(AdapterView<?> list, int i) {
			View child = list.getChildAt(i - list.getFirstVisiblePosition());
			return child != null ? child : list.getAdapter().getView(i, null, list);
		}

		private static String texts(View v) {
			if (v.getVisibility() != View.VISIBLE) {
				return "";
			}
			if (v instanceof TextView) {
				return ((TextView) v).getText().toString();
			}
			StringBuilder s = new StringBuilder();
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) {
					s.append(s.length() > 0 ? " | " : "").append(t);
				}
			}
			return s.toString();
		}

		/** In a dialog: a button or text by its text (the nearest clickable one holding it), else a list row. */
		private boolean press(View v, String text) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				View target = v;
				while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
					target = (View) target.getParent();
				}
				(target.hasOnClickListeners() ? target : v).performClick();
				return true;
			}
			if (v instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v;
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					if (texts(row(list, i)).equals(text)) {
						list.performItemClick(row(list, i), i, list.getItemIdAtPosition(i));
						return true;
					}
				}
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				if (press(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
			return false;
		}

		/** The visible view with that id name: in the showing dialog first, then on the screen. */
		private View find(String id) {
			Dialog dialog = dialog();
			View v = dialog == null ? null : find(dialog.getWindow().getDecorView(), id);
			if (v == null) {
				v = find(stack.peek().get().getWindow().getDecorView(), id);
			}
			if (v == null) {
				throw new IllegalArgumentException("no visible view " + id);
			}
			return v;
		}

		private static View find(View v, String id) {
			if (v.getVisibility() != View.VISIBLE) {
				return null;
			}
			if (appId(v) ? name(v).equals(id) : id.equals("-") && v instanceof EditText && v.getId() == View.NO_ID) {
				return v;
			}
			for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		/** The latest dialog still showing over the foreground activity, or null. */
		private Dialog dialog() {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0 && !stack.isEmpty(); i--) {
				Context c = shown.get(i).getContext();
				while (!(c instanceof Activity) && c instanceof ContextWrapper) {
					c = ((ContextWrapper) c).getBaseContext();
				}
				if (shown.get(i).isShowing() && c == stack.peek().get()) {
					return shown.get(i);
				}
			}
			return null;
		}

		private static boolean appId(View v) {
			return v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f;
		}

		private static String name(View v) {
			if (v.getId() == View.NO_ID) {
				return "-";
			}
			try {
				String name = v.getResources().getResourceEntryName(v.getId());
				return appId(v) ? name : "android:" + name;
			} catch (RuntimeException e) {
				return "#" + Integer.toHexString(v.getId());
			}
		}
	}
}
