package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lorvitra.zhly.MyPublicActivity;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.TipsUtil;

/**
 * Last registration step: the phone number checked by RegisterTwo gets an ID-card number and a
 * password, then Login opens with the new account filled in.
 */
public class RegisterOne extends MyPublicActivity implements
		View.OnClickListener {

	/**
	 * phoneNo arrives from RegisterTwo as an extra; idCardNo and password are read on each tap and
	 * kept in fields for the Handler.
	 */
	private String phoneNo;
	private String idCardNo;
	private String password;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_one);

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.register_one_btnRegist).setOnClickListener(this);
		phoneNo = getIntent().getStringExtra("phoneNo");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_back) {
			finish();
			return;
		}
		idCardNo = ((EditText) findViewById(R.id.register_one_idcardno))
				.getText().toString();
		password = ((EditText) findViewById(R.id.register_one_pwd)).getText()
				.toString();
		// Only emptiness is checked; the form of the ID-card number and password is left to the
		// server.
		if (idCardNo.equals("")) {
			TipsUtil.showMessage(this, "请输入身份证号！");
		} else if (password.equals("")) {
			TipsUtil.showMessage(this, "请输入密码！");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// With an ID-card number and a password the same call that RegisterTwo uses
					// to test the number creates the account.
					String[] parameters = { "phoneNo", "idCardNo", "password" };
					String[] parameterValues = { phoneNo, idCardNo, password };
					result = CommonUtil.callWebService(getApplicationContext(),
							"RegisterChange", parameters, parameterValues);
					// "-1" is treated as a network failure and only the literal "true" as success;
					// any other reply is the server's reason and is shown as is.
					mHandler.sendEmptyMessage(result.equals("-1") ? 1
							: result.equals("true") ? 2 : 3);
				}
			}).start();
		}
	}

	// 1：网络错误；2：注册成功；3：显示服务器返回的原因
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				TipsUtil.showMessage(RegisterOne.this,
						getString(R.string.NetWorkMessage));
				break;
			case 2:
				// Login fills the form when "register" is present, and reads "name" unchecked.
				Intent intent = new Intent(RegisterOne.this, Login.class);
				intent.putExtra("register", "true");
				intent.putExtra("phoneNo", phoneNo);
				intent.putExtra("password", password);
				intent.putExtra("name", "");
				startActivity(intent);
				// Finishing here keeps back from Login from returning to a registration that is
				// already done.
				finish();
				break;
			case 3:
				TipsUtil.showMessage(RegisterOne.this, result);
				break;
			}
		}
	};
}
