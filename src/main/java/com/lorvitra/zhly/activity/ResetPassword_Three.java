/*
 * Final step of a password reset. It shows the phone number handed over by the previous screen,
 * checks the new password and its confirmation locally, then sends them to the UpdatePwd web
 * service on a background thread. The worker thread reports one of three codes to mHandler, which
 * shows a network tip, a failure tip or a success dialog. Confirming that dialog closes this
 * screen and the first reset screen.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class ResetPassword_Three extends MyPublicActivity implements OnClickListener {

	public static ResetPassword_Three instance = null;

	public String phoneNo;
	public String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updatepwd);
		instance = this;

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_Sunbmit).setOnClickListener(this);

		// Read from the launching intent's "phoneNo" extra; it is later sent as the phoneNo
		// parameter.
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
		case R.id.btn_Sunbmit:
			String newPassword = ((EditText) findViewById(R.id.txtNewPassword))
					.getText().toString();
			String comfirmPassword = ((EditText) findViewById(R.id.txtComfirmNewPassword))
					.getText().toString();
			// Checks run in order and stop at the first failure: empty new password, then empty
			// confirmation, then mismatch. For example, "abc" and "abd" pass both empty checks and
			// stop at the mismatch tip, so only matching non-empty entries reach ModifyPassword.
			if (newPassword.equals("")) {
				TipsUtil.showMessage(this, "请输入新密码！");
				break;
			} else if (comfirmPassword.equals("")) {
				TipsUtil.showMessage(this, "请输入确认密码！");
				break;
			} else if (!newPassword.equals(comfirmPassword)) {
				TipsUtil.showMessage(this, "两次密码不相同，请重新输入！");
				break;
			} else {
				ModifyPassword(newPassword);
			}
			break;

		}
	}

	private void ModifyPassword(final String password) {
		new Thread(new Runnable() {
			@SuppressLint("DefaultLocale")
			@Override
			public void run() {
				// Names and values are paired by index, so userPwd gets the validated password.
				String[] parameter = { "phoneNo", "userPwd" };
				String[] parameterValue = { phoneNo, password };
				result = CommonUtil.callWebService(getApplicationContext(),
						"UpdatePwd", parameter, parameterValue);
				// The reply picks the handler code: exactly "-1" gives 1, "TRUE" in any letter
				// case (e.g. "true") gives 2, and anything else gives 3.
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
						.showMessage(ResetPassword_Three.this, ResetPassword_Three.this
								.getString(R.string.NetWorkMessage));
				break;
			case 2:
				new AlertDialog.Builder(ResetPassword_Three.this)
						.setTitle("确认")
						.setMessage("密码修改成功！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

										// Closes the first reset screen through its static
										// instance and then this one.
										ResetPassword_One.instance.finish();
										finish();
										onBackPressed();
									}

								}).show();
				break;
			case 3:
				TipsUtil.showMessage(ResetPassword_Three.this, "修改密码失败，轻稍后再试！");
				break;
			}
		}
	};
}
