/*
 * Edits one user field. The caller passes the current value, the user ID and the field name as
 * extras, and the save button sends the edited text to the UpdateUserInfo service on a worker
 * thread. mHandler receives the outcome. On success it returns the new text to the caller with
 * RESULT_OK; on a "-1" reply it shows a network-failure toast and keeps the screen open.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvitra.zhly.R;
import com.lorvitra.zhly.utils.CommonUtil;

public class PersonInfoModify extends Activity {

    private String userinfo;
    /**
     * Read when save is tapped. The same value is sent to the service and returned to the caller
     * under the finish extra.
     */
    private String txtValue;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @SuppressLint({"HandlerLeak", "ShowToast"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    Toast.makeText(PersonInfoModify.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Intent intent = new Intent(PersonInfoModify.this, PersonInfo.class);
                    intent.putExtra("finish", txtValue);
                    setResult(RESULT_OK, intent);
                    finish();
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
        setContentView(R.layout.myprofile_personinfo_modify);

        // The starting intent must carry extras. value fills the editor, and id and fieldName are
        // sent to the service.
        final Bundle bunde = getIntent().getExtras();
        final EditText txtEditText = (EditText) findViewById(R.id.person_modify);
        txtEditText.setText(bunde.getString("value"));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller never gets RESULT_OK from this
                // path.
                finish();
                onBackPressed();
            }
        });
        findViewById(R.id.change_building).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read on the tap, before the worker starts, so the value sent and the value
                // returned are the same even if the text changes later.
                txtValue = txtEditText.getText().toString();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // filedName is the parameter name passed to the service exactly as written
                        // here.
                        String[] parameter = {"userID", "filedName", "value"};
                        String[] parameterValue = {bunde.getString("id"), bunde.getString("fieldName"), txtValue};
                        userinfo = CommonUtil.callWebService(getApplicationContext(), "UpdateUserInfo", parameter, parameterValue);
                        // A null reply posts no message, so the screen stays open and shows
                        // nothing.
                        if (userinfo != null) {
                            if (userinfo.equals("-1")) // 更新失败
                            {
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            } else // 更新成功
                            {
                                Message message = new Message();
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                }).start();
            }
        });

    }


}
