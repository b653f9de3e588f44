/*
 * First step of password recovery: sends the entered phone number to the SendALiYunMessage service
 * on a worker thread and, if the reply is "true", opens ResetPassword_Two with that number. The
 * reply is mapped to a message code in the worker and shown on the main thread by mHandler.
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

import com.lorvitra.zhly.MyPublicActivity;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.TipsUtil;

/**
 * 找回密码第一步：向注册手机号发送验证码。本界面留在栈中，由ResetPassword_Three修改成功后关闭。
 */
public class ResetPassword_One extends MyPublicActivity implements
		OnClickListener {

	/**
	 * Set in every onCreate and never cleared in this class, so it refers to the most recently
	 * created screen.
	 */
	public static ResetPassword_One instance = null;

	/**
	 * Read from the input on the main thread before the worker starts; the worker and the handler
	 * then both use it.
	 */
	public String phoneNo;
	public String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resetpassword_one);
		instance = this;

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_next:
			phoneNo = ((EditText) findViewById(R.id.textMobileNumber))
					.getText().toString();
			if (phoneNo.equals("")) {
				TipsUtil.showMessage(this, "请输入手机号码！");
			} else {
				SendCode();
			}
			break;
		}
	}

	private void SendCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// type 2：找回密码，只给已注册的手机号发送
				String[] parameter = { "phoneNo", "type" };
				String[] parameterValue = { phoneNo, "2" };
				result = CommonUtil.callWebService(getApplicationContext(),
						"SendALiYunMessage", parameter, parameterValue);
				// Three outcomes: "-1" is a network failure, "true" is success, and any other
				// reply counts as a failed send.
				mHandler.sendEmptyMessage(result.equals("-1") ? 1
						: result.equals("true") ? 2 : 3);
			}
		}).start();
	}

	// 1：网络错误；2：发送成功；3：发送失败
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				TipsUtil.showMessage(ResetPassword_One.this,
						getString(R.string.NetWorkMessage));
				break;
			case 2:
				Intent intent = new Intent(ResetPassword_One.this,
						ResetPassword_Two.class);
				intent.putExtra("phoneNo", phoneNo);
				// This screen does not finish, so Back from ResetPassword_Two returns here with
				// the number still entered.
				startActivity(intent);
				break;
			case 3:
				TipsUtil.showMessage(ResetPassword_One.this, "发送失败");
				break;
			}
		}
	};
}
