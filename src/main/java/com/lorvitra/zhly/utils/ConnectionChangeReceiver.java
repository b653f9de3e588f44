/*
 * On each broadcast it checks connectivity through CommonUtil.isNetWorkConnected and shows a long
 * toast saying whether the network is unavailable or connected.
 */
package com.lorvitra.zhly.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		// Both branches show a toast, so every broadcast received gives the user a message.
		if (!CommonUtil.isNetWorkConnected(arg0)) {
			Toast.makeText(arg0, "当前网络不可用，请检查网络是否已连接", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(arg0, "当前网络已连接", Toast.LENGTH_LONG).show();
		}
	}

}
