/*
 * Settings screen with back, account security and log-off rows. The security and log-off rows
 * finish this activity before starting their screen, so returning from them does not land back
 * here.
 */
package com.lorvitra.zhly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.lorvitra.zhly.R;

public class Settings extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myprofile_settings);

		// This activity is each row's listener; onClick dispatches on the view id.
		findViewById(R.id.re_security).setOnClickListener(this);
		findViewById(R.id.re_logoff).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Intent secIntent;
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			this.onBackPressed();
			break;
		case R.id.re_security:
			this.finish();
			secIntent = new Intent(Settings.this, AccountSecurity.class);
			this.startActivity(secIntent);
			break;
		case R.id.re_logoff:
			this.finish();
			secIntent = new Intent(Settings.this, Logoff.class);
			this.startActivity(secIntent);
			break;
		}
	}
}
