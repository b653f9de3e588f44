/*
 * Runs a two-step phone check for registration. The user enters an 11-character phone number and
 * asks the server to send a verification code, then submits that code to be checked. Clicks never
 * call the server directly: they send numbered messages to mHandler, which starts worker threads
 * that call CommonUtil.callWebService and return the results to the main thread. A reply of "-1"
 * is treated as a network failure throughout. A successful send starts a two-minute countdown on
 * the code button, and a passed check opens RegisterOne with the phone number and closes this
 * screen.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lorvitra.zhly.MyPublicActivity;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.ProgressDialogUtil;
import com.lorvitra.zhly.utils.TipsUtil;

public class RegisterTwo extends MyPublicActivity implements
		View.OnClickListener {

	/**
	 * Read from the input on every click other than back. It keeps the text as typed, because
	 * spaces are removed only for the length check, and the worker threads read it later.
	 */
	private String phoneNo;
	private String code;

	/**
	 * Created in initData during onCreate, so it already exists when a successful send starts it.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_two);

		EditText et = (EditText) findViewById(R.id.register_two_phoneNo);
		et.requestFocus();

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_register_code).setOnClickListener(this);
		findViewById(R.id.btn_register_next).setOnClickListener(this);
		findViewById(R.id.register_two_textView).setBackgroundColor(
				Color.argb(123, 251, 249, 227));
		init();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_back) {
			finish();
		} else {
			phoneNo = ((EditText) findViewById(R.id.register_two_phoneNo))
					.getText().toString();
			// Only the length is checked. " 138 0000 0000" becomes 11 characters and passes, while
			// 10 or 12 characters fail. Both buttons need a valid number, so an invalid one blocks
			// both the send and the check.
			String tmpstr = phoneNo.replace(" ", "");
			if (tmpstr.length() != 11) {
				// Closes any progress dialog that may still be showing before the tip appears.
				ProgressDialogUtil.dismiss();
				TipsUtil.showMessage(this, "手机号码填写有误！");
			} else {
				switch (view.getId()) {
				case R.id.btn_register_code:
					ProgressDialogUtil.showProgress(this, "发送验证码中，请稍后...");
					Message message = new Message();
					message.what = 3;
					// The request is queued on mHandler, which starts the web calls on a worker
					// thread after this click returns.
					mHandler.sendMessage(message);
					break;
				case R.id.btn_register_next:
					code = ((EditText) findViewById(R.id.register_editText_code))
							.getText().toString();
					// A code made only of spaces counts as empty and is rejected before any
					// request is made.
					String tmpcode = code.replace(" ", "");
					if (tmpcode.length() != 0) {
						Message messages = new Message();
						messages.what = 2;
						mHandler.sendMessage(messages);
					} else {
						ProgressDialogUtil.dismiss();
						TipsUtil.showMessage(this, "请填写验证码！");
					}

					break;
				}
			}
		}
	}

	/**
	 * Started from message 2: the web call runs on a worker thread and its reply is handled back
	 * on the main thread.
	 */
	public void onRegistOneClick() {
		// Names and values are paired by index, so the two arrays must keep the same length and
		// order.
		final String[] parameter = { "phoneNo", "checkNo" };
		final String[] parameterValue = { phoneNo, code };

		new Thread(new Runnable() {
			public void run() {
				final String loginResult = CommonUtil.callWebService(
						getApplicationContext(), "CheckNo", parameter, parameterValue);
				mHandler.post(new Runnable() {
					public void run() {
						ProgressDialogUtil.dismiss();

						if (loginResult.equals("-1")) {
							Message message = new Message();
							message.what = 1;
							mHandler.sendMessage(message);
						} else {
							// Only the exact reply "true" passes. Any other reply except "-1" is
							// shown as a wrong code.
							if (loginResult.equals("true")) {
								Intent intent = new Intent(RegisterTwo.this, RegisterOne.class);
								intent.putExtra("phoneNo", phoneNo);
								startActivity(intent);
								finish();
							} else {
								ProgressDialogUtil.dismiss();
								TipsUtil.showMessage(RegisterTwo.this, "验证码错误！");
							}
						}
					}
				});
			}
		}).start();
	}

	public void onCodeClick() {
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				// This registration call sends an empty ID card number and an empty password. Its
				// reply decides whether the number is reported as already taken before any code is
				// sent.
				String[] parameters = { "phoneNo", "idCardNo", "password" };
				String[] parameterValues = { phoneNo, "", "" };

				final String Result = CommonUtil.callWebService(getApplicationContext(),
						"RegisterChange", parameters, parameterValues);
				if (Result.equals("-1")) {
					message.what = 1;
					mHandler.sendMessage(message);
				} else if (Result.equals("该手机号已经被注册")) {
					mHandler.post(new Runnable() {
						public void run() {
							ProgressDialogUtil.dismiss();
							TipsUtil.showMessage(RegisterTwo.this, Result);
						}
					});
				} else {
					// This second call is made only when the number is not reported as registered.
					// The type "1" is passed through unchanged.
					String[] parameter = { "phoneNo", "type" };
					String[] parameterValue = { phoneNo, "1" };

					String old = CommonUtil.callWebService(getApplicationContext(),
							"SendALiYunMessage", parameter, parameterValue);

					if (old.equals("-1")) {
						message.what = 1;
						mHandler.sendMessage(message);
					} else {
						mHandler.post(new Runnable() {
							public void run() {
								ProgressDialogUtil.dismiss();
								TipsUtil.showShortMessage(RegisterTwo.this, " 验证码发送成功");
								// Started inside the posted runnable, so the countdown and its
								// button updates run on the main thread.
								timeCount.start();
							}
						});
					}
				}
			}
		}).start();
	}

	// 1：网络错误；2：校验验证码；3：发送验证码
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// Message 1 closes the progress dialog and shows the network error, 2 shows a progress
		// dialog and starts the code check, and 3 starts sending the code.
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.dismiss();
				TipsUtil.showShortMessage(RegisterTwo.this,
						getString(R.string.NetWorkMessage));
				break;
			case 2:
				ProgressDialogUtil.showProgress(RegisterTwo.this, "判断验证码中，请稍后...");
				onRegistOneClick();
				break;
			case 3:
				onCodeClick();
				break;
			}
		}
	};

	private void init() {
		initData();
	}

	private void initData() {
		// A total of 120000 ms with 1000 ms ticks gives a two-minute countdown with about one tick
		// per second.
		timeCount = new TimeCount(120000, 1000);// 构造CountDownTimer对象
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Restores the button label and makes it clickable again once the 120-second run ends.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			((Button) findViewById(R.id.btn_register_code)).setText("发送验证码");
			((Button) findViewById(R.id.btn_register_code)).setClickable(true);
		}

		/**
		 * Keeps the button unclickable on every tick, so a second send is blocked for the full two
		 * minutes. Division happens before string concatenation, so 119400 ms shows as "119".
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			((Button) findViewById(R.id.btn_register_code)).setClickable(false);
			((Button) findViewById(R.id.btn_register_code)).setText(millisUntilFinished
					/ 1000 + "");
		}
	}

}
