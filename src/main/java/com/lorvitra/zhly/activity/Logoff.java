/*
 * Closes the signed-in user's account in two steps: a code is sent through the "SendNo" web
 * service, and then the phone number, password and code are sent to "PhoneOff". Each call runs on
 * a worker thread and reports to the UI through mHandler with codes 1 to 5. On success
 * unBindAccount clears the stored user, unbinds the push account, reports the device through
 * "UpDeviceNoAndroid", clears the "phoneNo" preferences and reopens Login with name "logoff".
 * TimeCount blocks the code button for 60 seconds after a code is sent and shows the seconds left;
 * it is built in init from onCreate, before any code can be requested.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.lorvitra.zhly.MyPublicActivity;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.ResultInfo;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.ProgressDialogUtil;
import com.lorvitra.zhly.utils.TipsUtil;

/**
 * 注销界面
 */
public class Logoff extends MyPublicActivity implements View.OnClickListener {
    //推送服务
    private CloudPushService mPushService;

    /**
     * Raw "PhoneOff" reply, assigned on the worker thread.
     */
    private String result;
    /**
     * Parsed "PhoneOff" reply, assigned before message 3 is sent so the handler can show its
     * message.
     */
    private ResultInfo resultInfo;
    /**
     * Loaded in onCreate and used again in unBindAccount for the phone number sent with the device
     * update.
     */
    private UserInfo userInfo;

    /**
     * Created on the main thread, so each case can safely touch views; each case dismisses the
     * progress dialog opened in onClick.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //网络异常
                    ProgressDialogUtil.dismiss();
                    TipsUtil.showMessage(Logoff.this, getString(R.string.NetWorkMessage));
                    break;
                case 2:
                    //注销成功，解绑
                    ProgressDialogUtil.dismiss();
                    // The "logoff" text is forwarded to Login, whose onCreate then shows the
                    // logoff message.
                    unBindAccount("logoff");
                    break;
                case 3:
                    //注销失败
                    ProgressDialogUtil.dismiss();
                    TipsUtil.showMessage(Logoff.this, resultInfo.getResultInfo());
                    break;
                case 4:
                    //验证码发送成功
                    ProgressDialogUtil.dismiss();
                    TipsUtil.showShortMessage(getApplicationContext(), "验证码发送成功！");
                    break;
                case 5:
                    //验证码发送失败
                    ProgressDialogUtil.dismiss();
                    TipsUtil.showShortMessage(getApplicationContext(), "验证码发送失败！");
                    break;
                default:
                    break;
            }
        }
    };

    //按钮失效倒计时
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.logoff);
        findViewById(R.id.btn_logoff_code).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_logoff_Sunbmit).setOnClickListener(this);

        // Obtained once here and used only by unBindAccount.
        mPushService = PushServiceFactory.getCloudPushService();

        // 获取用户信息
        userInfo = CommonUtil.getUserInfo(getApplicationContext());
        ((TextView) findViewById(R.id.txt_logoff_phoneno)).setText("当前手机号：" + userInfo.getPhoneNo());
        ((EditText) findViewById(R.id.tv_logoff_phoneno)).setText(userInfo.getPhoneNo());

        // init creates timeCount, which SendCode starts after a successful send.
        init();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                onBackPressed();
                break;
            case R.id.btn_logoff_code:
                // Only emptiness is checked; the progress dialog is opened before SendCode starts
                // its thread.
                String phoneNo = ((EditText) findViewById(R.id.tv_logoff_phoneno)).getText().toString();
                if (phoneNo.equals("")) {
                    TipsUtil.showMessage(this, "请输入手机号码！");
                    return;
                }
                //发送验证码
                ProgressDialogUtil.showProgress(Logoff.this, "正在发送验证码，请稍后...");

                SendCode(phoneNo);
                break;
            case R.id.btn_logoff_Sunbmit:
                // 手机号码
                phoneNo = ((EditText) findViewById(R.id.tv_logoff_phoneno)).getText().toString();
                // 密码
                String pwd = ((EditText) findViewById(R.id.tv_logoff_pwd)).getText().toString();
                // 验证码
                String code = ((EditText) findViewById(R.id.tv_logoff_code)).getText().toString();

                // 验证
                if (phoneNo.equals("")) {
                    // Checks run in the order phone, code, password, and each failure returns
                    // before the progress dialog opens.
                    TipsUtil.showMessage(this, "请输入手机号码！");
                    return;
                } else if (code.equals("")) {
                    TipsUtil.showMessage(this, "请输入验证码！");
                    return;
                } else if (pwd.equals("")) {
                    TipsUtil.showMessage(this, "请输入密码！");
                    return;
                }
                //注销
                ProgressDialogUtil.showProgress(Logoff.this, "正在注销，请稍后...");
                Logoff(phoneNo, pwd, code);
                break;
            default:
                break;
        }
    }

    private void SendCode(final String phoneNo) {
        new Thread(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                // The trailing commas still give single-element arrays, pairing "phoneNo" with the
                // entered number.
                String[] para = {"phoneNo",};
                String[] paraValue = new String[]{phoneNo,};
                //调用webservice发送验证码
                String result = CommonUtil.callWebService(getApplicationContext(), "SendNo", para, paraValue);
                if (result.equals("-1")) {
                    // 没有连接到网络
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } else {
                    // Only the exact reply "true" counts as sent; any other reply except "-1"
                    // leads to code 5.
                    if(result.equals("true")){
                        //开始计时
                        timeCount.start();
                        Message msg = new Message();
                        msg.what = 4;
                        mHandler.sendMessage(msg);
                    }else{
                        Message msg = new Message();
                        msg.what = 5;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    private void Logoff(final String phoneNo, final String pwd, final String code) {
        new Thread(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                // 0、传入参数
                String[] parameter = {"phoneNo", "password", "code"};
                String[] parameterValue = new String[]{phoneNo, pwd, code};

                // 1、调用接口
                result = CommonUtil.callWebService(getApplicationContext(), "PhoneOff", parameter,
                        parameterValue);

                // 2、获取返回值
                if (result.equals("-1")) {
                    // 没有连接到网络
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } else {
                    // 3、响应回来的结果解析
                    Gson gson = new Gson();
                    // A result of "0" means the account was closed (code 2); any other result
                    // leads to code 3, with the server's text.
                    resultInfo = gson.fromJson(result, ResultInfo.class);
                    // 4、判断注销结果
                    if (resultInfo.getResult().equals("0")) {
                        // 注销成功
                        Message msg = new Message();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    } else {
                        // 注销失败
                        Message msg = new Message();
                        msg.what = 3;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    public void unBindAccount(final String text) {
        // Unbinding starts only when clearUserInfo returns true; otherwise the failure message
        // appears and the push service is not contacted.
        if (CommonUtil.clearUserInfo(getApplicationContext())) {
            // 解绑推送账号
            mPushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    // The device ID is read from the "DeviceId" file under "androidID", defaulting
                    // to "none".
                    String deviceNo = getApplicationContext().getSharedPreferences("DeviceId", MODE_PRIVATE).getString("androidID", "none");

                    //更改Device表
                    String[] para = {"phoneNo", "deviceNo", "state"};
                    // The device row is reported with state "1", and the reply is only logged, so
                    // a failed update does not stop the logout.
                    String[] paraValue = new String[]{userInfo.getPhoneNo(), deviceNo, "1"};
                    String showMessageString = CommonUtil.callWebService(getApplicationContext(), "UpDeviceNoAndroid", para, paraValue);
                    Log.v("showMessageString", "" + showMessageString);
                    // Login is started before the stored phone number is cleared and this screen
                    // finishes.
                    Intent intent = new Intent(getApplicationContext(), Login.class);
                    intent.putExtra("name", text);
                    startActivity(intent);
                    // Removes the phone number and id that Login.saveUserInfo wrote to the
                    // "phoneNo" file.
                    SharedPreferences spphoneNo = getApplicationContext().getSharedPreferences("phoneNo", MODE_PRIVATE);
                    SharedPreferences.Editor editorPhoneNo = spphoneNo.edit();
                    editorPhoneNo.clear();
                    editorPhoneNo.commit();
                    finish();
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    TipsUtil.showMessage(getApplicationContext(), "退出失败!");
                }
            });
        } else {
            TipsUtil.showMessage(getApplicationContext(), "退出失败!");
        }
    }

    /**
     * 初始化
     */
    private void init() {
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 60000 ms in total with 1000 ms ticks gives about sixty one-second updates of the button.
        timeCount = new TimeCount(60000, 1000);
    }

    /**
     * 倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {    //计时完毕时触发
            // When the count ends, the button gets its original label back and can be clicked
            // again.
            Button btnCode = (Button) findViewById(R.id.btn_logoff_code);
            btnCode.setText("发送验证码");
            btnCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {  //计时过程显示
            Button btnCode = (Button) findViewById(R.id.btn_logoff_code);
            // Clickability is turned off again on every tick, so the button stays blocked for the
            // whole countdown.
            btnCode.setClickable(false);
            // Integer division drops the fraction, so 45300 ms left shows as "45".
            btnCode.setText(millisUntilFinished / 1000 + "");
        }
    }
}
