/*
 * Shows a logged-in user's QR code for one of the buildings they are registered in. onCreate reads
 * the stored id and phone number, then getUserInfo fetches the user record on a worker thread. The
 * worker posts a code to mHandler on the main thread: 1 for a network or data failure, 2 for
 * success, 3 for a server-side error. On success saveUserInfo writes the user data to several
 * SharedPreferences files, loadBuildingInfo rebuilds the building and company lists from the
 * stored contracts, and loadItemToView draws the code and labels. createQrCode keeps the code text
 * per building and user, renewing it each clock hour and bumping a one-character counter on manual
 * refresh.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.Area;
import com.lorvitra.zhly.entity.Building;
import com.lorvitra.zhly.entity.City;
import com.lorvitra.zhly.entity.Customer;
import com.lorvitra.zhly.entity.EmploymentContract;
import com.lorvitra.zhly.entity.LoginUserInfo;
import com.lorvitra.zhly.entity.Province;
import com.lorvitra.zhly.entity.ResultInfo;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.AesUtil;
import com.lorvitra.zhly.utils.BitmapUtil;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.ProgressDialogUtil;
import com.lorvitra.zhly.utils.TimeUtil;
import com.lorvitra.zhly.utils.TipsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BuildingQRCode extends Activity implements View.OnClickListener {
    /**
     * Raw service response. It is written and read only inside the worker thread started by
     * getUserInfo.
     */
    public String getUserInfoResult;
    private String userID, phoneNo;
    /**
     * Set on the worker thread before message 3 is sent, so handler case 3 can show its text.
     */
    private ResultInfo resultInfo;
    public Bitmap bitmap;
    public String message;
    /**
     * Building names in the same order as listBuildings, so a dialog index can be used directly on
     * listBuildings.
     */
    public String[] buildings;
    /**
     * Filled together with listCustomers by loadBuildingInfo, where each customer's buildingId
     * points at one entry here. Neither list is cleared, so a later load adds only building ids
     * not already present.
     */
    private List<Building> listBuildings = new ArrayList<Building>();
    private List<Customer> listCustomers = new ArrayList<Customer>();

    /**
     * buildingId is the current selection and is also part of the preferences file name that holds
     * the QR content.
     */
    private String buildingId, buildingName, companyName;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                ProgressDialogUtil.dismiss();
                TipsUtil.showShortMessage(BuildingQRCode.this,
                        getString(R.string.NetWorkMessage));
                break;
            case 2:
                ProgressDialogUtil.dismiss();
                // saveUserInfo has already committed the contract JSON before code 2 is sent, so
                // loadBuildingInfo reads fresh data here.
                Boolean result = loadBuildingInfo();
                if (result) {
                    if (listBuildings.size() > 0) {
                        buildings = new String[listBuildings.size()];
                        for (int i = 0; i < listBuildings.size(); i++) {
                            buildings[i] = listBuildings.get(i).getName();
                        }

                        findViewById(R.id.QRCodeText).setVisibility(
                                View.GONE);
                        findViewById(R.id.myQRCodeLayout).setVisibility(
                                View.VISIBLE);
                        // Defaults to the first building; passing false lets createQrCode reuse
                        // stored content that is still valid.
                        buildingId = listBuildings.get(0).getId();
                        loadItemToView(false);
                    }
                } else {
                    findViewById(R.id.QRCodeText).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.myQRCodeLayout).setVisibility(
                            View.GONE);
                    TipsUtil.showMessage(BuildingQRCode.this,
                            "您未在任何大楼内登记");
                }
                break;
            case 3:
                ProgressDialogUtil.dismiss();
                // 根据返回值提示用户
                TipsUtil.showMessage(BuildingQRCode.this,
                        resultInfo.getResultInfo());
                break;
            }
        }
    };

    /** 当前类创建方法 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.building_myqrcode);

        // A value of "none" is treated below as not logged in, and no network call is made.
        userID = CommonUtil.getLoginInfoToField(BuildingQRCode.this, "id");
        phoneNo = CommonUtil
                .getLoginInfoToField(BuildingQRCode.this, "phoneNo");

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.change_building).setOnClickListener(this);
        findViewById(R.id.myQrCode).setOnClickListener(this);
        if (userID.equals("none")) {
            TextView textView = (TextView) findViewById(R.id.QRCodeText);
            textView.setVisibility(View.VISIBLE);
            textView.setText("您未登录，暂时无法查看二维码");
            findViewById(R.id.myQRCodeLayout).setVisibility(View.GONE);
            TipsUtil.showMessage(BuildingQRCode.this,
                    "您未登录，暂时无法查看二维码");
        } else {
            // The QR layout stays hidden until the handler receives code 2 with at least one
            // building.
            findViewById(R.id.QRCodeText).setVisibility(View.VISIBLE);
            findViewById(R.id.myQRCodeLayout).setVisibility(View.GONE);
            // 调用当前类的getUserInfo方法
            getUserInfo();             
        }
    }
    
    /** 获取用户信息，通过手机号 */
    private void getUserInfo() {
        // 创建一个消息对象，这个消息对象主要用来于当前类Handler()
        Message message = new Message();
        // A single Message is shared by all branches of the worker, and each branch sends it
        // exactly once.
        ProgressDialogUtil.showProgress(BuildingQRCode.this, "正在生成二维码...");
        // 创建一个线程对象
        new Thread(new Runnable() {
            /** 当前类run方法用来执行线程 */
            public void run() {
                // 创建字符数组存储参数
                String[] parameter = { "phoneNo" };
                // 创建字符数组存储参数值
                String[] parameterValue = { phoneNo };
                // 调用CommonUtils中方法，并返回json数据
                
                getUserInfoResult = CommonUtil.callWebService(
                        getApplicationContext(), "GetUserInfo", parameter,
                        parameterValue);
                // The service result "-1" is taken as a failed request.
                Log.v("", "" + getUserInfoResult);
                // 判断返回的返回值是否为-1
                if (getUserInfoResult.equals("-1")) {
                    // 如果返回值为-1，则表明请求失败，将消息对象的内容赋值为1
                    message.what = 1;
                    // 调用mHandler对象的sendMessage方法，并传递一个消息对象
                    mHandler.sendMessage(message);
                } else {
                    // 创建一个gson对象(gson主要是用来使用解析josn数据)
                    Gson gson = new Gson();
                    // 解析json数据
                    resultInfo = gson.fromJson(getUserInfoResult,
                            ResultInfo.class);
                    // 判断解析后状态编码
                    if (resultInfo.getResult().equals("0")) {
                        // 解析json数据
                        LoginUserInfo loginUserInfo = gson.fromJson(resultInfo
                                .getResultInfo(),
                                new TypeToken<LoginUserInfo>() {
                                }.getType());
                        // 获取用户信息
                        UserInfo user = loginUserInfo.getUserInfo();
                        // 判断获取的用户信息是否为空值
                        if (user != null && !user.getID().equals("")) {
                            // 调用当前类saveUserInfo方法，将数据保存到sharedPreferences
                            saveUserInfo(loginUserInfo);
                            // 通知加载大楼信息
                            message.what = 2;
                            // 调用mHandler对象的sendMessage方法，并传递一个消息对象
                            mHandler.sendMessage(message);
                        } else {
                            // 用户信息不完整，按请求失败处理
                            message.what = 1;
                            // Code 1 reuses the network-failure message for incomplete user data.
                            mHandler.sendMessage(message);
                        }
                    } else {
                        // 如果返回值不是为0，则表明查看用户信息失败，将消息对象的内容赋值为3
                        message.what = 3;
                        // 调用mHandler对象的sendMessage方法，并传递一个消息对象
                        mHandler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * Rebuilds the lists from the contract array saved by saveUserInfo, keeping only the first
     * contract per building id. For contracts (B1,C1), (B1,C2), (B2,C3) it yields buildings B1 and
     * B2, with company C1 for B1 and C3 for B2. Returns true when the array has at least one
     * element and false when it is empty.
     */
    private boolean loadBuildingInfo() {
        SharedPreferences sp_BuildingInfo = getSharedPreferences("BuildingInfo", MODE_PRIVATE);
        String buildingInfo = sp_BuildingInfo.getString("BuildingInfo", "none");
        Gson gson = new Gson();
        EmploymentContract[] eContracts = gson.fromJson(buildingInfo,
                new TypeToken<EmploymentContract[]>() {
                }.getType());
        if (eContracts.length > 0) {
            for (EmploymentContract employmentContract : eContracts) {
                boolean isAlready = false;
                for (Building build : listBuildings) {
                    if (build.getId().equals(
                            employmentContract.getBuildingID())) {
                        isAlready = true;
                        break;
                    }
                }
                if (!isAlready) {
                    Building building = new Building();
                    building.setId(employmentContract.getBuildingID());
                    building.setName(employmentContract.getBuildingName());
                    listBuildings.add(building);

                    Customer customer = new Customer();
                    customer.setId(employmentContract.getCustomerID());
                    customer.setName(employmentContract.getCustomerName());
                    customer.setBuildingId(employmentContract
                            .getBuildingID());
                    listCustomers.add(customer);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * ref is passed straight to createQrCode. The name and company are then looked up by
     * buildingId, and the time label shows the moment of rendering, not the time stored in the
     * code.
     */
    private void loadItemToView(Boolean ref) {
        // 调用CeateQrCode方法，将值转换为二维码
        createQrCode(ref);

        for (Building item : listBuildings) {
            if (item.getId().equals(buildingId)) {
                buildingName = item.getName();
            }
        }
        for (Customer item : listCustomers) {
            if (buildingId.equals(item.getBuildingId())) {
                companyName = item.getName();
                break;
            }
        }
        TextView txtPhoneNo = (TextView) findViewById(R.id.txtPhoneNo);
        txtPhoneNo.setText("手机：" + phoneNo);
        TextView txtBuilding = (TextView) findViewById(R.id.txtBuilding);
        txtBuilding.setText("大楼：" + buildingName);
        TextView txtCompany = (TextView) findViewById(R.id.txtCompany);
        txtCompany.setText("公司：" + companyName);
        TextView txtTime = (TextView) findViewById(R.id.txtTime);
        txtTime.setText(TimeUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        ImageView myQrCode = (ImageView) findViewById(R.id.myQrCode);
        myQrCode.setImageBitmap(bitmap);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        // 如果点击的是返回按钮
        case R.id.iv_back:
            // 当前类finish方法
            finish();
            onBackPressed();
            break;
        case R.id.change_building:
            // The dialog always pre-selects index 0, whatever building is currently shown.
            if (listBuildings.size() > 0) {
                new AlertDialog.Builder(this)
                        .setTitle("请选择")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(buildings, 0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // which indexes the buildings array, which mirrors
                                        // listBuildings.
                                        buildingId = listBuildings.get(which)
                                                .getId();
                                        loadItemToView(true);
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("取消", null)
                        .show();
            }else {
                TipsUtil.showMessage(BuildingQRCode.this, "您未在任何大楼内登记");
            }

            break;
        // Tapping the code image forces a refresh through createQrCode(true).
        case R.id.myQrCode:
            loadItemToView(true);
            break;
        }
    }

    /** 处理二维码 */
    @SuppressLint("SimpleDateFormat")
    public void createQrCode(Boolean ref) {
        // 用于递增刷新次数的字符序列
        String no = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // 需要将二维码生成的内容
        String str = CommonUtil.getSpToFiled(BuildingQRCode.this,
                buildingId + userID, "qrCode");
        // Stored content must be 30 characters; a non-empty value of any other length is thrown
        // away and regenerated.
        if (str.length() > 0 && str.length() != 30) {
            str = "none";
        }
        // New content is buildingId, the hour stamp yyyyMMddHH, "01A", userID, then counter "0".
        // With a 30-character total, buildingId and userID together take 16 characters.
        if (str.equals("none")) {
            // 生成新的二维码内容
            str = buildingId + TimeUtil.getCurrentDate("yyyyMMddHH") + "01A"
                    + userID + "0";
        } else if (ref) {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date DateTime;
            // 内容第8至18位为生成时间(yyyyMMddHH)
            String y = str.substring(8, 12);
            String m = str.substring(12, 14);
            String d = str.substring(14, 16);
            String h = str.substring(16, 18);
            String min = "00", sec = "00";
            String strdatetime = y + "-" + m + "-" + d + " " + h + ":" + min
                    + ":" + sec;
            try {
                DateTime = formatter.parse(strdatetime);
                String time = TimeUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
                Date dateNow = formatter.parse(time);
                long time0 = dateNow.getTime() - DateTime.getTime();
                // Example: a stamp of hour 14 gives a 14:00:00 base. At 14:59 the gap is 59
                // minutes, so days and hours are 0 and the counter advances. At 15:05 hours is 1,
                // so new content is made.
                long daysdata = time0 / (1000 * 60 * 60 * 24);
                long houesdata = time0 / (1000 * 60 * 60) - daysdata * 24;
                if (houesdata > 0 || daysdata > 0) {
                    // 超过一小时则重新生成二维码内容
                    str = buildingId + TimeUtil.getCurrentDate("yyyyMMddHH")
                            + "01A" + userID + "0";
                }else {
                    // The counter moves "0"→"1", "9"→"A", "Y"→"Z". At "Z" it stays put and a
                    // message is shown, which allows 35 refreshes within one hour stamp. A
                    // character not in the alphabet gives index -1, which restarts the counter at
                    // "0".
                    String refreshNo = str.substring(str.length() - 1);
                    if (!refreshNo.equals("Z")) {
                        int refreshIndex = no.indexOf(refreshNo, 0);
                        str = str.substring(0, str.length() - 1);
                        str += no.substring(refreshIndex + 1, refreshIndex + 2);
                    }else {
                        TipsUtil.showShortMessage(BuildingQRCode.this, "刷新太频繁，请稍后再试");
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        try {
            // 调用createImage()方法将返回结果添加到二维码中
            bitmap = BitmapUtil.createImage(AesUtil.encrypt(str, "AES_KEY_16_BYTES"), 250,
                    250);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The content is saved on every call, even when unchanged, so the next call starts from
        // what is shown now.
        SharedPreferences QrCode = getSharedPreferences(buildingId + userID, MODE_PRIVATE);
        // 获得一个对Preferences的可编辑器
        SharedPreferences.Editor et_QrCode = QrCode.edit();
        // 保存值
        et_QrCode.putString("qrCode", str);
        et_QrCode.commit();
    }

    /** 保存用户信息 */
    public void saveUserInfo(LoginUserInfo loginUserInfo) {
        UserInfo userInfo = loginUserInfo.getUserInfo();
        City city = loginUserInfo.getCity();
        Area area = loginUserInfo.getArea();
        Province province = loginUserInfo.getProvince();
        Gson gson = new Gson();
        // The contract list is turned back into JSON so loadBuildingInfo can parse it as an
        // EmploymentContract array.
        String buildingInfo = gson.toJson(loginUserInfo
                .getEmploymentContract());

        // An empty nickname falls back to the real name, and spaces are then removed from
        // whichever value is kept.
        if (userInfo.getNickName().equals("")) {
            userInfo.setNickName(userInfo.getName());
        }

        userInfo.setNickName(userInfo.getNickName().replace(" ", ""));

        SharedPreferences sp_phoneNo = getSharedPreferences("phoneNo", MODE_PRIVATE);
        // 获得一个对Preferences的可编辑器
        SharedPreferences.Editor et_phoneNo = sp_phoneNo.edit();
        // 保存值
        et_phoneNo.putString("phoneNo", userInfo.getPhoneNo());
        // Keeps the phone number and id from the server under the "phoneNo" file.
        et_phoneNo.putString("id", userInfo.getID());
        // 提交
        et_phoneNo.commit();
        CommonUtil.setUserInfo(getApplicationContext(), userInfo);

        // 获取City的sharedPreferences
        SharedPreferences sharedPreferences_City = this.getSharedPreferences(
                "City", MODE_PRIVATE);
        // 获得一个对Preferences的可编辑器
        SharedPreferences.Editor editor_City = sharedPreferences_City.edit();
        // 保存值
        editor_City.putInt("ID", city.getID());
        // City, Area and Province each get their own file holding the keys ID and Name.
        editor_City.putString("Name", city.getName());
        // 提交
        editor_City.commit();

        // 获取Area的sharedPreferences
        SharedPreferences sharedPreferences_Area = this.getSharedPreferences(
                "Area", MODE_PRIVATE);
        // 获得一个对Preferences的可编辑器
        SharedPreferences.Editor editor_Area = sharedPreferences_Area.edit();
        // 保存值
        editor_Area.putInt("ID", area.getID());
        editor_Area.putString("Name", area.getName());
        // 提交
        editor_Area.commit();

        // 获取Province的sharedPreferences
        SharedPreferences sharedPreferences_Province = this
                .getSharedPreferences("Province", MODE_PRIVATE);
        // 获得一个对Preferences的可编辑器
        SharedPreferences.Editor editor_Province = sharedPreferences_Province
                .edit();
        // 保存值
        editor_Province.putInt("ID", province.getID());
        editor_Province.putString("Name", province.getName());
        // 提交
        editor_Province.commit();

        SharedPreferences sp_BuildingInfo = getSharedPreferences("BuildingInfo",
                MODE_PRIVATE);
        // 获得一个对Preferences的可编辑器
        SharedPreferences.Editor et_BuildingInfo = sp_BuildingInfo.edit();
        // 保存值
        et_BuildingInfo.putString("BuildingInfo", buildingInfo);
        // 提交
        et_BuildingInfo.commit();
    }
}
