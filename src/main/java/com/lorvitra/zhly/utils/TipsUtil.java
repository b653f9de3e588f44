/*
 * Static helpers that show a message to the user as a short toast, a long toast, or a modal alert
 * dialog.
 */
package com.lorvitra.zhly.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class TipsUtil {

	public static Boolean confirm = false;

	public static void showShortMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLongMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showMessage(Context context, String message) {
		// A null listener makes the positive button simply dismiss the dialog, with no callback.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}

}
