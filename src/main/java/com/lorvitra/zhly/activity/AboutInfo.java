/*
 * Shows the about screen, with the app name and version in one label. Each of five rows opens
 * PublicWebView, passing a fixed page address under the key "url" and a Chinese title under
 * "title" in the Intent extras. The back icon closes the screen.
 */
package com.lorvitra.zhly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.lorvitra.zhly.R;
import com.lorvitra.zhly.utils.CommonUtil;

/**
 * @Description: 关于界面
 */
public class AboutInfo extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将Title去掉
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myprofile_about_info);

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.re_function).setOnClickListener(this);
		findViewById(R.id.re_systemnotification).setOnClickListener(this);
		findViewById(R.id.re_help).setOnClickListener(this);
		findViewById(R.id.tv_agreement).setOnClickListener(this);
		findViewById(R.id.tv_privacy).setOnClickListener(this);

		// 软件名称和版本的显示
		TextView txtVersion = (TextView) findViewById(R.id.about_Lou);
		// The app name and the version name from CommonUtil are joined with no separator, so any
		// spacing has to come from one of the two strings.
		txtVersion.setText(getApplicationContext().getString(R.string.app_name) + CommonUtil.getVersionName(getApplicationContext()));
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		// Each page case builds a new Intent and Bundle, so extras from one tap never carry into
		// the next. To add a page, copy a case with its own view id, page address and title.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			onBackPressed();
			break;
		case R.id.re_function:
			intent = new Intent();
			intent.setClass(AboutInfo.this, PublicWebView.class);
			bundle = new Bundle();
			bundle.putString("url", "http://app.portal.example:9100/managesite/IMetro/Introduction.html");
			bundle.putString("title", "功能介绍");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.re_systemnotification:
			intent = new Intent();
			intent.setClass(AboutInfo.this, PublicWebView.class);
			bundle = new Bundle();
			bundle.putString("url", "http://app.portal.example:9100/managesite/IMetro/SystemInform.html");
			bundle.putString("title", "系统通知");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.re_help:
			intent = new Intent();
			intent.setClass(AboutInfo.this, PublicWebView.class);
			bundle = new Bundle();
			bundle.putString("url", "http://app.portal.example:9100/managesite/IMetro/Help.html");
			bundle.putString("title", "帮助与反馈");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tv_agreement:
			intent = new Intent();
			intent.setClass(AboutInfo.this, PublicWebView.class);
			bundle = new Bundle();
			bundle.putString("url", "http://app.portal.example:9100/managesite/IMetro/Agreement.html");
			bundle.putString("title", "服务协议");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tv_privacy:
			intent = new Intent();
			intent.setClass(AboutInfo.this, PublicWebView.class);
			bundle = new Bundle();
			bundle.putString("url", "http://app.portal.example:9100/managesite/IMetro/Privacy.html");
			bundle.putString("title", "隐私政策");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
