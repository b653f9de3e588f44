/*
 * Base activity that hides the soft keyboard when a touch reaches the activity and some view has
 * focus, returning the hide result instead of the default handling.
 */
package com.lorvitra.zhly;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

public class MyPublicActivity extends Activity {

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 没有获得焦点的控件时无需隐藏软键盘
		if (getCurrentFocus() == null) {
			return super.onTouchEvent(event);
		}
		return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
}
