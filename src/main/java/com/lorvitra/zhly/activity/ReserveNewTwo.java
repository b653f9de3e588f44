/*
 * Second step of a new reservation: looks up the visited person through the GetUserInfo service on
 * a worker thread, using the phone number saved by step one, and hands the raw reply to mHandler
 * on the main thread. The handler parses the person's contracts, keeps one contract per distinct
 * building, and preselects the first building with its first company. Dialogs then let the user
 * switch building or company. Next saves the chosen pair and opens ReserveInfo with Type "2"; its
 * RESULT_OK is passed back to step one.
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

import com.google.gson.Gson;
import com.lorvitra.zhly.MyPublicActivity;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.EmploymentContract;
import com.lorvitra.zhly.entity.LoginUserInfo;
import com.lorvitra.zhly.entity.ResultInfo;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.TipsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建预约第二步：在被访人登记的大楼和公司中选择，填写备注，存入SharedPreferences
 * "reserveInfo_two"后到ReserveInfo(Type "2")提交
 */
public class ReserveNewTwo extends MyPublicActivity implements
		View.OnClickListener {

	/**
	 * Written by the worker thread and read by the handler after the message arrives.
	 */
	private String result;
	/**
	 * All contracts in the reply; companies is rebuilt from this array each time a building is
	 * selected.
	 */
	private EmploymentContract[] eContracts;
	// 每栋大楼取一条合同代表该楼；companies为当前大楼的公司
	private List<EmploymentContract> buildings = new ArrayList<EmploymentContract>();
	private List<EmploymentContract> companies = new ArrayList<EmploymentContract>();
	// 当前选中的大楼和公司
	private EmploymentContract chosen;
	private TextView txtBuilding;
	private TextView txtCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.building_reserve_new_two);

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btnReserveNewTwoNext).setOnClickListener(this);
		txtBuilding = (TextView) findViewById(R.id.txtReserveNewBuilding);
		txtCompany = (TextView) findViewById(R.id.txtReserveNewCompany);
		txtBuilding.setOnClickListener(this);
		txtCompany.setOnClickListener(this);

		final String phoneNo = getSharedPreferences("reserveInfo_one",
				MODE_PRIVATE).getString("phoneNo", "");
		// 获取被访人信息（含其登记的大楼和公司）
		new Thread(new Runnable() {
			public void run() {
				String[] parameter = { "phoneNo" };
				String[] parameterValue = { phoneNo };
				result = CommonUtil.callWebService(getApplicationContext(),
						"GetUserInfo", parameter, parameterValue);
				// "-1" means a network failure; any other reply is parsed as ResultInfo JSON in
				// the handler.
				mHandler.sendEmptyMessage(result.equals("-1") ? 1 : 2);
			}
		}).start();
	}

	// 1：网络错误；2：加载被访人的大楼和公司
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				TipsUtil.showMessage(ReserveNewTwo.this,
						getString(R.string.NetWorkMessage));
				break;
			case 2:
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(result, ResultInfo.class);
				if (!resultInfo.getResult().equals("0")) {
					// 被访人不是本系统用户等，显示服务器返回的原因
					TipsUtil.showMessage(ReserveNewTwo.this,
							resultInfo.getResultInfo());
					break;
				}
				// On success, ResultInfo carries a second JSON document, a LoginUserInfo, nested
				// as a string.
				eContracts = gson.fromJson(resultInfo.getResultInfo(),
						LoginUserInfo.class).getEmploymentContract();
				// Deduplicates by BuildingID and keeps the first contract seen for each building,
				// in reply order. Example: contracts in buildings A, B, A give buildings [A, B].
				for (EmploymentContract contract : eContracts) {
					boolean isAlready = false;
					for (EmploymentContract build : buildings) {
						if (build.getBuildingID().equals(contract.getBuildingID())) {
							isAlready = true;
						}
					}
					if (!isAlready) {
						buildings.add(contract);
					}
				}
				// With no buildings, chosen stays null, so Next keeps refusing.
				if (buildings.size() > 0) {
					selectBuilding(0);
				} else {
					TipsUtil.showMessage(ReserveNewTwo.this, "被访人未在任何大楼内登记");
				}
				break;
			}
		}
	};

	/**
	 * which indexes buildings. Each building entry came from eContracts, so companies always gets
	 * at least one match and selectCompany(0) is in range.
	 */
	private void selectBuilding(int which) {
		companies.clear();
		for (EmploymentContract contract : eContracts) {
			if (contract.getBuildingID().equals(buildings.get(which).getBuildingID())) {
				companies.add(contract);
			}
		}
		selectCompany(0);
	}

	private void selectCompany(int which) {
		// Building and company text both come from the same contract, so the two fields always
		// describe one record.
		chosen = companies.get(which);
		txtBuilding.setText(chosen.getBuildingName());
		txtCompany.setText(chosen.getCustomerName());
	}

	/** 单选框：大楼或当前大楼的公司 */
	private void choose(final boolean isBuilding) {
		List<EmploymentContract> list = isBuilding ? buildings : companies;
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = isBuilding ? list.get(i).getBuildingName() : list.get(i)
					.getCustomerName();
		}
		// -1 starts with no item checked. Tapping an item applies it at once and closes the
		// dialog; cancel keeps the current choice.
		new AlertDialog.Builder(this).setTitle("请选择")
				.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (isBuilding) {
							selectBuilding(which);
						} else {
							selectCompany(which);
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.txtReserveNewBuilding:
		case R.id.txtReserveNewCompany:
			// Ignored until data has loaded, because companies would still be empty.
			if (chosen != null) {
				choose(v.getId() == R.id.txtReserveNewBuilding);
			}
			break;
		case R.id.btnReserveNewTwoNext:
			if (chosen == null) {
				TipsUtil.showMessage(this, "请选择被访大楼和公司！");
				break;
			}
			// IDs are saved next to the names so the next screen has both the display text and the
			// keys.
			getSharedPreferences("reserveInfo_two", MODE_PRIVATE).edit()
					.putString("reserveNewNote", ((EditText) findViewById(R.id.txtReserveNewNotes)).getText().toString())
					.putString("reserveNewBuilding", chosen.getBuildingName())
					.putString("reserveNewCompany", chosen.getCustomerName())
					.putString("reserveNewBuildingID", chosen.getBuildingID())
					.putString("reserveNewCompanyID", chosen.getCustomerID())
					.commit();
			Intent intent = new Intent(this, ReserveInfo.class);
			intent.putExtra("Type", "2");
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 预约已提交：返回第一步，由它再返回预约列表
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
