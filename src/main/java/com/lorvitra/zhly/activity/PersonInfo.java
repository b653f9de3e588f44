/*
 * Shows the locally saved profile and lets the nickname, sex and address be edited one at a time
 * in PersonInfoModify. modify records which field and which TextView are being edited, then starts
 * the editor for a result. onActivityResult reads that state to put the returned value into the
 * view and into the UserInfo object, then saves the object through CommonUtil.setUserInfo. Name
 * and phone number are shown but cannot be edited here.
 */
package com.lorvitra.zhly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.CommonUtil;

/**
 * 我的信息：昵称、性别、地址经PersonInfoModify修改，身份证号部分隐藏
 */
public class PersonInfo extends Activity implements View.OnClickListener {

	private UserInfo userInfo;
	// 正在修改的字段（UserInfo的JSON名）和显示它的TextView
	private String fieldName;
	private TextView tvModify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myprofile_personinfo);

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.re_p_name).setOnClickListener(this);
		findViewById(R.id.re_sex).setOnClickListener(this);
		findViewById(R.id.re_address).setOnClickListener(this);

		// Loaded once here, then changed and saved back after each edit, so successive edits build
		// up on this one object.
		userInfo = CommonUtil.getUserInfo(getApplicationContext());
		((ImageView) findViewById(R.id.iv_avatar)).setImageBitmap(CommonUtil
				.getAvatar(this, userInfo.getID(), true));
		((TextView) findViewById(R.id.tv_nickName)).setText(userInfo.getNickName());
		((TextView) findViewById(R.id.tv_name)).setText(userInfo.getName());
		((TextView) findViewById(R.id.tv_sex)).setText(userInfo.getSex());
		((TextView) findViewById(R.id.tv_phoneNo)).setText(userInfo.getPhoneNo());
		((TextView) findViewById(R.id.tv_idCardNo)).setText(CommonUtil
				.replaceSubString(userInfo.getIDCardNo(), 12));
		((TextView) findViewById(R.id.tv_address)).setText(userInfo.getAddress());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.re_p_name:
			modify("NickName", R.id.tv_nickName);
			break;
		case R.id.re_sex:
			modify("Sex", R.id.tv_sex);
			break;
		case R.id.re_address:
			modify("Address", R.id.tv_address);
			break;
		}
	}

	private void modify(String field, int textViewId) {
		// These two fields must be set before the editor starts, because onActivityResult has no
		// other way to know which field the returned value belongs to; only one edit can be
		// pending at a time.
		fieldName = field;
		tvModify = (TextView) findViewById(textViewId);
		Intent intent = new Intent(this, PersonInfoModify.class);
		intent.putExtra("id", userInfo.getID());
		intent.putExtra("fieldName", field);
		// The current text is passed as "value" so the editor can start from it.
		intent.putExtra("value", tvModify.getText().toString());
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit leaves both the view and the saved profile as they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		// 修改成功，"finish"为新值：更新界面和本地保存的用户信息
		String value = data.getStringExtra("finish");
		tvModify.setText(value);
		// Any fieldName other than NickName or Sex falls through to Address, so a new editable
		// field needs its own branch here.
		if (fieldName.equals("NickName")) {
			userInfo.setNickName(value);
		} else if (fieldName.equals("Sex")) {
			userInfo.setSex(value);
		} else {
			userInfo.setAddress(value);
		}
		CommonUtil.setUserInfo(getApplicationContext(), userInfo);
	}
}
