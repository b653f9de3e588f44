/*
 * Shows the guest reservations of the logged-in phone number in a pull-to-refresh list. On start
 * it reads that number from the "login" preferences, fills the list from the local GuestMessage
 * table, then starts a worker thread that calls the web service, replaces that number's rows in
 * the table and posts the parsed list to mHandler. On the UI thread, mHandler redraws the list and
 * closes the progress dialog. Pull-to-refresh and an OK result from the new-reservation screen
 * both repeat the web service call. Tapping a row finds the reservation with the same ID and opens
 * its detail screen.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.GuestReserve;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.DBHelper;
import com.lorvitra.zhly.utils.MyListView;
import com.lorvitra.zhly.utils.ParsingXml;
import com.lorvitra.zhly.utils.ProgressDialogUtil;
import com.lorvitra.zhly.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 访客预约列表
 *
 */
public class BuildingReserveList extends Activity implements View.OnClickListener {

	/**
	 * Assigned a new DBHelper on the worker thread on each successful web service reply;
	 * GetGuestReserveList uses its own local helper instead.
	 */
	private DBHelper dbHelper;
	private MyListView viewGuestReserve;
	/**
	 * Rebuilt from scratch on every LoadItemToView call, with one map per reservation keyed by the
	 * adapter's from-keys.
	 */
	public ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Feeds both the visible rows and the click lookup, so both always see the same objects. It is
	 * replaced either by the table read or by the list carried in message 1.
	 */
	public List<GuestReserve> listGuestReserves;
	private SimpleAdapter listItemAdapter;// 适配器
	/**
	 * phoneNo falls back to "none" when the preferences hold no value. reserveList keeps the raw
	 * reply text of the last web service call.
	 */
	public String phoneNo, reserveList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.building_reserve_list);
		// The dialog stays up until mHandler handles message 1 or 2, which both dismiss it.
		ProgressDialogUtil.showProgress(this, "正在加载，请稍后...");
		initView();
	}

	public void initView() {
		findViewById(R.id.change_building).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		viewGuestReserve = (MyListView) findViewById(R.id.reserve_mylistview);

		// 将获取到的最新数据刷新到listview上
		viewGuestReserve.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// The one-second sleep runs in doInBackground, so the UI thread is not blocked.
				// onPostExecute runs on the UI thread, ends the refresh animation and then starts
				// the real reload through AsyncLoadInfo.
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						viewGuestReserve.onRefreshComplete();
						AsyncLoadInfo alInfo = new AsyncLoadInfo();
						alInfo.execute();
					}

				}.execute(null, null, null);
			}
		});

		// phoneNo must be read before LoadItemToView(true) and ThreadToWebService, because the
		// table query and the web request both use it.
		SharedPreferences preferences = getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		phoneNo = preferences.getString("phoneNo", "none");
		// Cached rows appear at once, and the network result replaces them when message 1 arrives.
		LoadItemToView(true);
		ThreadToWebService();
	}

	private void ThreadToWebService() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Names and values are paired by index. The date sent is today's date in
				// yyyy-MM-dd form.
				String[] parameter = { "phoneNo", "time" };
				String[] parameterValue = {
						phoneNo,
						TimeUtil.getCurrentDate("yyyy-MM-dd") };
				// This runs on a worker thread. Handing results to the UI goes through mHandler,
				// with what = 1 and the new list for loaded data and what = 2 for any other reply.
				reserveList = CommonUtil.callWebService(
						getApplicationContext(),
						"GetGuestReserveAndMessageByPhoneNo", parameter,
						parameterValue);
				// A reply of "-1" counts as a failure.
				if (reserveList.equals("-1")) {
					Message message = new Message();
					message.what = 2;
					mHandler.sendMessage(message);
				} else if (reserveList.contains("List")) {
					List<GuestReserve> list = ParsingXml
							.ParseXmlToGuestReserve(reserveList);
					dbHelper = new DBHelper(getApplicationContext());
					// The old rows for this phone number are deleted before inserting, so the
					// table mirrors the latest reply instead of piling up duplicates.
					dbHelper.Delete("GuestMessage",
							"FromPhoneNo = ?", new String[] { phoneNo });
					for (GuestReserve guestReserve : list) {
						ContentValues values = new ContentValues();
						values.put("ID", guestReserve.getId());
						values.put("FromUserID", guestReserve.getFromUserID());
						values.put("FromUserName",
								guestReserve.getFromUserName());
						values.put("FromPhoneNo", guestReserve.getFromPhoneNo());
						values.put("ToUserID", guestReserve.getToUserID());
						values.put("ToUserName", guestReserve.getToUserName());
						values.put("ToPhoneNo", guestReserve.getToPhoneNo());
						// Times are stored as timestamps and turned back into date-time strings by
						// timeStampToDateTime in GetGuestReserveList.
						values.put("ApplyForTime", TimeUtil
								.dateTimeToTimeStamp(guestReserve
										.getApplyForTime()));
						values.put("AccessTime", TimeUtil
								.dateTimeToTimeStamp(guestReserve
										.getAccessTime()));
						values.put("Note", guestReserve.getNote());
						values.put("ToBuildingID",
								guestReserve.getToBuildingID());
						values.put("ToBuildingName",
								guestReserve.getToBuildingName());
						values.put("ToCustomerID",
								guestReserve.getToCustomerID());
						values.put("ToCustomerName",
								guestReserve.getToCustomerName());
						values.put("Address", guestReserve.getAddress());
						values.put("ApprovalState",
								guestReserve.getApprovalState());
						values.put("ApprovalTime", TimeUtil
								.dateTimeToTimeStamp(guestReserve
										.getApprovalTime()));
						values.put("RefuseReason",
								guestReserve.getRefuseReason());
						values.put("QRCodeUrl", guestReserve.getQRCodeUrl());
						values.put("UpdateTime", TimeUtil
								.dateTimeToTimeStamp(guestReserve
										.getUpdateTime()));
						dbHelper.Insert(values, "GuestMessage");
					}
					// The new list reaches the UI thread only with message 1.
					Message message = new Message();
					message.what = 1;
					message.obj = list;
					mHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 2;
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressLint({ "HandlerLeak", "SimpleDateFormat", "ShowToast" })
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is the freshly parsed list from ThreadToWebService.
				listGuestReserves = (List<GuestReserve>) msg.obj;
				// Passing false reuses the list from the message instead of reading back the rows
				// that were just written.
				LoadItemToView(false);
				ProgressDialogUtil.dismiss();
				break;
			case 2:
				Toast.makeText(BuildingReserveList.this,
						getString(R.string.NetWorkMessage), Toast.LENGTH_SHORT).show();
				ProgressDialogUtil.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * queryDB true rebuilds listGuestReserves from the local GuestMessage table; false shows the
	 * list the web service thread has just sent. The adapter is created only when
	 * listGuestReserves is not null.
	 */
	private void LoadItemToView(Boolean queryDB) {
		listItem = new ArrayList<HashMap<String, Object>>();

		if (queryDB)
			listGuestReserves = GetGuestReserveList();
		if(listGuestReserves!=null){
			// The list is reversed in place, so rows appear in the opposite order to the list
			// built from the table or the reply. Message 1 always brings a new list, so one list
			// is never reversed twice.
			Collections.reverse(listGuestReserves);  
			for (GuestReserve guestReserve : listGuestReserves) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The ID is kept in each row so that OnItemClickListenerImpl can match a tapped
				// row back to its GuestReserve.
				map.put("GuestReserveId", guestReserve.getId());
				map.put("ApplyDate", TimeUtil.convertShortDate(guestReserve
						.getApplyForTime()));
				map.put("ReserveDate", TimeUtil.convertShortDate(guestReserve
						.getAccessTime()));
				map.put("Building", guestReserve.getToBuildingName());
				map.put("Company", guestReserve.getToCustomerName());
				// States "0", "1" and "2" get a label. Any other state puts no Status key in the
				// map.
				if (guestReserve.getApprovalState().equals("0"))
					map.put("Status", "未审批");
				else if (guestReserve.getApprovalState().equals("1"))
					map.put("Status", "审批通过");
				else if (guestReserve.getApprovalState().equals("2"))
					map.put("Status", "拒绝通过");
				listItem.add(map);
			}
			// One adapter binds the whole listItem, also when it is empty.
			listItemAdapter = new SimpleAdapter(
					this,
					listItem,// 数据源
					R.layout.building_reserve_list_item,// ListItem的XML实现
					// 动态数组与ListItem对应的子项
					new String[] { "ApplyDate", "ReserveDate", "Building",
							"Company", "Status", "GuestReserveId" },
					// ListItem的XML文件里面的TextView ID
					new int[] { R.id.txtApplyDate, R.id.txtReserveDate,
							R.id.txtBuilding, R.id.txtCompany,
							R.id.txtStatus, R.id.txtGuestReserveId });
			// 添加并且显示
			viewGuestReserve.setAdapter(listItemAdapter);
			// The listener is set again with each new adapter, and it reads listGuestReserves as
			// it stands when a row is tapped.
			viewGuestReserve.setOnItemClickListener(new OnItemClickListenerImpl());
		}
	}

	/**
	 * Returns an empty list, never null, when the cursor is null or holds no rows. As a result,
	 * LoadItemToView(true) always builds an adapter, even one with no rows.
	 */
	public List<GuestReserve> GetGuestReserveList() {
		DBHelper dbHelper = new DBHelper(getApplicationContext());
		Cursor cur = dbHelper.Query("select * from GuestMessage where FromPhoneNo = ? ",
				new String[] { phoneNo });
		List<GuestReserve> list = new ArrayList<GuestReserve>();
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				GuestReserve guestReserve = new GuestReserve();
				guestReserve.setId(cur.getString(cur.getColumnIndex("ID")));
				guestReserve.setFromUserID(cur.getString(cur
						.getColumnIndex("FromUserID")));
				guestReserve.setFromUserName(cur.getString(cur
						.getColumnIndex("FromUserName")));
				guestReserve.setFromPhoneNo(cur.getString(cur
						.getColumnIndex("FromPhoneNo")));
				guestReserve.setToUserID(cur.getString(cur
						.getColumnIndex("ToUserID")));
				guestReserve.setToUserName(cur.getString(cur
						.getColumnIndex("ToUserName")));
				guestReserve.setToPhoneNo(cur.getString(cur
						.getColumnIndex("ToPhoneNo")));
				guestReserve.setApplyForTime(TimeUtil.timeStampToDateTime(cur
						.getString(cur.getColumnIndex("ApplyForTime"))));
				guestReserve.setAccessTime(TimeUtil.timeStampToDateTime(cur
						.getString(cur.getColumnIndex("AccessTime"))));
				guestReserve.setNote(cur.getString(cur.getColumnIndex("Note")));
				guestReserve.setToBuildingID(cur.getString(cur
						.getColumnIndex("ToBuildingID")));
				guestReserve.setToBuildingName(cur.getString(cur
						.getColumnIndex("ToBuildingName")));
				guestReserve.setToCustomerID(cur.getString(cur
						.getColumnIndex("ToCustomerID")));
				guestReserve.setToCustomerName(cur.getString(cur
						.getColumnIndex("ToCustomerName")));
				guestReserve.setAddress(cur.getString(cur
						.getColumnIndex("Address")));
				guestReserve.setApprovalState(cur.getString(cur
						.getColumnIndex("ApprovalState")));
				guestReserve.setApprovalTime(TimeUtil.timeStampToDateTime(cur
						.getString(cur.getColumnIndex("ApprovalTime"))));
				guestReserve.setRefuseReason(cur.getString(cur
						.getColumnIndex("RefuseReason")));
				guestReserve.setQRCodeUrl(cur.getString(cur
						.getColumnIndex("QRCodeUrl")));
				guestReserve.setUpdateTime(TimeUtil.timeStampToDateTime(cur
						.getString(cur.getColumnIndex("UpdateTime"))));
				list.add(guestReserve);
			}
		}
		// The cursor is closed on every path that produced one, including an empty result.
		if (cur != null) {
			cur.close();
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			onBackPressed();
			break;
		case R.id.change_building:
			Intent intent = new Intent(BuildingReserveList.this,
					ReserveNewOne.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			// Request code 1 is what onActivityResult checks before reloading.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 1 reloads; any other result leaves the current list as it is.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 1) {
				ProgressDialogUtil.showProgress(this, "正在加载，请稍后...");
				ThreadToWebService();
			}
			break;
		}
	}

	/**
	 * doInBackground only starts the worker thread of ThreadToWebService and returns at once, so
	 * its empty result carries no data.
	 */
	class AsyncLoadInfo extends AsyncTask<String, ImageView, String> {
		@Override
		protected String doInBackground(String... arg) {
			ThreadToWebService();
			return "";
		}
	}
	
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// getItem returns the HashMap that LoadItemToView placed in listItem at that position.
			Map<String, String> map = (Map<String, String>) adapterView
					.getAdapter().getItem(position);
			// Every reservation whose ID equals the row's ID starts the detail screen, which gets
			// the object and a "Type" of "1".
			for(GuestReserve item : listGuestReserves) {
				if(item.getId().equals(map.get("GuestReserveId"))) {
					Intent intent = new Intent(BuildingReserveList.this,
							ReserveInfo.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("guestReserve", item);
					bundle.putString("Type", "1");
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					BuildingReserveList.this.startActivity(intent);
				}
			}
		}
	}
}
