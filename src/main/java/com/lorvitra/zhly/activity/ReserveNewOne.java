/*
 * First step of creating a reservation: collects the visited person's phone number and a date and
 * time chosen in a dialog, saves both to preferences and starts ReserveNewTwo for a result.
 * ReserveNewTwo reads the phone number back from those preferences, so they must be written before
 * it starts. When the later steps report RESULT_OK, this screen passes RESULT_OK up and closes, so
 * the whole chain unwinds.
 */
package com.lorvitra.zhly.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorvitra.zhly.MyPublicActivity;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.utils.TipsUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * 新建预约第一步：被访人手机号和预约时间，存入SharedPreferences "reserveInfo_one"
 */
public class ReserveNewOne extends MyPublicActivity implements
		View.OnClickListener {

	/**
	 * Also holds the chosen time. Its text stays empty until the dialog's OK button is pressed,
	 * and that text is what gets validated and saved.
	 */
	private TextView txtDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.building_reserve_new_one);

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btnReserveNewOneNext).setOnClickListener(this);
		txtDate = (TextView) findViewById(R.id.txtReserveNewDate);
		txtDate.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.txtReserveNewDate:
			showDateTimeDialog();
			break;
		case R.id.btnReserveNewOneNext:
			String phoneNo = ((EditText) findViewById(R.id.txtReserveNewPhoneNo))
					.getText().toString();
			String reserveTime = txtDate.getText().toString();
			if (phoneNo.equals("")) {
				TipsUtil.showMessage(this, "请输入被访人手机号！");
			} else if (reserveTime.equals("")) {
				TipsUtil.showMessage(this, "请选择预约时间！");
			} else {
				// commit writes synchronously, so the values are stored before ReserveNewTwo reads
				// them in its onCreate.
				getSharedPreferences("reserveInfo_one", MODE_PRIVATE).edit()
						.putString("phoneNo", phoneNo)
						.putString("reserveTime", reserveTime).commit();
				startActivityForResult(new Intent(this, ReserveNewTwo.class), 1);
			}
			break;
		}
	}

	/** 日期和时间选择框，结果为yyyy-MM-dd HH:mm:ss */
	@SuppressWarnings("deprecation")
	private void showDateTimeDialog() {
		View view = View.inflate(this, R.layout.datetime_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		// 从当前时间开始选择
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH and DatePicker months are both 0-based, so the month is passed unchanged
		// here and only shifted by one when the result is formatted.
		datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
		new AlertDialog.Builder(this).setTitle("预约时间").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Seconds are always written as 00. Example: month index 0, day 5, hour 9,
						// minute 7 gives "-01-05 09:07:00" after the four-digit year. Cancel
						// leaves any earlier text as it was.
						txtDate.setText(String.format(Locale.CHINA,
								"%04d-%02d-%02d %02d:%02d:00", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 预约已提交：逐级返回，预约列表随之刷新
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
