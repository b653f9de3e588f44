// Stand-in for the Alibaba Cloud push SDK's CloudPushService (the vendor SDK is not available here).
// A plain stand-in: it delivers nothing. It makes one device id at the first register and keeps it,
// keeps the bound account, and answers onSuccess at once on the calling thread.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

public class CloudPushService {
	private String deviceId;
	private String account;

	public void register(Context context, CommonCallback callback) {
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
		}
		callback.onSuccess(deviceId);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void bindAccount(String account, CommonCallback callback) {
		this.account = account;
		callback.onSuccess(account);
	}

	public void unbindAccount(CommonCallback callback) {
		account = null;
		callback.onSuccess("");
	}

	public void turnOnPushChannel(CommonCallback callback) {
		callback.onSuccess("");
	}
}
