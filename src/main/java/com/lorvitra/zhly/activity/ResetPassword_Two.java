/*
 * Second step of a password reset. It shows the phone number received from the intent, takes a
 * verification code and checks it with the CheckNo web service on a background thread. The outcome
 * is posted as code 1, 2 or 3 to mHandler on the main thread. On code 2 it starts
 * ResetPassword_Three with the same phone number and closes itself; otherwise it shows a tip and
 * stays open.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvitra.zhly.MyPublicActivity;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.TipsUtil;

public class ResetPassword_Two extends MyPublicActivity implements
		OnClickListener {

	public static ResetPassword_Two instance = null;

	public String phoneNo;
	/**
	 * Set by the click handler before the thread starts, then read by that thread as the checkNo
	 * value.
	 */
	public String code;
	public String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resetpassword_two);
		instance = this;

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);

		phoneNo = getIntent().getStringExtra("phoneNo");

		TextView txt = (TextView) findViewById(R.id.textPhoneNo);
		txt.setText(phoneNo);
	}

	@SuppressLint("DefaultLocale")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			this.onBackPressed();
			break;
		case R.id.btn_next:
			code = ((EditText) findViewById(R.id.txtVerCode)).getText()
					.toString();
			// Upper-casing does not change emptiness, so this only rejects an empty entry; a code
			// of spaces alone still goes to the server.
			if (code.toUpperCase().equals("")) {
				TipsUtil.showMessage(this, "请输入验证码！");
				break;
			} else {
				CheckCode();
				break;
			}
		}
	}

	private void CheckCode() {
		new Thread(new Runnable() {
			@SuppressLint("DefaultLocale")
			@Override
			public void run() {
				String[] parameter = { "phoneNo", "checkNo" };
				String[] parameterValue = { phoneNo, code };
				result = CommonUtil.callWebService(getApplicationContext(),
						"CheckNo", parameter, parameterValue);
				// Same mapping as the update step: "-1" gives 1 (network tip), "TRUE" in any case
				// gives 2, and any other reply gives 3.
				if (result.equals("-1")) {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} else if (result.toUpperCase().equals("TRUE")) {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 3;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				TipsUtil
						.showMessage(ResetPassword_Two.this,
								ResetPassword_Two.this
										.getString(R.string.NetWorkMessage));
				break;
			case 2:
				Intent twoIntent = new Intent(ResetPassword_Two.this,
						ResetPassword_Three.class);
				// The next step needs the phone number, so it is forwarded under the same
				// "phoneNo" key this screen read it from.
				twoIntent.putExtra("phoneNo", phoneNo);
				ResetPassword_Two.this.startActivity(twoIntent);
				finish();
				onBackPressed();
				break;
			case 3:
				TipsUtil.showMessage(ResetPassword_Two.this, "验证码错误！");
				break;
			}
		}
	};
}
