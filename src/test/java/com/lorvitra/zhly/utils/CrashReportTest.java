/*
 * Checks the crash reporter: CrashApplication.onCreate installs ErrorReporter as the default
 * uncaught-exception handler and the setting removes it again, and an uncaught exception is
 * written to a report file, then passed to the handler that was default before. setUp installs the
 * recording handler previous, and tearDown restores the JVM's own default handler, so no test
 * leaks a handler into another.
 */
package com.lorvitra.zhly.utils;

import android.content.Context;
import android.os.Environment;

import com.lorvitra.zhly.gotye.CrashApplication;
import com.lorvitra.zhly.gotye.ErrorReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Exceptions that the reporter passes on land here.
	 */
	private final List<Throwable> handedOn = new ArrayList<Throwable>();
	private final Thread.UncaughtExceptionHandler previous = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			handedOn.add(e);
		}
	};
	/**
	 * The JVM's default handler as it was before setUp, put back in tearDown.
	 */
	private Thread.UncaughtExceptionHandler saved;

	@Before
	public void setUp() {
		saved = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(previous);
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(saved);
	}

	@Test
	public void onCreateTurnsReportingOnAndTheSettingTurnsItOff() {
		CrashApplication crash = CrashApplication.getInstance(context);
		crash.onCreate();
		// getInstance returns the same reporter each time, as assertSame needs.
		assertSame(ErrorReporter.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		crash.setCrashReportEnable(false);
		// Turning reporting off puts back the handler that was default when reporting started.
		assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void aCrashIsWrittenToAReportAndHandedOn() throws Exception {
		ErrorReporter.getInstance().init(context);
		RuntimeException boom = new RuntimeException("boom");
		// The thread is given a known name so the report can be checked for it; it is never
		// started.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker-7"), boom);

		assertEquals(1, handedOn.size());
		assertSame(boom, handedOn.get(0));
		// Reports go to gotye.cache/log in external storage, and exactly one file is expected from
		// this single crash.
		File[] reports = new File(Environment.getExternalStorageDirectory(), "gotye.cache/log").listFiles();
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(report.contains("Thread: worker-7"));
		assertTrue(report.contains("java.lang.RuntimeException: boom"));
		// Turns the reporter off again before tearDown restores the default handler.
		ErrorReporter.getInstance().disable();
	}
}
