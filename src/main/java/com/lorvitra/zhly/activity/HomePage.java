/*
 * Home-screen fragment that shows an image carousel and the logged-in user's visitor reservation
 * list, and links three shortcut tiles to other screens. onActivityCreated finds the views, opens
 * the push channel and starts the carousel load. On each resume with a stored user, initSpinner
 * first draws cached rows from the local GuestMessage table and then fetches fresh rows from the
 * web service on a worker thread. Worker threads do not touch views; they post to mHandler, where
 * message 1 redraws the list, message 2 shows a network toast and message 3 switches between the
 * list and the empty-state text. The phone number read from the "login" preferences is shared
 * state that the fetch, the table queries and the device binding all key on.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvitra.zhly.MyApplication;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.CarouselImage;
import com.lorvitra.zhly.entity.GuestReserve;
import com.lorvitra.zhly.entity.ResultInfo;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.DBHelper;
import com.lorvitra.zhly.utils.Kanner;
import com.lorvitra.zhly.utils.MyListView;
import com.lorvitra.zhly.utils.ParsingXml;
import com.lorvitra.zhly.utils.ProgressDialogUtil;
import com.lorvitra.zhly.utils.TimeUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that is also the click listener for the three tiles, so onClick dispatches on the
 * clicked view's id.
 */
public class HomePage  extends Fragment implements View.OnClickListener{
    BroadcastReceiver connectionReceiver;
    ArrayList<String> linkUrlArray = new ArrayList<String>();

    /**
     * Rows currently drawn, in table or server order. The item click handler searches this list by
     * ID, so it has to match what the adapter shows. It is set from the table by
     * LoadItemToView(true) or from message 1.
     */
    public List<GuestReserve> listGuestReserves;
    //获取消息任务使用的变量
    public String reserveListString;
    /**
     * Replaced by a new helper on every successful fetch; that happens on the worker thread.
     */
    private DBHelper dbHelper = null;

    /**
     * This fragment's carousel, set each time initKanner runs.
     */
    private Kanner kanner;
    private UserInfo userInfo;
    /**
     * Parsed carousel entries, handed to kanner together with a URL array built from them, so
     * index i of the array is the URL of entry i.
     */
    public ArrayList<CarouselImage> imageUrlList;

    /**
     * Set in initSpinner from the "login" preferences, where "none" marks a user who has not
     * logged in.
     */
    private String phoneNo;
    /**
     * One map per drawn row, keyed by the same names the adapter binds.
     */
    public ArrayList<HashMap<String, Object>> listItem;
    private SimpleAdapter listItemAdapter;
    /**
     * Pull-to-refresh list. It is found in onActivityCreated and must exist before onResume
     * reaches initSpinner, which registers its refresh listener.
     */
    private MyListView viewHomeGuestReserve;
    private TextView visibilityText;

    /**
     * Push service handle, set in onActivityCreated before turnOnPush and before UpDeviceNo binds
     * an account with it.
     */
    private CloudPushService mPushService;
    /** The application context, for the loads that may outlive this fragment's activity. */
    private Context context;

    /**
     * Inflates the layout without attaching it. The views inside are looked up later through the
     * activity in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.homepage, viewGroup, false);
    }

    /**
     * Runs on every resume. It rereads the stored user, so a login made on another screen starts a
     * load here. With no user, the list area is left unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        userInfo = CommonUtil.getUserInfo(getActivity());
        if(userInfo != null){
            initSpinner();
        }
    }

    /**
     * A value of 0 shows the no-records text and hides the list; any other value shows the list.
     * The stored user is checked again first, and with no user the not-logged-in text wins
     * whatever the argument. INVISIBLE keeps the list's layout space.
     */
    private void visibilityControl(int whether){
        userInfo = CommonUtil.getUserInfo(getActivity());
        if(userInfo != null){
            if(whether == 0){
                visibilityText.setVisibility(View.VISIBLE);
                visibilityText.setText("暂时没有访客预约记录");
                viewHomeGuestReserve.setVisibility(View.INVISIBLE);
            }else{
                visibilityText.setText("");
                visibilityText.setVisibility(View.INVISIBLE);
                viewHomeGuestReserve.setVisibility(View.VISIBLE);
            }
        }else{
            visibilityText.setVisibility(View.VISIBLE);
            visibilityText.setText("尚未登录，暂时无法查看访客预约记录");
            viewHomeGuestReserve.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Steps run in this order because context must be set before initKanner starts its thread, and
     * visibilityText must exist before any message 3 arrives.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPushService = PushServiceFactory.getCloudPushService();
        context = getActivity().getApplicationContext();
        turnOnPush();
        //访客预约
        getActivity().findViewById(R.id.ll_building_reserve).setOnClickListener(this);

        //用于上级审批
        getActivity().findViewById(R.id.ll_building_approve).setOnClickListener(this);

        //我的二维码
        getActivity().findViewById(R.id.ll_building_mycode).setOnClickListener(this);

        // Empty-state label that visibilityControl swaps with the list.
        visibilityText = (TextView)getActivity().findViewById(R.id.home_page_tv_visibility);
        //初始化图片轮播
        initKanner();

        // The list is looked up after the carousel thread starts. That thread never touches the
        // list, so this order is harmless.
        viewHomeGuestReserve = (MyListView)getActivity().findViewById(R.id.home_page_reserve_mylistview);
    }

    /**
     * Called on every resume with a stored user, so the refresh listener is set again and a fresh
     * fetch starts each time. With a phone number, cached rows are drawn at once, then the network
     * fetch and the device binding run. Without one, message 3 with arg1 0 shows the no-records
     * text.
     */
    private void initSpinner() {
        viewHomeGuestReserve.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh waits one second in the background, then ends the refresh animation
                // and starts AsyncLoadInfo. That task only launches ThreadToWebService, so new
                // rows arrive later through mHandler.
                new AsyncTask<Void, Void, Void>() {

                    @Override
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
                        viewHomeGuestReserve.onRefreshComplete();
                        //读取预约和审批记录
                        AsyncLoadInfo alInfo = new AsyncLoadInfo();
                        alInfo.execute();

                    }

                }.execute(null, null, null);
            }
        });

        SharedPreferences spLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // The "none" default is the same sentinel that UpDeviceNo tests before binding.
        phoneNo = spLogin.getString("phoneNo", "none");

        if(!phoneNo.equals("none")) {
            // Reading the table first shows the last saved rows while the network reply is still
            // pending.
            LoadItemToView(true);
            ThreadToWebService();

            //添加绑定关系（phoneNo+androidID）
            UpDeviceNo(phoneNo);
        }else{
            //显示访客预约记录
            Message message = new Message();
            message.what = 3;
            message.arg1 = 0;
            // The empty state goes through the handler, so it is drawn by the same code path that
            // handles a loaded list with zero rows.
            mHandler.sendMessage(message);
        }
    }

    //GetAppImageUrl 访问WebService   获取手机App默认图片顺播图片地址和链接地址
    private void initKanner() {
        // Uses getView(), so this must run after onCreateView has returned the inflated layout.
        kanner = (Kanner) getView().findViewById(R.id.home_page_kanner);
        // The web call runs on a worker thread; the reply is handled back on the main thread.
        new Thread(new Runnable() {
            public void run() {
                // GetAppImageUrl takes no arguments, so both arrays are empty.
                String[] parameter = new String[]{};
                String[] parameterValue = new String[]{};
                // Every space in the reply is removed, including spaces inside JSON string values,
                // before the reply is compared with "-1" or parsed.
                final String tmpstr = CommonUtil.callWebService(context, "GetAppImageUrl",
                        parameter, parameterValue).replace(" ","");
                mHandler.post(new Runnable() {
                    public void run() {
                        // "-1" is the failure reply, the same marker ThreadToWebService tests. A
                        // good reply is a ResultInfo whose resultInfo field holds a JSON array of
                        // CarouselImage, so it is parsed in two steps.
                        if (!tmpstr.equals("-1")) {

                            Gson gson = new Gson();
                            ResultInfo resultInfo= gson.fromJson(tmpstr, ResultInfo.class);
                            imageUrlList = gson.fromJson(resultInfo.getResultInfo(),new TypeToken<List<CarouselImage>>(){}.getType());


                            // The whole raw reply is cached, not just the list, so the fallback
                            // below repeats the same two-step parse.
                            SharedPreferences sharedPreferences_CarouselImage = context.getSharedPreferences("CarouselImageEntity",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor_CarouselImage = sharedPreferences_CarouselImage.edit();
                            editor_CarouselImage.putString("CarouselImage", tmpstr);
                            // commit writes synchronously, on the main thread here, before the
                            // carousel is filled.
                            editor_CarouselImage.commit();  //提交数据

                            // For example, a reply with three entries gives a three-element URL
                            // array in the same order as imageUrlList.
                            String[] imageStr = new String[imageUrlList.size()];
                            for(int i = 0; i < imageUrlList.size(); i ++){
                                imageStr[i] = imageUrlList.get(i).getImgUrl();
                            }

                            kanner.setImagesUrl(imageStr, imageUrlList);

                        }else{

                            // A failed carousel load also sends message 1 with no list. The
                            // handler then redraws the reservation list from listGuestReserves and
                            // dismisses the progress dialog.
                            Message message = new Message();
                            message.what = 1;
                            mHandler.sendMessage(message);

                            //通过本地取数据
                            Gson gson = new Gson();
                            String imageString = context.getSharedPreferences("CarouselImageEntity", Context.MODE_PRIVATE)
                                    .getString("CarouselImage", "none");

                            // "none" means no carousel reply was ever saved, so the carousel is
                            // left without images.
                            if (!imageString.equals("none")) {

                                ResultInfo resultInfo= gson.fromJson(imageString, ResultInfo.class);
                                imageUrlList = gson.fromJson(resultInfo.getResultInfo(),new TypeToken<List<CarouselImage>>(){}.getType());
                                String[] imageStr = new String[imageUrlList.size()];
                                for(int i = 0; i < imageUrlList.size(); i ++){
                                    imageStr[i] = imageUrlList.get(i).getImgUrl();
                                }
                                kanner.setImagesUrl(imageStr, imageUrlList);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    //返回结果后重新加载预约信息
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reload runs only for RESULT_OK with request code 1. The progress dialog shown there is
        // dismissed when message 1 or 2 arrives.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK: // 结果码
                if (requestCode == 1) {
                    //请求码
                    ProgressDialogUtil.showProgress(getActivity(), "正在加载，请稍后...");
                    ThreadToWebService();
                }

                break;
            default:
                break;
        }


    }

    //单设备推送绑定
    private void UpDeviceNo(String phone){
        //单设备推送绑定
        new Thread(new Runnable() {
            @Override
            public void run() {
                String deviceNo = context.getSharedPreferences("DeviceId", Context.MODE_PRIVATE)
                        .getString("androidID", "none");
                if(!phone.equals("none") && !deviceNo.equals("none")){
                    String[] para = {"phoneNo", "deviceNo", "state"};
                    String[] paraValue = {phone, deviceNo, "0"};
                    String showMessageString = CommonUtil.callWebService(context,
                            "UpDeviceNoAndroid", para, paraValue);
                    Log.v("showMessageString", "" + showMessageString);

                    //推送绑定
                    String androidID = context.getSharedPreferences("DeviceId", Context.MODE_PRIVATE)
                            .getString("androidID", "");
                    mPushService.bindAccount(androidID, new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            Log.v("bindAccount", "bind account " + phone + " success\n");
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg) {
                            Log.v("bindAccount", "bind account " + phone + " failed.errorCode: " + errorCode
                                    + ", errorMsg:" + errorMsg);
                        }
                    });
                }
            }
        }).start();
    }

    //打开推送通道
    private void turnOnPush(){
        // Both outcomes are only logged; a failure is not retried, and the rest of the screen does
        // not wait on it.
        mPushService.turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.v("turnOnPushChannel", "turn on push channel success\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.v("turnOnPushChannel", "turn on push channel failed.errorCode: " + errorCode
                        + ", errorMsg:" + errorMsg + "\n");
            }
        });
    }

    //AndroidThreadToWebService 访问WebService   获取主页的预约或审批
    private void ThreadToWebService() {
        //用线程取访问WebService
        new Thread(new Runnable() {
            public void run() {

                //1.包含的参数
                String[] parameter = new String[]{"phoneNo", "time"};
                String[] parameterValue = new String[]{phoneNo,
                        TimeUtil.getCurrentDate("yyyy-MM-dd")};

                //2.获取手机访客预约和审批列表信息
                reserveListString = CommonUtil.callWebService(context,
                        "GetGuestReserveAndMessageByPhoneNo", parameter, parameterValue);

                // "-1", or a reply with no "List" in it, sends message 2.
                if(reserveListString.equals("-1")){
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                }else{
                    // Containing "List" is the only test for a usable list reply; any other text
                    // is treated like a network failure.
                    if (reserveListString.contains("List")) {
                        // A new list each time; the main thread gets it with message 1.
                        List<GuestReserve> list = ParsingXml.ParseXmlToGuestReserve(reserveListString);
                        // 把数据保存到数据表中
                        dbHelper = new DBHelper(context);
                        // Rows for this phone are deleted before inserting, so a later
                        // LoadItemToView(true) sees exactly the last fetched list. Rows stored for
                        // other phone numbers are kept.
                        dbHelper.Delete("GuestMessage", "FromPhoneNo = ?", new String[]{phoneNo});

                        for (GuestReserve guestReserve : list) {
                            ContentValues values = new ContentValues();
                            values.put("ID", guestReserve.getId());
                            values.put("FromUserID", guestReserve.getFromUserID());
                            values.put("FromUserName", guestReserve.getFromUserName());
                            values.put("FromPhoneNo", guestReserve.getFromPhoneNo());
                            values.put("ToUserID", guestReserve.getToUserID());
                            values.put("ToUserName", guestReserve.getToUserName());
                            values.put("ToPhoneNo", guestReserve.getToPhoneNo());
                            // Date-time strings are stored as timestamps through TimeUtil, and
                            // GetGuestReserveList converts them back.
                            values.put("ApplyForTime", TimeUtil.dateTimeToTimeStamp(guestReserve.getApplyForTime()));
                            values.put("AccessTime", TimeUtil.dateTimeToTimeStamp(guestReserve.getAccessTime()));
                            values.put("Note", guestReserve.getNote());
                            values.put("ToBuildingID", guestReserve.getToBuildingID());
                            values.put("ToBuildingName", guestReserve.getToBuildingName());
                            values.put("ToCustomerID", guestReserve.getToCustomerID());
                            values.put("ToCustomerName", guestReserve.getToCustomerName());
                            values.put("Address", guestReserve.getAddress());
                            values.put("ApprovalState", guestReserve.getApprovalState());
                            values.put("ApprovalTime", TimeUtil.dateTimeToTimeStamp(guestReserve.getApprovalTime()));
                            values.put("RefuseReason", guestReserve.getRefuseReason());
                            values.put("QRCodeUrl", guestReserve.getQRCodeUrl());
                            values.put("UpdateTime", TimeUtil.dateTimeToTimeStamp(guestReserve.getUpdateTime()));
                            dbHelper.Insert(values, "GuestMessage");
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
            }
        }).start();
    }

    //建筑管理点击事件控制
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_building_reserve:
                {
                    Intent intent = new Intent(getActivity(), BuildingReserveList.class);
                    startActivity(intent);
                    MyApplication.CleanConsoleText("访客预约");

                }

                break;
            case R.id.ll_building_approve:
                {
                    Intent intentApproveList = new Intent(getActivity(), BuildingApproveList.class);
                    startActivity(intentApproveList);
                    MyApplication.CleanConsoleText("访客审批");
                }

                break;
            //显示当前用户的二维码
            case R.id.ll_building_mycode:
            {
                Intent intentMyQRCode = new Intent(getActivity(), BuildingQRCode.class);
                startActivity(intentMyQRCode);
            }

            break;
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        @SuppressLint({"HandlerLeak", "SimpleDateFormat", "ShowToast"})
        public void handleMessage(android.os.Message msg) {
            // A load that ends after this fragment has left its activity shows nothing.
            if (getActivity() == null) {
                return;
            }
            // Message 1 redraws the list, message 2 reports a failed request, and message 3 picks
            // the visible state from a row count in arg1.
            switch (msg.what) {
                case 1:
                    // A failed carousel load sends message 1 without a list.
                    if (msg.obj != null) {
                        listGuestReserves = (List<GuestReserve>) msg.obj;
                    }
                    LoadItemToView(false);
                    ProgressDialogUtil.dismiss(); //获取预约后不显示进度框
                    break;
                case 2:
                    //网络请求失败的情况
                    Toast.makeText(getActivity(),getString(R.string.NetWorkMessage),
                            Toast.LENGTH_SHORT).show();
                    ProgressDialogUtil.dismiss();
                    break;
                case 3:
                    // arg1 is the number of drawn rows. For example, 5 rows call
                    // visibilityControl(1) to show the list, and 0 rows call visibilityControl(0)
                    // to show the empty text.
                    if(msg.arg1 >= 1){
                        visibilityControl(1);
                    }else{
                        visibilityControl(0);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    //加载预约记录到ListView
    private void LoadItemToView(Boolean queryDB) {

        listItem = new ArrayList<HashMap<String, Object>>();
        if(queryDB){
            listGuestReserves = GetGuestReserveList();
        }

        if (listGuestReserves != null) {

            //将list里面的元素反向放置，实现时序排序（反向的是副本，重画时顺序不变）
            // 生成动态数组，并且转载数据
            // 在这里绑定数据
            List<GuestReserve> rows = new ArrayList<GuestReserve>(listGuestReserves);
            Collections.reverse(rows);
            for (GuestReserve guestReserve : rows) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("GuestReserveId", guestReserve.getId());
                map.put("ApplyDate", TimeUtil.convertShortDate(guestReserve.getApplyForTime()));
                map.put("ReserveDate", TimeUtil.convertShortDate(guestReserve.getAccessTime()));
                map.put("Building", guestReserve.getToBuildingName());
                map.put("Company", guestReserve.getToCustomerName());
                // Approval states "0", "1" and "2" map to three status labels. Any other value
                // leaves the Status key unset for that row.
                if (guestReserve.getApprovalState().equals("0")) {
                    map.put("Status", "未审批");
                } else if (guestReserve.getApprovalState().equals("1")) {
                    map.put("Status", "审批通过");
                } else if (guestReserve.getApprovalState().equals("2")) {
                    map.put("Status", "拒绝通过");
                }

                listItem.add(map);

                // Each pass builds an adapter over the shared listItem, so after the last pass the
                // list shows every row. With zero rows no adapter is set, but the message 3 below
                // hides the list.
                listItemAdapter = new SimpleAdapter(getActivity(), listItem,
                        R.layout.building_reserve_list_item, new String[] { "ApplyDate",
                        "ReserveDate", "Building", "Company", "Status", "GuestReserveId" }, new int[] {
                        R.id.txtApplyDate, R.id.txtReserveDate, R.id.txtBuilding,
                        R.id.txtCompany, R.id.txtStatus, R.id.txtGuestReserveId });

                //--在一切都完成后，提交
                viewHomeGuestReserve.setAdapter(listItemAdapter);
                //--为ListView增加事件
                viewHomeGuestReserve.setOnItemClickListener(new OnItemClickListenerImpl());

            }

            // Sends the count of drawn rows, for example 0 after an empty table read, so the
            // handler can choose between the list and the empty text.
            Message message = new Message();
            message.what = 3;
            message.arg1 = listItem.size();
            mHandler.sendMessage(message);

        }
    }

    //--显示列表事件辅助类
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) parent.getAdapter().getItem(position);
            for (GuestReserve item : listGuestReserves) {
                if (item.getId().equals(map.get("GuestReserveId"))) {
                    Intent intent = new Intent(getActivity(), ReserveInfo.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("guestReserve", item);
                    bundle.putString("Type", "1");
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

            }
        }
    }

    /**
     * Reads the rows stored for the current phone number and turns their timestamps back into
     * date-time strings. It returns an empty list, never null, when the cursor is null or empty,
     * so LoadItemToView still reports zero rows. The cursor is closed on both paths.
     */
    public List<GuestReserve> GetGuestReserveList() {
        // 从数据表中获取预约列表
        DBHelper dbHelper = new DBHelper(getActivity().
                getApplicationContext());
        Cursor cur = dbHelper.Query(
                "select * from GuestMessage where FromPhoneNo = ? ",
                new String[]{phoneNo});
        List<GuestReserve> list = new ArrayList<GuestReserve>();
        if ((cur != null) && (cur.getCount() > 0)) {
            GuestReserve guest;
            while (cur.moveToNext()) {
                guest = new GuestReserve();
                guest.setId(cur.getString(cur.getColumnIndex("ID")));
                guest.setFromUserID(cur.getString(cur.getColumnIndex("FromUserID")));
                guest.setFromUserName(cur.getString(cur.getColumnIndex("FromUserName")));
                guest.setFromPhoneNo(cur.getString(cur.getColumnIndex("FromPhoneNo")));
                guest.setToUserID(cur.getString(cur.getColumnIndex("ToUserID")));
                guest.setToUserName(cur.getString(cur.getColumnIndex("ToUserName")));
                guest.setToPhoneNo(cur.getString(cur.getColumnIndex("ToPhoneNo")));
                guest.setApplyForTime(TimeUtil.timeStampToDateTime(cur.getString(cur
                        .getColumnIndex("ApplyForTime"))));
                guest.setAccessTime(TimeUtil.timeStampToDateTime(cur.getString(cur
                        .getColumnIndex("AccessTime"))));
                guest.setNote(cur.getString(cur.getColumnIndex("Note")));
                guest.setToBuildingID(cur.getString(cur.getColumnIndex("ToBuildingID")));
                guest.setToBuildingName(cur.getString(cur.getColumnIndex("ToBuildingName")));
                guest.setToCustomerID(cur.getString(cur.getColumnIndex("ToCustomerID")));
                guest.setToCustomerName(cur.getString(cur.getColumnIndex("ToCustomerName")));
                guest.setAddress(cur.getString(cur.getColumnIndex("Address")));
                guest.setApprovalState(cur.getString(cur.getColumnIndex("ApprovalState")));
                guest.setApprovalTime(TimeUtil.timeStampToDateTime(cur.getString(cur
                        .getColumnIndex("ApprovalTime"))));
                guest.setRefuseReason(cur.getString(cur.getColumnIndex("RefuseReason")));
                guest.setQRCodeUrl(cur.getString(cur.getColumnIndex("QRCodeUrl")));
                guest.setUpdateTime(TimeUtil.timeStampToDateTime(cur.getString(cur
                        .getColumnIndex("UpdateTime"))));
                list.add(guest);
            }
            cur.close();
            return list;
        } else {
            if (cur != null) {
                cur.close();
            }
            return list;
        }
    }

    //将Bitmap保存为文件
    public static void writeBitmapToFile(String filePath, Bitmap b, int quality) {
        FileOutputStream fos;
        BufferedOutputStream bos;
        try {
            File desFile = new File(filePath);
            fos = new FileOutputStream(desFile);
            bos = new BufferedOutputStream(fos);
            b.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * doInBackground only starts the worker thread in ThreadToWebService and returns at once. The
     * task therefore ends before the fetch does, and results come back through mHandler rather
     * than onPostExecute.
     */
    class AsyncLoadInfo extends AsyncTask<String, ImageView, String> {

        @Override
        protected String doInBackground(String... arg) {
            ThreadToWebService();
            return "";

        }
    }


}
