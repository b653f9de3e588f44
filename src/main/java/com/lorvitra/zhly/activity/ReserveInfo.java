/*
 * Shows one visitor reservation in one of two modes, chosen by the "Type" intent extra. In mode
 * "1" it displays a GuestReserve passed in the intent, hiding parts by approval state, and for an
 * approved visit near its time it fetches a QR code. In mode "2" it previews a new reservation
 * built from saved preferences, looks up the approver and company address, and lets the user
 * submit it, which also sends a push notification. Worker threads store server replies in fields
 * and signal mHandler, which reads those fields and updates the views.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.GuestReserve;
import com.lorvitra.zhly.entity.LoginUserInfo;
import com.lorvitra.zhly.entity.ResultInfo;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.BitmapUtil;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.TimeUtil;
import com.lorvitra.zhly.utils.TipsUtil;

import java.util.Hashtable;

public class ReserveInfo extends Activity {
	public ImageView imgBarCode;
	public GuestReserve guestReserveInfo;
	public TextView txtCompanyAddress;
	public TextView txtApprovaler;
	public Bitmap bitmap;
	public Hashtable<String, String> hash = new Hashtable<String, String>();
	public TextView txtRe;

	private String returnBarCode;
	/**
	 * Set in message 2 only when the GetUserInfo reply has result "0" and a non-empty ID.
	 * Otherwise both stay null, but they are still shown and submitted.
	 */
	private String toUserID;
	private String toUserName;
	/**
	 * Raw reply of ByCustomerIDGetAddress. It is displayed unchanged and sent with the submission.
	 */
	private String address;
	/**
	 * Raw JSON reply of GuestReserveNewOne. The submit thread writes it, and message 3 parses it
	 * as ResultInfo.
	 */
	private String showMessageString;

	/**
	 * Details of the new reservation, read from preferences only in mode "2", with "none" used for
	 * any missing key. They stay null in mode "1". onSubmitClick sends them unchanged.
	 */
	private String fromPhoneNo;
	private String toPhoneNo;
	private String accessTime;
	private String note;
	private String toBuildingName;
	private String toCustomerName;
	private String toBuildingID;
	private String toCustomerID;
	private String fromUserName;
	private String fromUserID;

	/**
	 * Raw JSON reply of GetUserInfo, parsed in message 2.
	 */
	private String userInfo;

	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.building_reserve_info);

		findViewById(R.id.iv_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ReserveInfo.this.finish(); // 结束当前活动
						ReserveInfo.this.onBackPressed();
					}
				});

		imgBarCode = (ImageView) findViewById(R.id.imgBarCode);
		TextView txtApplyDate = (TextView) findViewById(R.id.tApplyDate);
		TextView txtReserveDate = (TextView) findViewById(R.id.tReserveDate);
		TextView txtBuilding = (TextView) findViewById(R.id.tBuilding);
		TextView txtCompany = (TextView) findViewById(R.id.tCompany);
		TextView txtNotes = (TextView) findViewById(R.id.tNotes);
		txtCompanyAddress = (TextView) findViewById(R.id.tCompanyAddress);
		txtApprovaler = (TextView) findViewById(R.id.tApprovaler);
		TextView txtApprovalphoneNo = (TextView) findViewById(R.id.tApprovalphoneNo);
		TextView txtApprovalDate = (TextView) findViewById(R.id.tApprovalDate);
		TextView txtStatus = (TextView) findViewById(R.id.tStatus);
		txtRe = (TextView) findViewById(R.id.tRe);
		TextView txtRefuseReason = (TextView) findViewById(R.id.tRefuseReason);
		TextView lblRefuseReason = (TextView) findViewById(R.id.lRefuseReason);
		TextView btnReserveNewSubmit = (TextView) findViewById(R.id.btnReserveNewSubmit);
		btnReserveNewSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmitClick(v);
			}
		});

		// The extra must be present: if it is missing, Type is null and the equals call throws. A
		// value other than "1" or "2" fills no fields.
		String Type = (String) getIntent().getSerializableExtra("Type");
		if (Type.equals("1")) // 显示传入的预约记录
		{
			GuestReserve guestReserve = (GuestReserve) getIntent()
					.getSerializableExtra("guestReserve");
			String status = guestReserve.getApprovalState();
			btnReserveNewSubmit.setVisibility(View.GONE);
			// State "0" is pending, so neither the QR code nor a refusal reason is shown.
			if (status.equals("0")) {
				imgBarCode.setVisibility(View.GONE);
				txtRe.setVisibility(View.GONE);
				lblRefuseReason.setVisibility(View.GONE);
				txtRefuseReason.setVisibility(View.GONE);
			}
			if (status.equals("1")) {
				// The difference is compared against millisecond constants, so the QR code is
				// fetched only from two hours before to six hours after the access time. For
				// example, with an access time of 10:00: at 16:30 the difference is -6.5 h and the
				// code is hidden; at 07:30 it is +2.5 h and hidden; at 08:30 it is +1.5 h and
				// fetched.
				long accessTimeStamp = Long.parseLong(TimeUtil
						.dateTimeToTimeStamp(guestReserve.getAccessTime()));
				long currentTimeStamp = Long.parseLong(TimeUtil
						.dateTimeToTimeStamp(TimeUtil
								.getCurrentDate("yyyy-MM-dd HH:mm:ss")));
				long timeDiff = accessTimeStamp - currentTimeStamp;
				if (timeDiff < -6 * 60 * 60 * 1000) {
					imgBarCode.setVisibility(View.GONE);
					TipsUtil.showLongMessage(getApplicationContext(),
							"预约日期已过，二维码不显示。(预约时间后六小时内可显示)");
				} else if (timeDiff > 2 * 60 * 60 * 1000) {
					imgBarCode.setVisibility(View.GONE);
					TipsUtil.showLongMessage(getApplicationContext(),
							"预约日期未到，二维码不显示。(预约时间前两小时内可显示)");
				} else {
					// Runs asynchronously. The image appears later through message 1, or message 4
					// hides it.
					ThreadGetImage(guestReserve.getToBuildingID(),
							guestReserve.getFromUserID());
					lblRefuseReason.setVisibility(View.GONE);
					txtRefuseReason.setVisibility(View.GONE);
				}
			}
			// State "2" is refused: the QR code is hidden, but the refusal reason stays visible.
			if (status.equals("2")) {
				imgBarCode.setVisibility(View.GONE);
				txtRe.setVisibility(View.GONE);
			}
			txtApplyDate.setText(guestReserve.getApplyForTime());
			txtReserveDate.setText(guestReserve.getAccessTime());
			txtBuilding.setText(guestReserve.getToBuildingName());
			txtCompany.setText(guestReserve.getToCustomerName());
			txtNotes.setText(guestReserve.getNote());
			txtCompanyAddress.setText(guestReserve.getAddress());
			txtApprovaler.setText(guestReserve.getToUserName());
			txtApprovalphoneNo.setText(guestReserve.getToPhoneNo());
			txtApprovalDate.setText(guestReserve.getApprovalTime());
			txtRefuseReason.setText(guestReserve.getRefuseReason());

			// Any state outside "0" to "2" leaves the status text unchanged.
			if (guestReserve.getApprovalState().equals("0")) {
				txtStatus.setText("未审批");
			} else if (guestReserve.getApprovalState().equals("1")) {
				txtStatus.setText("审批通过");
			} else if (guestReserve.getApprovalState().equals("2")) {
				txtStatus.setText("拒绝通过");
			}
		}
		if (Type.equals("2")) // 显示待提交的新预约
		{
			imgBarCode.setVisibility(View.GONE);
			txtRe.setVisibility(View.GONE);
			lblRefuseReason.setVisibility(View.GONE);
			txtRefuseReason.setVisibility(View.GONE);

			SharedPreferences reserveInfo_one = getSharedPreferences(
					"reserveInfo_one", Context.MODE_PRIVATE);
			SharedPreferences reserveInfo_two = getSharedPreferences(
					"reserveInfo_two", Context.MODE_PRIVATE);
			SharedPreferences login = getSharedPreferences("login",
					Context.MODE_PRIVATE);

			fromPhoneNo = login.getString("phoneNo", "none");
			toPhoneNo = reserveInfo_one.getString("phoneNo", "none");
			accessTime = reserveInfo_one.getString("reserveTime", "none");
			note = reserveInfo_two.getString("reserveNewNote", "none");
			toBuildingName = reserveInfo_two.getString("reserveNewBuilding",
					"none");
			toCustomerName = reserveInfo_two.getString("reserveNewCompany",
					"none");
			toBuildingID = reserveInfo_two.getString("reserveNewBuildingID",
					"none");
			toCustomerID = reserveInfo_two.getString("reserveNewCompanyID",
					"none");
			fromUserName = login.getString("name", "none");
			fromUserID = login.getString("userID", "none");

			// Today's date is only displayed; the submission does not send an apply date.
			txtApplyDate.setText(TimeUtil.getCurrentDate("yyyy-MM-dd"));
			txtReserveDate.setText(accessTime);
			txtBuilding.setText(toBuildingName);
			txtCompany.setText(toCustomerName);
			txtNotes.setText(note);
			txtApprovalphoneNo.setText(toPhoneNo);
			txtApprovalDate.setText("未审批");
			txtStatus.setText("未审批");

			// Both lookups run one after the other on this thread. A "-1" from either one sends
			// message 4 and skips message 2, so neither the approver nor the address gets filled
			// in.
			Thread getUserInfoAndCompanyInfo = new Thread(new Runnable() {
				@Override
				public void run() {
					String[] parameter = { "phoneNo" };
					String[] parameterValue = { toPhoneNo };

					String[] para = { "customersID" };
					String[] paraValue = { toCustomerID };

					userInfo = CommonUtil.callWebService(
							getApplicationContext(), "GetUserInfo", parameter,
							parameterValue);
					address = CommonUtil.callWebService(
							getApplicationContext(), "ByCustomerIDGetAddress",
							para, paraValue);
					if (userInfo.equals("-1") || address.equals("-1")) {
						Message message = new Message();
						message.what = 4;
						mHandler.sendMessage(message);
					} else if (userInfo != null && address != null) {
						Message message = new Message();
						message.what = 2;
						mHandler.sendMessage(message);
					}
				}
			});
			getUserInfoAndCompanyInfo.start();
		}
	}

	/**
	 * Message 1 draws the QR bitmap, 2 fills in the approver and address, 3 shows the submit
	 * result, and 4 is a network error, which also hides the QR code. The worker threads post to
	 * this handler because views may only be touched on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
		public void handleMessage(Message msg) {
			Gson gson = new Gson();
			switch (msg.what) {
			case 1:
				try {
					// Turns the barcode reply into a 250 by 250 bitmap. If this throws, bitmap
					// keeps its earlier value, which is null until a first success, and then the
					// image and its label are hidden.
					bitmap = BitmapUtil.createImage(returnBarCode, 250, 250);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap == null) {
					imgBarCode.setVisibility(View.GONE);
					txtRe.setVisibility(View.GONE);
				} else {
					imgBarCode.setImageBitmap(bitmap);
				}
				break;

			case 2:
				ResultInfo resultInfo = gson.fromJson(userInfo,
						ResultInfo.class);
				// Result "0" is treated as a successful lookup. The inner result string is itself
				// JSON and is parsed a second time into LoginUserInfo.
				if (resultInfo.getResult().equals("0")) {
					LoginUserInfo loginUserInfo = gson.fromJson(
							resultInfo.getResultInfo(), new TypeToken<LoginUserInfo>() {
							}.getType());
					UserInfo user = loginUserInfo.getUserInfo();
					if (user != null && !user.getID().equals("")) {
						toUserID = user.getID();
						toUserName = user.getName();
					}
				}

				// Runs whether or not the lookup succeeded, so the address is always shown once
				// message 2 arrives.
				txtApprovaler.setText(toUserName);
				txtCompanyAddress.setText(address);
				break;
			case 3:
				// The submit thread sends arg1 = 2, so the dialog appears. A message with arg1 = 1
				// would show nothing.
				if (msg.arg1 != 1) {
					ResultInfo resultInfoTemp = gson.fromJson(
							showMessageString, ResultInfo.class);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ReserveInfo.this);
					builder.setTitle("提示").setIcon(android.R.drawable.ic_dialog_info)
							.setMessage(
									resultInfoTemp.getResultInfo());
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The intent only carries RESULT_OK back to the calling
									// activity, and finishing returns the user there.
									Intent intent = new Intent(
											ReserveInfo.this,
											ReserveNewTwo.class);
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							});
					builder.show();
				}
				break;
			// As the last case it needs no break. It can come from the lookups, the QR fetch or
			// the submit call, and it hides the QR code in every one of them.
			case 4:
				// 没有取到二维码时不显示
				imgBarCode.setVisibility(View.GONE);
				txtRe.setVisibility(View.GONE);
				TipsUtil.showShortMessage(ReserveInfo.this,
						getString(R.string.NetWorkMessage));
			}
			super.handleMessage(msg);
		}
	};

	public void onSubmitClick(View dialogView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Thirteen names are paired by index with the thirteen values below. Reordering
				// one array without the other would send values under the wrong names.
				String[] para = { "fromPhoneNo", "toPhoneNo", "accessTime",
						"note", "toBuildingName", "toCustomerName",
						"toBuildingID", "toCustomerID", "toUserID",
						"toUserName", "fromUserID", "address", "fromUserName" };
				String[] paraValue = { fromPhoneNo, toPhoneNo, accessTime,
						note, toBuildingName, toCustomerName, toBuildingID,
						toCustomerID, toUserID, toUserName, fromUserID,
						address, fromUserName };

				showMessageString = CommonUtil.callWebService(
						getApplicationContext(), "GuestReserveNewOne", para,
						paraValue);
				// On "-1", the push call is skipped and no result dialog appears.
				if (showMessageString.equals("-1")) {
					Message message = new Message();
					message.what = 4;
					mHandler.sendMessage(message);
				} else {
					// The push notification is sent only after the reservation call returned
					// something other than "-1". The messageType "1" is passed through unchanged.
					String[] parameter = { "fromPhoneNo", "appointTime",
							"toPhoneNo", "messageType" };
					String[] parameterValue = { fromPhoneNo, accessTime,
							toPhoneNo, "1" };
					String pushMessageString = CommonUtil.callWebService(
							getApplicationContext(), "PushMessageAndroid",
							parameter, parameterValue);

					// The result dialog depends on the push reply. A null or empty push reply
					// shows nothing, even though the reservation call did not fail.
					if ((pushMessageString != null)
							&& (pushMessageString.length() > 0)) {
						Message message = new Message();
						message.what = 3;
						message.arg1 = 2;
						mHandler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	/**
	 * Fetches the QR code text for a building and visitor on a worker thread. In the shown code it
	 * is called only for approved reservations inside the display window.
	 */
	public void ThreadGetImage(final String buildingID, final String userID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] para = { "BuildingId", "IdCardNo" };
				String[] paraValue = { buildingID, userID };

				// Written on a worker thread and read in message 1. The read comes after
				// sendMessage, so it sees this value. "-1" is a network failure (message 4).
				returnBarCode = CommonUtil.callWebService(
						getApplicationContext(), "ReturnBarCode2_0", para,
						paraValue);
				Message message = new Message();
				message.what = returnBarCode.equals("-1") ? 4 : 1;
				mHandler.sendMessage(message);
			}
		}).start();
	}
}
