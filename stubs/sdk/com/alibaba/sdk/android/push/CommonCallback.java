// Stand-in for the Alibaba Cloud push SDK's CommonCallback (the vendor SDK is not available here):
// the answer of each push-service call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
	void onSuccess(String response);

	void onFailed(String errorCode, String errorMessage);
}
