/*
 * Keeps at most one progress dialog in a static field. showProgress first dismisses any earlier
 * dialog, and dismiss also works when nothing is showing.
 */
package com.lorvitra.zhly.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示框，同一时间只显示一个
 */
public class ProgressDialogUtil {
	private static ProgressDialog dialog;

	public static void showProgress(Context context, String message) {
		dismiss();
		dialog = ProgressDialog.show(context, null, message);
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
