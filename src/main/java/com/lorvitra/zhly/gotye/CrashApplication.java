/*
 * Keeps a crash-report on/off flag under the acra.enable key in the default shared preferences and
 * starts or stops ErrorReporter to match it. onCreate registers this object as a preference
 * listener, reads the flag (true when absent or unreadable) and then either initialises
 * ErrorReporter or logs that reporting is off. After that, setCrashReportEnable writes the flag,
 * and onSharedPreferenceChanged re-initialises or disables the reporter. Both singletons share the
 * static mContext, so getInstance(Context) must run before onCreate or any preference method.
 * getCrashReportFile builds a timestamped .txt path under external storage.
 */
package com.lorvitra.zhly.gotye;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorvitra.zhly.utils.TimeUtil;

import java.io.File;

/**
 * 程序crash时的处理应用
 * 
 */
public final class CrashApplication implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	protected static final String LOG_TAG = "ACRA";
	public static final String PREF_ENABLE_ACRA = "acra.enable";
	public static final String RES_DIALOG_TEXT = "RES_DIALOG_TEXT";
	public static final String RES_DIALOG_ICON = "RES_DIALOG_ICON";
	public static final String RES_DIALOG_TITLE = "RES_DIALOG_TITLE";
	public static final String RES_BUTTON_REPORT = "RES_BUTTON_REPORT";

	public static final String RES_BUTTON_RESTART = "RES_BUTTON_RESTART";

	public static final String RES_BUTTON_CANCEL = "RES_BUTTON_CANCEL";

	public static final String RES_EMAIL_TEXT = "RES_EMAIL_TEXT"; // 邮件内容

	public static final String RES_EMAIL_SUBJECT = "RES_EMAIL_SUBJECT"; // 邮件标题

	/**
	 * Shared by both singletons; each getInstance(Context) call replaces it, so the most recent
	 * context wins for every instance.
	 */
	private static Context mContext;
	// 采用的是单例模式
	private static CrashApplication sInstanceHasContext = null;
	/**
	 * Separate from sInstanceHasContext, so the two getInstance overloads return different objects
	 * that share only mContext.
	 */
	private static CrashApplication sInstanceNoContext = null;

	public static CrashApplication getInstance(Context context) {
		if (sInstanceHasContext == null) {
			sInstanceHasContext = new CrashApplication(context);
		}
		// Runs on every call, not only the first, so a later caller's context replaces the stored
		// one.
		mContext = context;
		return sInstanceHasContext;
	}

	/**
	 * Its instance has no context of its own and relies on mContext having been set by
	 * getInstance(Context).
	 */
	public static CrashApplication getInstance() {
		if (sInstanceNoContext == null) {
			sInstanceNoContext = new CrashApplication();
		}
		return sInstanceNoContext;
	}

	private CrashApplication() {
	}

	/**
	 * @param context
	 */
	private CrashApplication(Context context) {
		mContext = context;
	}

	/**
	 * 返回ACRA使用的显示资源，当前为空
	 * 
	 * @return
	 */
	public Bundle getCrashResources() {
		// A new empty Bundle on each call, so callers find no resource keys in it.
		return new Bundle();
	}

	public void onCreate() {
		SharedPreferences prefs = getACRASharedPreferences();
		// Registering for prefs change
		prefs.registerOnSharedPreferenceChangeListener(this);
		// Stays true when getBoolean throws, for example when the key holds a non-boolean value,
		// so a broken entry leaves reporting on.
		boolean enableAcra = true;
		try {
			enableAcra = prefs.getBoolean(PREF_ENABLE_ACRA,
					isCrashReportEnableByDefault());
		} catch (Exception e) {
			// Silent ?
		}
		if (enableAcra) {
			initAcra();
		} else {
			Log.d(LOG_TAG, "ACRA is disabled for " + mContext.getPackageName()
					+ ".");
		}
	}

	/**
	 * 开启CrashReport服务
	 */
	private void initAcra() {
		// Reads mContext only for the log text; the actual registration is delegated to
		// ErrorReporter.init.
		Log.d(LOG_TAG, "ACRA is enabled for " + mContext.getPackageName()
				+ ",intializing...");
		// 由这里开始注册服务
		ErrorReporter errorReporter = ErrorReporter.getInstance();
		errorReporter.init(mContext);
	}

	public static File getCrashReportFile() {
		File f = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + "/gotye.cache/log/");
		if (!f.exists()) {
			f.mkdirs();
		}
		// Yields <external storage>/gotye.cache/log/<TimeUtil.currentLocalTimeString()>.txt; only
		// the directory is created here, not the file.
		return new File(f.getAbsoluteFile() + "/"
				+ TimeUtil.currentLocalTimeString() + ".txt");
	}

	/**
	 * 程序重启后的处理动作
	 */
	public void onRestart() {

	}

	/**
	 * 程序crash时候的处理动作
	 * 
	 * @param t
	 *            : The thread which has crashed
	 * @param e
	 *            : The crash exception
	 */
	public void onCrashed(Thread t, Throwable e) {

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// 当acra.enable有所变化时会更新启用初始化状态
		if (PREF_ENABLE_ACRA.equals(key)) {
			// The boxed value is unboxed at the if below; getBoolean returns a primitive, so it is
			// never null.
			Boolean enableAcra = true;
			try {
				enableAcra = sharedPreferences.getBoolean(key,
						isCrashReportEnableByDefault());
			} catch (Exception e) {
				// Silent ?
			}
			if (enableAcra) {
				initAcra();
			} else {
				// Only a change of this one key reaches here; any other key is ignored.
				ErrorReporter.getInstance().disable();
			}
		}
	}

	/**
	 * 将是否启用CrashReport写入偏好设置
	 */
	public void setCrashReportEnable(boolean enable) {
		SharedPreferences prefs = getACRASharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_ENABLE_ACRA, enable);
		// commit writes synchronously, and the changed key notifies listeners registered in
		// onCreate, which then applies the new state.
		editor.commit();
	}

	public SharedPreferences getACRASharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * Should return true if the crash reporter is enabled by default, false
	 * otherwise.
	 * 
	 * @return true if the crash reporter is enabled by default, false otherwise
	 */
	public boolean isCrashReportEnableByDefault() {
		// With true, a missing key enables reporting in both onCreate and the change listener.
		return true;
	}
}
