/*
 * Shows one guest reservation, received as the Serializable extra "guestReserve", and lets the
 * approver pass or refuse it. Passing sends approvalState "1" to the "GuestApprove" web service.
 * Refusing first collects a reason of up to 200 characters, then sends state "2" with that reason.
 * Both paths run on a worker thread and store the raw reply in showMessageString. When the reply
 * is not "-1", they call "PushMessageAndroid" and signal mHandler with what=1. The handler then
 * parses showMessageString and shows its text, and the dialog's OK button returns RESULT_OK and
 * closes the screen. A reply of "-1" signals what=2, which shows the network message.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.GuestReserve;
import com.lorvitra.zhly.entity.ResultInfo;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.TipsUtil;

/**
 * @Description : 宾客预约审批具体内容界面。
 */
public class ApproveInfo extends Activity {
	/**
	 * Written by the worker thread before it sends what=1, and read by the handler's case 1. The
	 * handler gets the reply through this field rather than msg.obj.
	 */
	private String showMessageString;
	private TextView txtApprove;
	private String[] approveStrings;
	/**
	 * Set from the reservation in onCreate; both approval calls send it as "guestID".
	 */
	private String guestMessageID;
	/**
	 * Set in the refuse dialog and read by the worker thread it starts.
	 */
	private String refuseReason;

	// controls
	public TextView txtApprovaler, txtRe, txtCompanyAddress;
	public GuestReserve guestReserveInfo;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson = new Gson();
			ResultInfo resultInfo;
			switch (msg.what) {
			// 客户消息审批返回结果
			case 1:
				// Parses the GuestApprove reply, not the push reply, because only
				// showMessageString is read here.
				resultInfo = gson.fromJson(showMessageString, ResultInfo.class);
				AlertDialog.Builder builderTemp = new AlertDialog.Builder(ApproveInfo.this);
				builderTemp.setTitle("审批状态").setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(resultInfo.getResultInfo());
				builderTemp.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(ApproveInfo.this, BuildingApproveList.class);
						// Hands RESULT_OK back to the screen that started this one, so it can tell
						// an approval was submitted.
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
				builderTemp.show();
				break;
			// 网络信息异常
			case 2:
				// Only what=1 messages set arg1 to 2. The what=2 network messages sent here leave
				// arg1 at 0, so they always show the tip.
				if (msg.arg1 != 2) {
					TipsUtil.showShortMessage(ApproveInfo.this, getString(R.string.NetWorkMessage));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	@SuppressLint("CutPasteId")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 将Title去掉
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.building_approve_info);

		// Index 0 means pass and index 1 means refuse; the choice listener below relies on this
		// order through `which`.
		approveStrings = new String[] { "通过", "拒绝" };
		txtApprove = (TextView) findViewById(R.id.approve);

		// 为页面所有按钮重新设置监听事件
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				onBackPressed();
			}
		});

		txtApprove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				new AlertDialog.Builder(ApproveInfo.this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(approveStrings, 0, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									dialog.dismiss();
									onSubmitYesClick(v);
								} else {
									dialog.dismiss();
									onSubmitNoClick(v);
								}
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		// 从上个页面传递过来的信息
		TextView txtApproveInfoApplyer = (TextView) findViewById(R.id.txtApproveInfoApplyer);
		TextView txtApproveInfoPhoneNo = (TextView) findViewById(R.id.txtApproveInfoPhoneNo);
		TextView txtApproveInfoApplyDate = (TextView) findViewById(R.id.txtApproveInfoApplyDate);
		TextView txtApproveInfoReserveDate = (TextView) findViewById(R.id.txtApproveInfoReserveDate);
		TextView txtApproveInfoBuilding = (TextView) findViewById(R.id.txtApproveInfoBuilding);
		TextView txtApproveInfoCompnay = (TextView) findViewById(R.id.txtApproveInfoCompnay);
		TextView txtCompanyAddress = (TextView) findViewById(R.id.txtApproveInfoAddress);
		TextView txtApproveInfoNotes = (TextView) findViewById(R.id.txtApproveInfoNotes);
		TextView txtApproveInfoStatus = (TextView) findViewById(R.id.txtApproveInfoStatus);

		Intent intent = getIntent();
		// Every field below is read from this object, so the caller must put a GuestReserve under
		// "guestReserve".
		GuestReserve guestReserve = (GuestReserve) intent.getSerializableExtra("guestReserve");
		txtApproveInfoApplyer.setText(guestReserve.getFromUserName());
		txtApproveInfoPhoneNo.setText(guestReserve.getFromPhoneNo());
		txtApproveInfoApplyDate.setText(guestReserve.getApplyForTime());
		txtApproveInfoReserveDate.setText(guestReserve.getAccessTime());
		txtApproveInfoBuilding.setText(guestReserve.getToBuildingName());
		txtApproveInfoCompnay.setText(guestReserve.getToCustomerName());
		txtCompanyAddress.setText(guestReserve.getAddress());
		txtApproveInfoNotes.setText(guestReserve.getNote());
		guestMessageID = guestReserve.getId();

		// 设置页面仅具有查看功能，不再具有审批的能力
		if (guestReserve.getApprovalState().equals("0")) {
			txtApproveInfoStatus.setVisibility(View.GONE);
		} else if (guestReserve.getApprovalState().equals("1") || guestReserve.getApprovalState().equals("2")) {
			txtApprove.setVisibility(View.GONE);
			txtApproveInfoStatus.setText("已审批");
		}
	}

	/**
	 * 单击审批通过请求服务端通过客户的预约申请
	 * 
	 * @param v
	 *            当前单击的控件
	 */
	public void onSubmitYesClick(View v) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] para = { "guestID", "approvalState", "refuseReason" };
				// "1" marks the reservation as passed, with an empty refuse reason. The order
				// matches the parameter names above.
				String[] paraValue = { guestMessageID, "1", "" };
				showMessageString = CommonUtil.callWebService(getApplicationContext(), "GuestApprove", para, paraValue);
				if (showMessageString.equals("-1")) {
					// 网络异常
					Message message = new Message();
					message.what = 2;
					mHandler.sendMessage(message);
				} else {
					// 消息推送
					GuestReserve guestReserve = (GuestReserve) getIntent().getSerializableExtra("guestReserve");
					String[] pushPara = { "fromPhoneNo", "appointTime", "toPhoneNo", "messageType" };
					String[] pushParaValue = { guestReserve.getFromPhoneNo(), guestReserve.getAccessTime(),
							guestReserve.getToPhoneNo(), "2" };
					String pushMessageString = CommonUtil.callWebService(getApplicationContext(), "PushMessageAndroid",
							pushPara, pushParaValue);

					// If the push reply is null or empty, no message is sent and no result dialog
					// appears, even after GuestApprove has answered.
					if (pushMessageString != null && pushMessageString.length() > 0) {
						Message message = new Message();
						message.what = 1;
						// Marks this as a result message; the handler's case 1 does not read arg1.
						message.arg1 = 2;
						mHandler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	/**
	 * 单击审批拒绝请求服务端拒绝客户的预约申请
	 * 
	 * @param v
	 *            当前单击的控件
	 */
	public void onSubmitNoClick(View v) {
		final EditText inputServer = new EditText(this);
		// 上对齐，至少6行，最多200个字符
		inputServer.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		inputServer.setMinLines(6);
		inputServer.setGravity(Gravity.TOP);
		inputServer.setSingleLine(false);
		inputServer.setHint("限制字数200字");
		inputServer.setHorizontallyScrolling(false);
		// Caps input at 200 characters, matching the hint; extra typed or pasted text is dropped.
		inputServer.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("拒绝理由").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
				.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				refuseReason = inputServer.getText().toString();

				// An empty reason sends nothing, and the dialog still closes when the button is
				// tapped, so the reservation stays unapproved.
				if (refuseReason != null && !refuseReason.equals("")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							String[] para = { "guestID", "approvalState", "refuseReason" };
							// State "2" means refused, and the reason typed in the dialog is sent
							// with it.
							String[] paraValue = { guestMessageID, "2", refuseReason };
							showMessageString = CommonUtil.callWebService(getApplicationContext(), "GuestApprove",
									para, paraValue);
							if (showMessageString.equals("-1")) {
								// 网络异常
								Message message = new Message();
								message.what = 2;
								mHandler.sendMessage(message);
							} else {
								// 消息推送
								GuestReserve guestReserve = (GuestReserve) getIntent().getSerializableExtra(
										"guestReserve");
								String[] pushPara = { "fromPhoneNo", "appointTime", "toPhoneNo", "messageType" };
								String[] pushParaValue = { guestReserve.getFromPhoneNo(),
										guestReserve.getAccessTime(), guestReserve.getToPhoneNo(), "2" };
								String pushMessageString = CommonUtil.callWebService(getApplicationContext(),
										"PushMessageAndroid", pushPara, pushParaValue);

								// As on the pass path, the result dialog appears only when the
								// push call returns a non-empty string.
								if (pushMessageString != null && pushMessageString.length() > 0) {
									Message message = new Message();
									message.what = 1;
									message.arg1 = 2;
									mHandler.sendMessage(message);
								}
							}
						}
					}).start();
				}
			}
		});
		builder.show();
	}
}
