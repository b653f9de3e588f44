/*
 * Signs a user in by phone number and password, calling the "PhoneLogin" web service on a worker
 * thread and handing the outcome back to the UI through mHandler as message codes 1 (no
 * connection, or a reply without a usable user), 2 (success) and 3 (server-side rejection). On
 * success it fetches the avatar through "GetHeadPhotoByUserId", caches it in ImageCache under the
 * user ID, and then saveUserInfo writes the user, city, area, province and building data to
 * separate SharedPreferences files. onCreate prefills the phone field from stored preferences or
 * from registration extras, and it shows a dialog or a message depending on the "name" extra. The
 * worker thread writes loginResult and resultInfo, and the handler then reads resultInfo for code
 * 3.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvitra.zhly.MyPublicActivity;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.Area;
import com.lorvitra.zhly.entity.City;
import com.lorvitra.zhly.entity.LoginUserInfo;
import com.lorvitra.zhly.entity.Province;
import com.lorvitra.zhly.entity.ResultInfo;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.BitmapUtil;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.ImageCache;
import com.lorvitra.zhly.utils.ProgressDialogUtil;
import com.lorvitra.zhly.utils.TipsUtil;

import java.util.List;

/**
 * 登录界面
 */
public class Login extends MyPublicActivity implements View.OnClickListener {
    /**
     * Read from the input fields in onSubmitClick just before the worker thread starts, and
     * captured by that thread as the call parameters.
     */
    private String phoneNo;
    private String password;

    /**
     * Holds the raw reply of the latest web service call; it is reused for both the login reply
     * and the avatar reply, so after a successful login it holds the avatar result.
     */
    public String loginResult;
    /**
     * Parsed login reply, assigned on the worker thread before message 3 is sent so the handler
     * can show its message text.
     */
    private ResultInfo resultInfo;
    public List<UserInfo> listUserInfo;
    /**
     * Static reference to the most recently created Login screen, assigned in onCreate.
     */
    public static Login instance = null;

    /**
     * Created during activity construction on the main thread, so handleMessage runs there; each
     * handled case first dismisses the progress dialog opened by onSubmitClick.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 没有连接到网络
                    ProgressDialogUtil.dismiss();
                    TipsUtil.showShortMessage(Login.this, getString(R.string.NetWorkMessage));
                    break;
                case 2:
                    // 登录成功
                    ProgressDialogUtil.dismiss();
                    finish();
                    onBackPressed();
                    break;
                case 3:
                    // 登录失败
                    ProgressDialogUtil.dismiss();
                    // When result is not "0", the resultInfo field carries the server's
                    // explanation, shown as it is.
                    TipsUtil.showMessage(Login.this, resultInfo.getResultInfo());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        instance = this;

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_registered).setOnClickListener(this);
        findViewById(R.id.btn_forgetpsd).setOnClickListener(this);

        // Both values come from CommonUtil.getSpToFiled by file name and key; the phone number is
        // compared with "none" below to detect that nothing was stored.
        String phoneNo = CommonUtil.getSpToFiled(getApplicationContext(), "phoneNo", "phoneNo");
        String avatarPath = CommonUtil.getSpToFiled(getApplicationContext(), "avatar", "path");
        // A number stored by an earlier saveUserInfo prefills the phone field, moves focus to the
        // password field and tries to show the saved avatar.
        if (!phoneNo.equals("none")) {
            // 填充用户名
            ((EditText) findViewById(R.id.textMobileNumber)).setText(phoneNo);
            // 把光标放到密码输入框
            ((EditText) findViewById(R.id.textPassword)).setFocusable(true);
            ((EditText) findViewById(R.id.textPassword)).requestFocus();
            // 显示头像
            Bitmap avatar = BitmapUtil.getBitmap(avatarPath);
            // If no bitmap can be loaded from the saved path, the default logo in the layout
            // stays.
            if (avatar != null) {
                ((ImageView) findViewById(R.id.Login_Logo)).setImageBitmap(avatar);
            }
        }
        // 填充用户名和密码
        if (getIntent().getStringExtra("register") != null) {
            ((EditText) findViewById(R.id.textMobileNumber)).setText(getIntent().getStringExtra("phoneNo"));
            ((EditText) findViewById(R.id.textPassword)).setText(getIntent().getStringExtra("password"));
        }
        // The "name" extra picks a notice: "多方登录" opens a warning dialog, "logoff" shows the
        // logoff message; Logoff.unBindAccount passes "logoff".
        String name = getIntent().getStringExtra("name");
        if (name.equals("多方登录")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("多方登录").setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("你的账号在其他设备登录，如非本人操作，请及时更换密码")
                    .setNegativeButton("取消", null);
            // The positive button has no action of its own; pressing either button just closes the
            // dialog.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            builder.show();
        } else if (name.equals("logoff")) {
            TipsUtil.showMessage(this, "注销成功！");
        }
    }

    /**
     * 登录
     */
    public void onSubmitClick(View v) {
        // One Message is created per submit and is sent once, from whichever branch the worker
        // thread reaches.
        final Message message = new Message();
        // 取得手机号码和登录密码
        phoneNo = ((EditText) findViewById(R.id.textMobileNumber)).getText()
                .toString();
        password = ((EditText) findViewById(R.id.textPassword)).getText()
                .toString();
        // 验证手机号码是否为空
        if (phoneNo.equals("")) {
            // Checks run in order, phone number first and then password; the request starts only
            // when both fields are non-empty.
            TipsUtil.showMessage(Login.this, "手机号码不能为空！");
        } else if (password.equals("")) {
            TipsUtil.showMessage(Login.this, "密码不能为空！");
        } else {
            // The progress dialog stays up until the handler dismisses it for code 1, 2 or 3.
            ProgressDialogUtil.showProgress(this, "正在登录...");
            // Network calls run off the main thread, and their results reach the UI only through
            // mHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 0、传入参数
                    String[] parameter = {"phoneNo", "password"};
                    // Parameter names and values are matched by index, so phoneNo goes with
                    // "phoneNo" and password with "password".
                    String[] parameterValue = new String[]{phoneNo, password};

                    // 1、调用接口(登录)
                    loginResult = CommonUtil.callWebService(getApplicationContext(), "PhoneLogin", parameter,
                            parameterValue);

                    // 2、获取返回值
                    if (loginResult.equals("-1")) {
                        // 没有连接到网络
                        message.what = 1;
                        // A reply of "-1" is treated as no network connection.
                        mHandler.sendMessage(message);
                    } else {
                        Gson gson = new Gson();
                        // A result of "0" means the server accepted the login; its resultInfo
                        // field then holds a nested JSON string that is parsed a second time as
                        // LoginUserInfo.
                        resultInfo = gson.fromJson(loginResult,
                                ResultInfo.class);
                        // 3、响应回来的结果解析
                        if (resultInfo.getResult().equals("0")) {
                            LoginUserInfo loginUserInfo = gson
                                    .fromJson(
                                            resultInfo.getResultInfo(),
                                            new TypeToken<LoginUserInfo>() {
                                            }.getType());
                            UserInfo user = loginUserInfo.getUserInfo();
                            // A reply without the user or its ID gets the failure message 1.
                            if (user != null && !user.getID().equals("")) {
                                String[] param = {"userId"};
                                String[] paramValue = new String[]{user.getID()};
                                loginResult = CommonUtil
                                        .callWebService(
                                                getApplicationContext(),
                                                "GetHeadPhotoByUserId",
                                                param, paramValue);
                                // The avatar is cached only when that call did not return "-1";
                                // login goes on to succeed either way.
                                if (!loginResult.equals("-1")) {
                                    // 给用户头像赋值
                                    ImageCache.getInstance()
                                            .put(user.getID(),
                                                    BitmapUtil
                                                            .getHttpBitmap(loginResult));
                                }
                                // 存储用户信息
                                saveUserInfo(loginUserInfo);
                                // 登录成功
                                message.what = 2;
                                // saveUserInfo has already finished on the worker thread before
                                // message 2 is sent, so the stored data is in place when the
                                // screen closes.
                                mHandler.sendMessage(message);
                            } else {
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            // 登录失败
                            message.what = 3;
                            mHandler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 用户注册
     */
    public void onRegistrationClick(View v) {
        // 跳转到注册2
        Intent intent = new Intent(this, RegisterTwo.class);
        startActivity(intent);
        // Finishing Login after starting RegisterTwo means going back from registration does not
        // return to this screen.
        finish();
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(LoginUserInfo loginUserInfo) {
        // Each of these values is dereferenced below, so the parsed LoginUserInfo must contain a
        // user, city, area and province.
        UserInfo userInfo = loginUserInfo.getUserInfo();
        City city = loginUserInfo.getCity();
        Area area = loginUserInfo.getArea();
        Province province = loginUserInfo.getProvince();
        Gson gson = new Gson();
        // The employment contract is stored as a JSON string rather than as separate fields.
        String buildingInfo = gson.toJson(loginUserInfo
                .getEmploymentContract());
        // 如果昵称为空，暂用用户名作为昵称
        if (userInfo.getNickName().equals("")) {
            userInfo.setNickName(userInfo.getName());
        }
        // Spaces are removed after the fallback, so an empty nickname with name "Ab Cd" is stored
        // as "AbCd".
        userInfo.setNickName(userInfo.getNickName().replace(" ", ""));
        // 存储用户基本信息
        SharedPreferences sp_phoneNo = getSharedPreferences("phoneNo", MODE_PRIVATE);
        // The "phoneNo" file and key written here are what onCreate reads back to prefill the
        // phone field; Logoff.unBindAccount clears this file.
        SharedPreferences.Editor et_phoneNo = sp_phoneNo.edit();
        et_phoneNo.putString("phoneNo", userInfo.getPhoneNo());
        et_phoneNo.putString("id", userInfo.getID());
        // commit writes to disk synchronously, which is acceptable here because saveUserInfo runs
        // on the login worker thread.
        et_phoneNo.commit();
        // Logoff reads the full user back through CommonUtil.getUserInfo.
        CommonUtil.setUserInfo(getApplicationContext(), userInfo);
        // 存储城市
        SharedPreferences sharedPreferences_City = getSharedPreferences(
                "City", MODE_PRIVATE);
        SharedPreferences.Editor editor_City = sharedPreferences_City.edit();
        // City, area and province each get their own preferences file, using the same keys "ID"
        // and "Name".
        editor_City.putInt("ID", city.getID());
        editor_City.putString("Name", city.getName());
        editor_City.commit();
        // 存储地区
        SharedPreferences sharedPreferences_Area = getSharedPreferences(
                "Area", MODE_PRIVATE);
        SharedPreferences.Editor editor_Area = sharedPreferences_Area.edit();
        editor_Area.putInt("ID", area.getID());
        editor_Area.putString("Name", area.getName());
        editor_Area.commit();
        // 存储省份
        SharedPreferences sharedPreferences_Province = getSharedPreferences(
                "Province", MODE_PRIVATE);
        SharedPreferences.Editor editor_Province = sharedPreferences_Province.edit();
        editor_Province.putInt("ID", province.getID());
        editor_Province.putString("Name", province.getName());
        editor_Province.commit();
        // 存储楼栋信息
        SharedPreferences sharedPreferences_BuildingInfo = getSharedPreferences(
                "BuildingInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor_BuildingInfo = sharedPreferences_BuildingInfo
                .edit();
        editor_BuildingInfo.putString("BuildingInfo", buildingInfo);
        editor_BuildingInfo.commit();
    }

    @Override
    public void onClick(View view) {
        // Handles the four buttons registered in onCreate; login and registration go through their
        // public methods.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                onBackPressed();
                break;
            case R.id.btn_login:
                onSubmitClick(view);
                break;
            case R.id.btn_forgetpsd:
                // Password reset opens on top of Login without finishing it, unlike registration.
                Intent pwdIntent = new Intent(this, ResetPassword_One.class);
                startActivity(pwdIntent);
                break;
            case R.id.btn_registered:
                onRegistrationClick(view);
                break;
            default:
                break;
        }
    }
}
