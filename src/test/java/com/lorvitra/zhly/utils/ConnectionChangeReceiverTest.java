/*
 * Sends CONNECTIVITY_ACTION broadcasts to the app's connectivity receiver and checks the toast it
 * shows for a connected network and for a missing one. The shadow ConnectivityManager's active
 * network is set before each broadcast, and the main looper is idled so that the receiver runs
 * before the toast is read.
 */
package com.lorvitra.zhly.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

	@Test
	public void toastsConnectedAndLostNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

		// Makes a connected Wi-Fi network the active one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		context.sendBroadcast(change);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("当前网络已连接", ShadowToast.getTextOfLatestToast());

		// A null active network means no connection, which gives the unavailable toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		context.sendBroadcast(change);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("当前网络不可用，请检查网络是否已连接", ShadowToast.getTextOfLatestToast());
	}
}
