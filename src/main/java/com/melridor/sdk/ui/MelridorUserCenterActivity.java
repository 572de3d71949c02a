/*
 * Shows the account hub and routes each button to a screen or an action. onResume rereads two
 * stored flags from MelridorFileUtils every time the screen comes back. One flag picks the bind or
 * unbind label for the phone button; the other decides whether the account-status button is shown.
 * onClick opens the password, phone, help or status screen. The exit button clears the stored
 * login files and reports a cancelled login before closing.
 */
package com.melridor.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.melridor.sdk.utils.ALog;
import com.melridor.sdk.utils.MelridorCacheActivity;
import com.melridor.sdk.utils.MelridorFileUtils;
import com.melridor.sdk.utils.MelridorResourceUtils;

/**
 * 包名：com.melridor.sdk.ui
 * 作用：用户中心
 */

public class MelridorUserCenterActivity extends MelridorGameSdkBaseActivity implements View.OnClickListener {
    private Button bt_user_center_back, bt_change_pwd, bt_bound_phone, bt_exit, bt_help_center, bt_user_status;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MelridorResourceUtils.getLayoutId(this, "melridor_activity_user_center"));
        MelridorCacheActivity.addActivity(this);
        bt_user_center_back = findViewById(MelridorResourceUtils.getId(this, "bt_user_center_back"));
        bt_change_pwd = findViewById(MelridorResourceUtils.getId(this, "bt_change_pwd"));
        bt_bound_phone = findViewById(MelridorResourceUtils.getId(this, "bt_bound_phone"));
        bt_exit = findViewById(MelridorResourceUtils.getId(this, "bt_exit"));
        bt_help_center = findViewById(MelridorResourceUtils.getId(this, "bt_help_center"));
        bt_user_status = findViewById(MelridorResourceUtils.getId(this, "bt_user_status"));

        bt_user_center_back.setOnClickListener(this);
        bt_change_pwd.setOnClickListener(this);
        bt_bound_phone.setOnClickListener(this);
        bt_exit.setOnClickListener(this);
        bt_help_center.setOnClickListener(this);
        bt_user_status.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading here rather than in onCreate makes the label update after returning from the
        // bound-phone screen. The key, including its trailing space, must match exactly the key
        // used when the value was written.
        String isTel = MelridorFileUtils.readFile(this, "istel ");//获取手机是否绑定的状态值
        // "2" selects the unbind label; any other value, including null, shows the bind label.
        // Both labels open the same MelridorBoundPhoneActivity.
        if ("2".equals(isTel)) {
            bt_bound_phone.setText("解除绑定手机");

        } else {
            bt_bound_phone.setText("绑定手机");
        }
        String userStatus = MelridorFileUtils.readFile(this, "isaccount ");
        // An empty or missing value leaves the button's visibility as the layout or a previous
        // resume set it. MelridorUserStatusActivity writes "isaccount " after a successful bind, so
        // a stored "2" hides this entry on return.
        if (!TextUtils.isEmpty(userStatus)){
            ALog.e("userStatus:::"+userStatus);
            if ("2".equals(userStatus)) {
                bt_user_status.setVisibility(View.GONE);
            } else bt_user_status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        if (v.getId() == MelridorResourceUtils.getId(this, "bt_user_center_back")) {
            finish();
        } else if (v.getId() == MelridorResourceUtils.getId(this, "bt_change_pwd")) {
            mIntent.setClass(this, MelridorChangePWDActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == MelridorResourceUtils.getId(this, "bt_bound_phone")) {
            mIntent.setClass(this, MelridorBoundPhoneActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == MelridorResourceUtils.getId(this, "bt_exit")) {
            // Logout deletes the stored key and logging-status files, then calls loginCancel on
            // the listener inherited from the base activity before closing.
            MelridorFileUtils.deleteFile(getApplication(), "chudongkey");
            MelridorFileUtils.deleteFile(getApplication(), "SDKloggingStatus");
            mMelridorLoginCallBackListener.loginCancel();
            finish();
        } else if (v.getId() == MelridorResourceUtils.getId(this, "bt_help_center")) {
            mIntent.setClass(this, MelridorUserHelpActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == MelridorResourceUtils.getId(this, "bt_user_status")) {
            mIntent.setClass(this, MelridorUserStatusActivity.class);
            startActivity(mIntent);
        }
    }
}
