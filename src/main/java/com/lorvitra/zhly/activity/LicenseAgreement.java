/*
 * Shows the agreement page in a WebView and turns the user's button choice into this activity's
 * result before it closes.
 */
package com.lorvitra.zhly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvitra.zhly.R;

/**
 * 许可协议：同意返回RESULT_OK；不同意或返回键返回RESULT_CANCELED，NavMain随即关闭
 */
public class LicenseAgreement extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.license_agreement);

		findViewById(R.id.btn_agree).setOnClickListener(this);
		findViewById(R.id.btn_refuse).setOnClickListener(this);

		// 与关于界面的“服务协议”是同一页面
		WebView webView = (WebView) findViewById(R.id.weblicense);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("http://app.portal.example:9100/managesite/IMetro/Agreement.html");
	}

	public void onClick(View v) {
		// Both buttons share this handler. Only the agree button's ID maps to RESULT_OK, so any
		// other view registered here would count as a refusal.
		setResult(v.getId() == R.id.btn_agree ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
