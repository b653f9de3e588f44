/*
 * Lets the logged-in user set a new password. onClick checks that both password fields are filled
 * and match. ModifyPassword then calls the UpdatePwd web service on a background thread with the
 * stored phone number and the new password, and posts a numbered message to mHandler. On the UI
 * thread the handler dismisses the progress dialog and either reports an error or confirms
 * success, after which the saved login is cleared and Login is opened.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvitra.zhly.MyPublicActivity;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.ProgressDialogUtil;
import com.lorvitra.zhly.utils.TipsUtil;

public class UpdatePwd extends MyPublicActivity implements View.OnClickListener {
	/**
	 * Message codes are 1 for a network failure (the service returned "-1"), 2 for a changed
	 * password and 3 for any other reply.
	 */
	public Handler mHandler;
	private String phoneNo;
	private String result;
	private UserInfo userInfo;

	@SuppressLint("HandlerLeak")
	public UpdatePwd() {
		this.mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ProgressDialogUtil.dismiss();
					TipsUtil.showMessage(UpdatePwd.this, getString(R.string.NetWorkMessage));
					break;
				case 2:
					ProgressDialogUtil.dismiss();
					new AlertDialog.Builder(UpdatePwd.this).setTitle("确认").setMessage("密码修改成功！请重新登录")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The saved user info is cleared only once the user confirms
									// the dialog, so the session stays until then.
									CommonUtil.clearUserInfo(UpdatePwd.this);
									Intent intent = new Intent();
									intent.setClass(UpdatePwd.this, Login.class);
									intent.putExtra("name", "");
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							}).show();
					break;
				case 3:
					ProgressDialogUtil.dismiss();
					TipsUtil.showMessage(UpdatePwd.this, "修改密码失败，请稍后再试！");
					break;
				}
			}
		};
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updatepwd);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_Sunbmit).setOnClickListener(this);
		userInfo = CommonUtil.getUserInfo(getApplicationContext());
		((TextView) findViewById(R.id.textPhoneNo)).setText(phoneNo = userInfo.getPhoneNo());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			onBackPressed();
			break;
		case R.id.btn_Sunbmit:
			String newPassword = ((EditText) findViewById(R.id.txtNewPassword)).getText().toString();
			String comfirmPassword = ((EditText) findViewById(R.id.txtComfirmNewPassword)).getText().toString();
			if (newPassword.equals("")) {
				TipsUtil.showMessage(this, "请输入新密码！");
				break;
			}
			if (comfirmPassword.equals("")) {
				TipsUtil.showMessage(this, "请输入确认密码！");
				break;
			}
			// The comparison is exact. The blank checks run first, so an empty pair never reaches
			// the server.
			if (!newPassword.equals(comfirmPassword)) {
				TipsUtil.showMessage(this, "两次密码不相同，请重新输入！");
				break;
			}
			ProgressDialogUtil.showProgress(this, "正在修改密码，请稍后...");
			ModifyPassword(newPassword);
			break;
		}
	}

	private void ModifyPassword(final String password) {
		new Thread(new Runnable() {
			@SuppressLint("DefaultLocale")
			public void run() {
				String[] parameter = { "phoneNo", "userPwd" };
				String[] parameterValue = { phoneNo, password };
				result = CommonUtil.callWebService(getApplicationContext(), "UpdatePwd", parameter, parameterValue);
				if (result.equals("-1")) {
					Message msg = new Message();
					msg.what = 1;
					UpdatePwd.this.mHandler.sendMessage(msg);
				} else {
					// The match ignores case, so "true", "True" and "TRUE" all count as success.
					// Any reply other than these or "-1" is reported as a failure.
					if (result.toUpperCase().equals("TRUE")) {
						Message msg = new Message();
						msg.what = 2;
						UpdatePwd.this.mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 3;
						UpdatePwd.this.mHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}
}
