/*
 * Installs itself as the process-wide default handler for uncaught exceptions. On a crash it
 * writes the time, thread name and stack trace to CrashApplication's report file, notifies
 * CrashApplication, then passes the exception on to the handler that was installed before it.
 */
package com.lorvitra.zhly.gotye;

import android.content.Context;
import android.util.Log;

import com.lorvitra.zhly.utils.TimeUtil;

import java.io.PrintWriter;

/**
 * 未捕获异常的处理：写崩溃报告，再交给原来的处理器
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {
	private static ErrorReporter instance;
	// 原来的处理器
	private Thread.UncaughtExceptionHandler previousHandler;

	public static synchronized ErrorReporter getInstance() {
		if (instance == null) {
			instance = new ErrorReporter();
		}
		return instance;
	}

	/**
	 * 设为默认的未捕获异常处理器，保留原来的处理器
	 */
	public void init(Context context) {
		// This check stops a second init from saving this object as its own previous handler,
		// which would make it call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/**
	 * 恢复原来的处理器
	 */
	public void disable() {
		// Restores the old handler only while this one is still installed, so a handler set later
		// by other code is left alone.
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			// A PrintWriter opened on a file replaces its contents, so only the latest crash is
			// kept. Any failure here is only logged, and chaining still goes ahead.
			PrintWriter writer = new PrintWriter(CrashApplication.getCrashReportFile(), "UTF-8");
			writer.println("Time: " + TimeUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			writer.println("Thread: " + t.getName());
			e.printStackTrace(writer);
			writer.close();
		} catch (Exception ex) {
			Log.e(CrashApplication.LOG_TAG, "写崩溃报告失败", ex);
		}
		CrashApplication.getInstance().onCrashed(t, e);
		if (previousHandler != null) {
			previousHandler.uncaughtException(t, e);
		}
	}
}
