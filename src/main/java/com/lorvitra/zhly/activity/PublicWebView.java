/*
 * Generic page viewer: the caller passes the title bar text and the page address as extras, and
 * the back arrow closes the screen.
 */
package com.lorvitra.zhly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvitra.zhly.R;

/**
 * 公共网页界面：标题取自extra "title"，打开extra "url"
 */
public class PublicWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_web_view);

		// The back arrow only calls finish and sets no result, so a caller that started this
		// screen for a result receives RESULT_CANCELED.
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_tx)).setText(getIntent().getStringExtra("title"));

		WebView webView = (WebView) findViewById(R.id.webView1);
		// 页面内的链接仍在本界面打开，不跳到浏览器
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
