/*
 * Changes the locally saved user's ID-card number. A worker thread calls UpdateUserInfo with the
 * user's ID, the field name IDCardNo and the new value. Only when the reply is "true" does the
 * handler update the saved UserInfo through CommonUtil.setUserInfo and close the screen.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lorvitra.zhly.MyPublicActivity;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.TipsUtil;

/**
 * 修改身份证号
 */
public class UpdateIdCardNo extends MyPublicActivity implements View.OnClickListener {
	private UserInfo userInfo;
	private String idCardNo;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updateidcardno);
		findViewById(R.id.update_idcard_iv_back).setOnClickListener(this);
		findViewById(R.id.update_idcard_btn_Sunbmit).setOnClickListener(this);
		// Loaded once here; its ID is sent to the server, and the object is saved back after a
		// successful change.
		userInfo = CommonUtil.getUserInfo(getApplicationContext());
	}

	public void onClick(View v) {
		if (v.getId() == R.id.update_idcard_iv_back) {
			finish();
			return;
		}
		idCardNo = ((EditText) findViewById(R.id.update_idcard_tv_idcardno)).getText().toString();
		// Only empty input is rejected here; any other check is left to the server.
		if (idCardNo.equals("")) {
			TipsUtil.showMessage(this, "请输入身份证号！");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				// 服务端的参数名为"filedName"
				String[] parameter = { "userID", "filedName", "value" };
				String[] parameterValue = { userInfo.getID(), "IDCardNo", idCardNo };
				result = CommonUtil.callWebService(getApplicationContext(), "UpdateUserInfo", parameter, parameterValue);
				// "-1" is a network failure, "true" is success, and any other reply counts as a
				// failure.
				mHandler.sendEmptyMessage(result.equals("-1") ? 1 : result.equals("true") ? 2 : 3);
			}
		}).start();
	}

	// 1：网络错误；2：修改成功；3：修改失败
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				TipsUtil.showMessage(UpdateIdCardNo.this, getString(R.string.NetWorkMessage));
				break;
			case 2:
				// The local copy changes only after the server accepts the change, which keeps the
				// two in step.
				userInfo.setIDCardNo(idCardNo);
				CommonUtil.setUserInfo(getApplicationContext(), userInfo);
				TipsUtil.showShortMessage(getApplicationContext(), "身份证号修改成功！");
				finish();
				break;
			case 3:
				TipsUtil.showMessage(UpdateIdCardNo.this, "修改身份证号失败，请稍后再试！");
				break;
			}
		}
	};
}
