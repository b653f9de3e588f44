/*
 * Shows account settings: the login phone number and a masked ID card number, read from the
 * locally stored user info. Changing the password first asks for the current password. That
 * password and the phone number go to the "PhoneLogin" web service on a worker thread, and the
 * reply string comes back to mHandler as msg.obj. In the handler, "-1" shows the network message,
 * a JSON ResultInfo whose result is "0" opens UpdatePwd, and any other reply reports a wrong
 * password. The phone and ID rows close this screen and open their edit screens.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.ResultInfo;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.TipsUtil;

/**
 * @Description : 账户与安全界面。包括修改密码，修改登录号码，修改身份证号。
 */
public class AccountSecurity extends Activity implements OnClickListener {
	/**
	 * Filled in onCreate and read later in the password dialog, so it must be set before any click
	 * is handled.
	 */
	private UserInfo userInfo;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// "-1" is the string that callWebService returns for a network failure in these
			// screens. It is checked before Gson parsing because "-1" is not a ResultInfo object.
			if (result.equals("-1")) {
				TipsUtil.showShortMessage(getApplicationContext(), getString(R.string.NetWorkMessage));
			} else if (new Gson().fromJson(result, ResultInfo.class).getResult().equals("0")) {
				// This screen is closed before UpdatePwd starts, so going back from UpdatePwd
				// skips it.
				finish();
				// 当验证通过，可以进入修改密码的界面。
				Intent intent = new Intent(AccountSecurity.this, UpdatePwd.class);
				startActivity(intent);
			} else {
				TipsUtil.showShortMessage(getApplicationContext(), "原密码输入错误，请重新输入!");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将Title去掉
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_accountscurity);

		// 为页面所有按钮重新设置监听事件
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.re_password).setOnClickListener(this);
		findViewById(R.id.re_phoneno).setOnClickListener(this);
		findViewById(R.id.re_idcard).setOnClickListener(this);

		// 获取当前用户的信息，并显示用户的登录手机号和隐藏部分信息的身份证号
		userInfo = CommonUtil.getUserInfo(getApplicationContext());
		((TextView) findViewById(R.id.tv_phoneno)).setText(userInfo.getPhoneNo());
		((TextView) findViewById(R.id.tv_idcard_right)).setText(CommonUtil
				.replaceSubString(userInfo.getIDCardNo(), 12));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			onBackPressed();
			break;
		case R.id.re_password:
			// A new input field is made for each tap. It is final so the positive-button listener
			// below reads the text typed in this dialog.
			final EditText inputServer = new EditText(this);
			// 只有输入密码才能修改密码
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("验证原密码").setIcon(android.R.drawable.ic_dialog_info)
					.setView(inputServer).setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 由服务器验证原密码（本机不保存密码）
					final String[] parameterValue = { userInfo.getPhoneNo(), inputServer.getText().toString() };
					// The web service call runs off the UI thread. Its reply travels only through
					// mHandler, never by touching views from this thread.
					new Thread(new Runnable() {
						public void run() {
							Message message = new Message();
							message.obj = CommonUtil.callWebService(getApplicationContext(), "PhoneLogin",
									new String[] { "phoneNo", "password" }, parameterValue);
							mHandler.sendMessage(message);
						}
					}).start();
				}
			});
			builder.show();
			break;
		case R.id.re_phoneno:
			finish();
			// 进入修改手机号页面
			Intent intent = new Intent(this, UpdatePhoneNo.class);
			startActivity(intent);
			break;
		case R.id.re_idcard:
			finish();
			// 进入修改身份证号页面
			intent = new Intent(this, UpdateIdCardNo.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
