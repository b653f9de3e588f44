/*
 * Shows the user's name, phone number and avatar, and sends taps on the profile rows to other
 * screens. onActivityCreated finds the views and wires the rows to onClick. onResume runs after it
 * and refills the views from the stored user info each time the page comes back to the front. The
 * userInfo field set in onResume decides whether the info and settings rows open their screens or
 * send the user to Login. Logout goes through a confirm dialog into unBindAccount, which clears
 * the stored user, unbinds the push account, reports the device to a web service and opens Login.
 */
package com.lorvitra.zhly.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lorvitra.zhly.MyApplication;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.TipsUtil;

public class MyProfile extends Fragment implements View.OnClickListener {

    /**
     * Holds the user read in the last onResume; null means nobody is logged in. onClick branches
     * on it, and unBindAccount still reads it after storage has been cleared.
     */
    private UserInfo userInfo = null;
    private TextView tvName;
    private TextView tvPhoneNo;
    private ImageView ivAvatar;
    private CloudPushService mPushService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.navmain_myprofile, viewGroup, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the user again on every resume, so coming back from PersonInfo or Login shows the
        // current name, phone and avatar. The views used here must already be set, which
        // onActivityCreated does before onResume runs.
        userInfo = CommonUtil.getUserInfo(getActivity());
        if (userInfo != null) {
            tvName.setText(userInfo.getNickName());
            tvPhoneNo.setText("手机号:" + userInfo.getPhoneNo());
            ivAvatar.setImageBitmap(CommonUtil.getAvatar(getActivity(), userInfo.getID(), true));
        } else {
            tvName.setText("未登录");
            tvPhoneNo.setText("手机号:");
            ivAvatar.setImageBitmap(CommonUtil.getAvatar(getActivity(), null, false));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MyApplication.setProfile(this);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPushService = PushServiceFactory.getCloudPushService();
        // These views are found through the activity, which works because by this callback the
        // fragment's layout is already attached to the activity's view hierarchy.
        tvName = (TextView) getActivity().findViewById(R.id.tv_profile_name);
        tvPhoneNo = (TextView) getActivity().findViewById(R.id.tv_profile_phoneNo);
        ivAvatar = (ImageView) getActivity().findViewById(R.id.iv_profile_avatar);
        getActivity().findViewById(R.id.re_profile_myinfo).setOnClickListener(this);
        getActivity().findViewById(R.id.re_profile_settings).setOnClickListener(this);
        getActivity().findViewById(R.id.re_profile_homepage).setOnClickListener(this);
        getActivity().findViewById(R.id.re_profile_about).setOnClickListener(this);
        getActivity().findViewById(R.id.re_profile_logout).setOnClickListener(this);
        // The title bar id has no case in onClick, so its taps reach default and do nothing.
        getActivity().findViewById(R.id.title_bar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 我的信息
            case R.id.re_profile_myinfo:
                // A logged-out user goes to Login with an empty name extra instead of the info
                // screen. The settings row below follows the same rule.
                if (userInfo != null) {
                    Intent intent = new Intent(getActivity(), PersonInfo.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), Login.class);
                    intent.putExtra("name", "");
                    startActivity(intent);
                }

                break;
            // 设置
            case R.id.re_profile_settings:
                if (userInfo != null) {
                    Intent settingssettings = new Intent(getActivity(), Settings.class);
                    startActivity(settingssettings);
                } else {
                    Intent login = new Intent(getActivity(), Login.class);
                    login.putExtra("name", "");
                    startActivity(login);
                }

                break;
            // 公司主页
            case R.id.re_profile_homepage:
                Intent intent1 = new Intent(getActivity(), PublicWebView.class);
                Bundle bundle = new Bundle();
                // PublicWebView gets the page to load through the url extra and its heading
                // through the title extra.
                bundle.putString("url", "http://www.homepage.example");
                bundle.putString("title", "公司主页");
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            // 关于
            case R.id.re_profile_about:
                Intent intent2 = new Intent(getActivity(), AboutInfo.class);
                startActivity(intent2);
                break;
            // 退出
            case R.id.re_profile_logout:
                // Confirmation is asked only when a user is loaded. The negative button has no
                // listener, so cancelling just closes the dialog.
                if (userInfo != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示").setIcon(android.R.drawable.ic_dialog_info).setMessage("是否确定退出？").setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unBindAccount("");
                        }
                    });
                    builder.show();
                } else {
                    TipsUtil.showMessage(getActivity(), "您未登录！");
                }

            // The logout case has no break and falls into this default, which only breaks.
            default:
                break;
        }
    }

    /**
     * Clears the stored user first. Only after the push unbind succeeds does it report the device
     * to UpDeviceNoAndroid and open Login, with text as the name extra. Either failure only shows
     * a message. A failed unbind does not restore the user that was already cleared.
     */
    public void unBindAccount(final String text) {
        // The push callback may come after the fragment was detached, so it uses this activity.
        final Activity activity = getActivity();
        if (CommonUtil.clearUserInfo(activity)) {
            mPushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    // The device ID comes from the private DeviceId preferences. If androidID was
                    // never stored, the service is sent "none" as deviceNo.
                    SharedPreferences sharedPreferences1 = activity.getSharedPreferences("DeviceId", Activity.MODE_PRIVATE);
                    // 使用getString方法获得value，注意第2个参数是value的默认值
                    String deviceNo = sharedPreferences1.getString("androidID", "none");
                    String[] para = {"phoneNo", "deviceNo", "state"};
                    // clearUserInfo receives only the activity and cannot reset this private
                    // field. So userInfo still holds the user loaded in onResume, and the
                    // logged-out phone number is still available here.
                    String[] paraValue = {userInfo.getPhoneNo(), deviceNo, "1"};
                    String showMessageString = CommonUtil.callWebService(activity, "UpDeviceNoAndroid", para, paraValue);
                    // The service reply is only logged. Login opens whatever the reply is.
                    Log.v("showMessageString", "" + showMessageString);

                    Intent intent = new Intent(activity, Login.class);
                    intent.putExtra("name", text);
                    activity.startActivity(intent);
                }

                @Override
                public void onFailed(String s, String s1) {
                    TipsUtil.showMessage(activity, "退出失败!");
                }
            });
        } else {
            TipsUtil.showMessage(activity, "退出失败!");
        }
    }


}
