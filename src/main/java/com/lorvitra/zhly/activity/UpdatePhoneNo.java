/*
 * Lets a logged-in user bind a new phone number in two steps: request a verification code, then
 * submit it together with the number. onClick checks the inputs, opens a progress dialog and
 * starts a background thread (SendCode or ResetPhoneNo) that calls the web service. Each thread
 * reports its outcome by sending a numbered message to mHandler, which dismisses the dialog and
 * shows the result on the UI thread. A successful code request also starts the 60-second
 * TimeCount, which locks the code button while it runs. A successful rebind clears the saved login
 * and opens Login.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvitra.zhly.MyPublicActivity;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.ProgressDialogUtil;
import com.lorvitra.zhly.utils.TipsUtil;

public class UpdatePhoneNo extends MyPublicActivity implements View.OnClickListener {
	/**
	 * Message codes are 1 for a network failure (the service returned "-1"), 2 for code sent, 3
	 * for a number already registered, 4 for a number rebound, 5 for a failed send and 6 for a
	 * wrong code. Every case first dismisses the progress dialog opened in onClick.
	 */
	public Handler mHandler;
	private String result;
	private TimeCount timeCount;
	private UserInfo userInfo;
	/**
	 * Set from the input field on each click and read later by ResetPhoneNo's thread, so a submit
	 * sends the number that was in the field at the moment of that click.
	 */
	private String newPhoneNo;

	@SuppressLint("HandlerLeak")
	public UpdatePhoneNo() {
		this.mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ProgressDialogUtil.dismiss();
					TipsUtil.showMessage(UpdatePhoneNo.this, getString(R.string.NetWorkMessage));
					break;
				case 2:
					ProgressDialogUtil.dismiss();
					TipsUtil.showShortMessage(getApplicationContext(), "发送成功！");
					break;
				case 3:
					ProgressDialogUtil.dismiss();
					TipsUtil.showMessage(UpdatePhoneNo.this, "手机号已注册");
					break;
				case 4:
					ProgressDialogUtil.dismiss();
					// The saved phone records are wiped only if the user info was cleared, but
					// Login is opened either way. CLEAR_TOP removes any activities stacked above
					// an existing Login.
					if (CommonUtil.clearUserInfo(UpdatePhoneNo.this)) {
						// 清空账号记录
						SharedPreferences sp = getSharedPreferences("phoneNo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.clear();
						editor.commit();
					}
					Intent intent = new Intent();
					intent.setClass(UpdatePhoneNo.this, Login.class);
					intent.putExtra("name", "");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				case 5:
					ProgressDialogUtil.dismiss();
					TipsUtil.showMessage(UpdatePhoneNo.this, "发送失败");
					break;
				case 6:
					ProgressDialogUtil.dismiss();
					TipsUtil.showMessage(UpdatePhoneNo.this, "验证码错误！");
					break;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updatephoneno);
		findViewById(R.id.btn_code).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_Sunbmit).setOnClickListener(this);
		// userInfo must be loaded here, because ResetPhoneNo later reads its ID.
		userInfo = CommonUtil.getUserInfo(getApplicationContext());
		((TextView) findViewById(R.id.textPhoneNo)).setText("当前手机号：" + userInfo.getPhoneNo());
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			onBackPressed();
			break;
		case R.id.btn_code:
			this.newPhoneNo = ((EditText) findViewById(R.id.tv_new_phoneno)).getText().toString();
			// Only an empty field is rejected here; the number's format is left to the server.
			if (this.newPhoneNo.equals("")) {
				TipsUtil.showMessage(this, "请输入新手机号码！");
				break;
			}
			ProgressDialogUtil.showProgress(this, "正在发送验证码，请稍后...");
			SendCode(newPhoneNo);
			break;
		case R.id.btn_Sunbmit:
			// The number is read again rather than reused, so editing the field after requesting a
			// code changes what gets submitted.
			this.newPhoneNo = ((EditText) findViewById(R.id.tv_new_phoneno)).getText().toString();
			String code = ((EditText) findViewById(R.id.tv_code)).getText().toString();
			if (this.newPhoneNo.equals("")) {
				TipsUtil.showMessage(this, "请输入新手机号码！");
				break;
			}
			if (code.equals("")) {
				TipsUtil.showMessage(this, "请输入确认验证码！");
				break;
			}
			ProgressDialogUtil.showProgress(this, "正在绑定新手机，请稍后...");
			ResetPhoneNo(code);
			break;
		}
	}

	private void SendCode(final String phoneNo) {
		new Thread(new Runnable() {
			@SuppressLint("DefaultLocale")
			public void run() {
				// RegisterChange, called with only phoneNo filled in, serves as a check. "-1" is
				// reported as a network error, the exact already-registered text stops with case
				// 3, and any other reply goes on to send the code.
				String[] Register = { "phoneNo", "idCardNo", "password" };
				String[] RegisterChangeValue = { phoneNo, "", "" };
				String RegisterChange = CommonUtil.callWebService(getApplicationContext(), "RegisterChange", Register,
						RegisterChangeValue);
				if (RegisterChange.equals("-1")) {
					Message msg = new Message();
					msg.what = 1;
					UpdatePhoneNo.this.mHandler.sendMessage(msg);
				} else {
					if (RegisterChange.equals("该手机号已经被注册")) {
						Message msg = new Message();
						msg.what = 3;
						UpdatePhoneNo.this.mHandler.sendMessage(msg);
					} else {
						String[] parameter = { "phoneNo", "type" };
						// Only the literal reply "true" counts as sent. "-1" gives case 1, and any
						// other reply gives case 5.
						String[] parameterValue = { phoneNo, "3" };
						result = CommonUtil.callWebService(getApplicationContext(), "SendALiYunMessage", parameter,
								parameterValue);
						if (result.equals("-1")) {
							Message msg = new Message();
							msg.what = 1;
							UpdatePhoneNo.this.mHandler.sendMessage(msg);
						} else if (result.equals("true")) {
							// Starting the countdown locks the code button against repeat requests
							// for 60 seconds.
							timeCount.start();
							Message msg = new Message();
							msg.what = 2;
							UpdatePhoneNo.this.mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 5;
							UpdatePhoneNo.this.mHandler.sendMessage(msg);
						}
					}
				}
			}
		}).start();
	}

	private void ResetPhoneNo(final String code) {
		new Thread(new Runnable() {
			@SuppressLint("DefaultLocale")
			public void run() {
				String[] parameter = { "userId", "phoneNo", "checkNo" };
				// The server checks the code against the user ID and the new number. "true" means
				// success (case 4), "-1" a network error, and any other reply is shown as a wrong
				// code.
				String[] parameterValue = { userInfo.getID(), newPhoneNo, code };
				result = CommonUtil.callWebService(getApplicationContext(), "ResetPhoneNo", parameter, parameterValue);
				if (result.equals("-1")) {
					Message msg = new Message();
					msg.what = 1;
					UpdatePhoneNo.this.mHandler.sendMessage(msg);
				} else if (result.equals("true")) {
					Message msg = new Message();
					msg.what = 4;
					UpdatePhoneNo.this.mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 6;
					UpdatePhoneNo.this.mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void init() {
		initData();
	}

	private void initData() {
		// Runs for a 60000 ms total with a tick every 1000 ms.
		timeCount = new TimeCount(60000, 1000);
	}

	/**
	 * Handles the resend lockout on the code button: each tick makes it unclickable and shows the
	 * whole seconds left, and onFinish restores its label and clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			((Button) findViewById(R.id.btn_code)).setText("发送验证码");
			((Button) findViewById(R.id.btn_code)).setClickable(true);
		}

		/**
		 * Integer division truncates, so for example 45300 ms left shows "45".
		 */
		public void onTick(long millisUntilFinished) {
			((Button) findViewById(R.id.btn_code)).setClickable(false);
			((Button) findViewById(R.id.btn_code)).setText(millisUntilFinished / 1000L + "");
		}
	}
}
