/*
 * Displays the customer service layout, adds itself to MelridorCacheActivity's list, and does
 * nothing else but close when its back button is pressed.
 */
package com.melridor.sdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melridor.sdk.utils.MelridorCacheActivity;
import com.melridor.sdk.utils.MelridorResourceUtils;

/**
 * 包名：com.melridor.sdk.ui
 * 作用：客服中心
 */

public class MelridorUserHelpActivity extends MelridorGameSdkBaseActivity{
    private Button bt_help_back;
    private TextView tv_qq, tv_wx, tv_telephone_number;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MelridorResourceUtils.getLayoutId(this, "melridor_activity_user_help"));
        MelridorCacheActivity.addActivity(this);
        tv_qq=findViewById(MelridorResourceUtils.getId(this,"tv_qq"));
        tv_wx=findViewById(MelridorResourceUtils.getId(this,"tv_wx"));
        tv_telephone_number=findViewById(MelridorResourceUtils.getId(this,"tv_telephone_number"));
        bt_help_back=findViewById(MelridorResourceUtils.getId(this,"bt_help_back"));
        bt_help_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
