/*
 * Registers the device with the cloud push service when the app process starts, and saves the push
 * device ID under "androidID" in the "DeviceId" preferences. It also keeps static references to
 * the NavMain screen and the MyProfile page, so that code holding neither can forward events to
 * them. setConsoleText and CleanConsoleText go to NavMain's home-badge methods, and
 * setProfileConsoleText unbinds the profile's account. Each forwarding call does nothing if its
 * target has not been set or the string is null.
 */
package com.lorvitra.zhly;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lorvitra.zhly.activity.MyProfile;

/**
 * Application
 */
@SuppressLint("SdCardPath")
public class MyApplication extends Application
{
	private static final String TAG = "Init";

	/** 包名 */
	public static final String PACKAGENAME = "com.lorvitra.zhly";

	/** 存储根路径 */
	public static final String WHOLEWAYFOLDER = "/sdcard/lorvitra/";

	/**
	 * Set by NavMain.onCreate and reset to null by that activity's onDestroy.
	 */
	private static NavMain mainActivity = null;

	private static MyProfile profile = null;

	/** 新消息提醒标志 */
	public static boolean newMsgNotify = true;

	@Override
	public void onCreate()
	{
		super.onCreate();
		initCloudChannel(this);
	}
	private void initCloudChannel(Context applicationContext){
		// The push SDK must be initialised before getCloudPushService returns the service used
		// below.
		PushServiceFactory.init(applicationContext);
		final CloudPushService pushService = PushServiceFactory.getCloudPushService();
		// Registration is asynchronous, so the device ID is read only inside the success callback.
		pushService.register(applicationContext, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.d(TAG,"init cloudchannel success"+pushService.getDeviceId());
				SharedPreferences pref = MyApplication.this.getSharedPreferences("DeviceId", MODE_PRIVATE);
				pref.edit()
						.putString("androidID",pushService.getDeviceId())
						.commit();
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.d(TAG,"init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
			}
		});
	}

	/* 保存个人资料页面 */
	public static void setProfile(MyProfile profilse)	{
		profile = profilse;
	}

	/* 多方登录时解绑账号 */
	public static void setProfileConsoleText(String str)	{
		// Only the null check uses str; unBindAccount always gets the same fixed reason text.
		if (profile != null && str != null)
		{
			profile.unBindAccount("多方登录");
		}
	}

	public static void setMainActivity(NavMain mainactivity) {
		mainActivity = mainactivity;
	}

	/**
	 * The string decides which home-badge counter appendConsoleText increments.
	 */
	public static void setConsoleText(String str) {
		if (mainActivity != null && str != null)
		{
			mainActivity.appendConsoleText(str);
		}
	}

	public static void CleanConsoleText(String str) {
		if (mainActivity != null && str != null)
		{
			mainActivity.clearHomeBage(str);
		}
	}
}
