/*
 * Shows the approval requests addressed to the logged-in phone number as a pull-to-refresh list,
 * first from the local GuestMessage table and then from a web service reply. initView reads the
 * phone number, fills the list from the table, and starts ThreadToWebService, whose worker thread
 * replaces that phone number's rows in the table and hands the parsed list to mHandler. mHandler
 * rebuilds the rows from that list on the main thread. Tapping a row opens ApproveInfo for the
 * matching record, and a RESULT_OK return from it fetches again. listGuestReserves is the state
 * shared by list building and the click handler.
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
 * 楼栋审批-审批
 */
@SuppressLint("NewApi")
public class BuildingApproveList extends Activity {

    /**
     * Assigned only on the worker thread in ThreadToWebService; GetGuestReserveList opens its own
     * local DBHelper instead.
     */
    private DBHelper dbHelper;

    /**
     * Raw reply text of the latest GetGuestApproveAndMessageByPhoneNo call, kept for the checks
     * that follow it in the same thread.
     */
    public String approveList;
    /**
     * Set once in initView; both the web call and the GuestMessage queries filter on it.
     */
    public String phoneNo;
    /**
     * Records in the order they are displayed, so the click handler can find a row's record by id.
     */
    public List<GuestReserve> listGuestReserves;
    /**
     * One map per row, keyed by the adapter's from-keys; rebuilt from empty on each LoadItemToView
     * call.
     */
    public ArrayList<HashMap<String, Object>> listItem;

    private SimpleAdapter listItemAdapter;
    private MyListView viewGuestReserve;
    /**
     * Receives results from the worker thread on the main thread: 1 shows the list it carries,
     * 2 shows the network error toast; both close the progress dialog.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @SuppressLint({"ShowToast", "NewApi", "SimpleDateFormat"})
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // false means the list made by ThreadToWebService is shown without reading
                    // the database.
                    listGuestReserves = (List<GuestReserve>) msg.obj;
                    LoadItemToView(false);
                    ProgressDialogUtil.dismiss();
                    break;
                case 2:
                    Toast.makeText(BuildingApproveList.this, getString(R.string.NetWorkMessage), Toast.LENGTH_SHORT).show();
                    ProgressDialogUtil.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.building_approve_list);

        initView();
    }

    /**
     * phoneNo must be read before LoadItemToView(true), because the table query filters on it.
     */
    private void initView() {// todo:利用serializable传递对象时，源对象必须实现接口。

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            BuildingApproveList.this.finish();
                BuildingApproveList.this.onBackPressed();
            }
        });

        viewGuestReserve = (MyListView) findViewById(R.id.approve_mylistview);
        // Pull-to-refresh starts a short AsyncTask, and the actual fetch runs only after it
        // completes.
        viewGuestReserve.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // The background step only waits about one second and loads nothing.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // The refresh indicator is closed before the new data arrives; results
                        // come later through mHandler as message 1 or 2.
                        BuildingApproveList.this.viewGuestReserve.onRefreshComplete();
                        AsyncLoadInfo alInfo = new AsyncLoadInfo();
                        alInfo.execute();
                    }
                }.execute(null, null, null);

            }
        });

        // If no phone number was saved under "login", the default "none" is used for both the
        // query and the web call.
        SharedPreferences mySharedPreferences = getSharedPreferences("login", Activity.MODE_PRIVATE);
        phoneNo = mySharedPreferences.getString("phoneNo", "none");
        LoadItemToView(true);

        ThreadToWebService();
    }

    /**
     * Runs the web request on a new thread each time it is called; the fields approveList and
     * dbHelper are written from that thread, and the new list goes to mHandler in message 1.
     */
    private void ThreadToWebService() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Names and values are paired by index, so "time" is sent as today's date in
                // yyyy-MM-dd form.
                String[] parameter = {"phoneNo", "time"};
                String[] parameterValue = {phoneNo, TimeUtil.getCurrentDate("yyyy-MM-dd")};
                approveList = CommonUtil.callWebService(getApplicationContext(),
                        "GetGuestApproveAndMessageByPhoneNo", parameter, parameterValue);
                // The reply "-1", or any other reply without "List" in it, is handled as a
                // network failure (message 2).
                if("-1".equals(approveList)) {
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                } else if(approveList!=null&&approveList.contains("List")) {
                    // A new list each time: the main thread only ever sees it through message 1.
                    List<GuestReserve> list = ParsingXml.ParseXmlToGuestReserve(approveList);
                    // All stored rows for this phone number are deleted first, then every parsed
                    // record is inserted. The table then mirrors the latest reply for that phone,
                    // while rows for other phone numbers stay.
                    dbHelper = new DBHelper(getApplicationContext());
                    dbHelper.Delete("GuestMessage","ToPhoneNo = ?",new String[]{phoneNo});
                    for(GuestReserve guestReserve:list) {
                        ContentValues cv = new ContentValues();
                        cv.put("ID", guestReserve.getId());
                        cv.put("FromUserID", guestReserve.getFromUserID());
                        cv.put("FromUserName", guestReserve.getFromUserName());
                        cv.put("FromPhoneNo", guestReserve.getFromPhoneNo());
                        cv.put("ToUserID", guestReserve.getToUserID());
                        cv.put("ToUserName", guestReserve.getToUserName());
                        cv.put("ToPhoneNo", guestReserve.getToPhoneNo());
                        // Date-time fields are stored as timestamps, and GetGuestReserveList turns
                        // them back with timeStampToDateTime.
                        cv.put("ApplyForTime", TimeUtil.dateTimeToTimeStamp(guestReserve.getApplyForTime()));
                        cv.put("AccessTime", TimeUtil.dateTimeToTimeStamp(guestReserve.getAccessTime()));
                        cv.put("Note", guestReserve.getNote());
                        cv.put("ToBuildingID", guestReserve.getToBuildingID());
                        cv.put("ToBuildingName", guestReserve.getToBuildingName());
                        cv.put("ToCustomerID", guestReserve.getToCustomerID());
                        cv.put("ToCustomerName", guestReserve.getToCustomerName());
                        cv.put("Address", guestReserve.getAddress());
                        cv.put("ApprovalState", guestReserve.getApprovalState());
                        cv.put("ApprovalTime", TimeUtil.dateTimeToTimeStamp(guestReserve.getApprovalTime()));
                        cv.put("RefuseReason", guestReserve.getRefuseReason());
                        cv.put("QRCodeUrl", guestReserve.getQRCodeUrl());
                        cv.put("UpdateTime", TimeUtil.dateTimeToTimeStamp(guestReserve.getUpdateTime()));
                        dbHelper.Insert(cv,"GuestMessage");
                    }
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

    /**
     * With queryDB true the records are reloaded from GuestMessage. With false, the list already
     * in listGuestReserves is used, which the handler has just set.
     */
    private void LoadItemToView(Boolean queryDB) {
        listItem = new ArrayList<HashMap<String, Object>>();
        if (queryDB)
            listGuestReserves = GetGuestReserveList();
        if (listGuestReserves != null) {
            // The list is reversed in place, so listGuestReserves keeps the same order as the
            // rows. For example, records [A, B, C] become [C, B, A], and row 0 shows C.
            Collections.reverse(listGuestReserves);
            for (GuestReserve guestReserve : listGuestReserves) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("GuestReserveId", guestReserve.getId());
                map.put("ApplyDate", TimeUtil.convertShortDate(guestReserve.getApplyForTime()));
                map.put("ReserveDate", TimeUtil.convertShortDate(guestReserve.getAccessTime()));
                map.put("FromUserName", guestReserve.getFromUserName());
                map.put("FromPhoneNo", guestReserve.getFromPhoneNo());
                map.put("Company", guestReserve.getToCustomerName());
                // State codes "0", "1" and "2" map to the labels not approved, approved and
                // refused. Any other code leaves no Status key, and SimpleAdapter then binds an
                // empty text.
                if (guestReserve.getApprovalState().equals("0")) {
                    map.put("Status", "未审批");
                } else if (guestReserve.getApprovalState().equals("1")) {
                    map.put("Status", "审批通过");
                } else if (guestReserve.getApprovalState().equals("2")) {
                    map.put("Status", "拒绝通过");
                }
                listItem.add(map);
            }
            // The adapter and click listener are set once for all rows, also when there are none.
            listItemAdapter = new SimpleAdapter(this, listItem,
                    R.layout.building_approve_list_item,
                    new String[]{"ApplyDate", "ReserveDate", "FromUserName", "FromPhoneNo", "Company", "Status",
                            "GuestReserveId"},
                    new int[]{R.id.txtApproveApplyDate, R.id.txtApproveReserveDate, R.id.txtApproveApplyer,
                            R.id.txtApproveApplyerPhoneNo, R.id.txtCompany, R.id.txtApproveStatus, R.id.txtGuestReserveId});
            viewGuestReserve.setAdapter(listItemAdapter);
            viewGuestReserve.setOnItemClickListener(new OnItemClickListenerImpl());
        }
    }

    /**
     * Finds the tapped row's record by the GuestReserveId stored in its row map.
     */
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) parent.getAdapter().getItem(position);
            // Every record whose id matches starts ApproveInfo, with the record serialized under
            // "guestReserve" and Type "1". Request code 1 is the one onActivityResult reacts to.
            for (GuestReserve item : listGuestReserves) {
                if (item.getId().equals(map.get("GuestReserveId"))) {
                    Intent intent = new Intent(BuildingApproveList.this, ApproveInfo.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("guestReserve", item);
                    bundle.putString("Type", "1");
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**
     * Reads every GuestMessage row whose ToPhoneNo equals phoneNo into new GuestReserve objects.
     * When the cursor is null or empty it returns an empty list rather than null, so
     * LoadItemToView(true) still installs an adapter.
     */
    public List<GuestReserve> GetGuestReserveList() {
        DBHelper dbHelper = new DBHelper(getApplicationContext());
        Cursor cur = dbHelper.Query("select * from GuestMessage where ToPhoneNo = ? ",new String[]{phoneNo});
        List<GuestReserve> list = new ArrayList<>();
        if(cur != null && cur.getCount() > 0) {
            GuestReserve guest;
            while(cur.moveToNext()) {
                guest = new GuestReserve();
                guest.setId(cur.getString(cur.getColumnIndex("ID")));
                guest.setFromUserID(cur.getString(cur.getColumnIndex("FromUserID")));
                guest.setFromUserName(cur.getString(cur.getColumnIndex("FromUserName")));
                guest.setFromPhoneNo(cur.getString(cur.getColumnIndex("FromPhoneNo")));
                guest.setToUserID(cur.getString(cur.getColumnIndex("ToUserID")));
                guest.setToUserName(cur.getString(cur.getColumnIndex("ToUserName")));
                guest.setToPhoneNo(cur.getString(cur.getColumnIndex("ToPhoneNo")));
                // Stored timestamps are converted back to the date-time form the rest of the code
                // expects.
                guest.setApplyForTime(TimeUtil.timeStampToDateTime(cur.getString(cur.getColumnIndex("ApplyForTime"))));
                guest.setAccessTime(TimeUtil.timeStampToDateTime(cur.getString(cur.getColumnIndex("AccessTime"))));
                guest.setNote(cur.getString(cur.getColumnIndex("Note")));
                guest.setToBuildingID(cur.getString(cur.getColumnIndex("ToBuildingID")));
                guest.setToBuildingName(cur.getString(cur.getColumnIndex("ToBuildingName")));
                guest.setToCustomerID(cur.getString(cur.getColumnIndex("ToCustomerID")));
                guest.setToCustomerName(cur.getString(cur.getColumnIndex("ToCustomerName")));
                guest.setAddress(cur.getString(cur.getColumnIndex("Address")));
                guest.setApprovalState(cur.getString(cur.getColumnIndex("ApprovalState")));
                guest.setApprovalTime(TimeUtil.timeStampToDateTime(cur.getString(cur.getColumnIndex("ApprovalTime"))));
                guest.setRefuseReason(cur.getString(cur.getColumnIndex("RefuseReason")));
                guest.setQRCodeUrl(cur.getString(cur.getColumnIndex("QRCodeUrl")));
                guest.setUpdateTime(TimeUtil.timeStampToDateTime(cur.getString(cur.getColumnIndex("UpdateTime"))));
                list.add(guest);
            }
        }
        // The cursor is closed whether or not it had rows.
        if (cur != null) {
            cur.close();
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; every other result leaves the list as it is.
        switch (resultCode) {    // resultCode为回传的标记
            case RESULT_OK:// 回调成功则刷新
                // A request code of 1 means the result came from ApproveInfo opened by a row
                // click, so the list is fetched again from the server.
                if (requestCode==1) {
                    // This dialog is closed by mHandler on either message 1 or message 2.
                    ProgressDialogUtil.showProgress(BuildingApproveList.this, "正在加载，请稍后...");
                    ThreadToWebService();
                }
                break;
            default:
                break;
        }
    }

    /**
     * doInBackground only starts another worker thread and returns an empty string at once. The
     * task has no onPostExecute, so its results reach the screen only through mHandler.
     */
    class AsyncLoadInfo extends AsyncTask<String, ImageView, String> {
        @Override
        protected String doInBackground(String... arg) {
            ThreadToWebService();
            return "";
        }
    }
}
