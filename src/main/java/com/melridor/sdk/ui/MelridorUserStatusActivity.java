/*
 * Binds the current account to a username and password, then reports login and payment results
 * back to the game. The launching intent supplies the uid, the username and a pay flag. The bind
 * button checks the input, then initData posts a signed, key-sorted map with the stored key sent
 * as a cookie. On a success status, the new key and account flag are stored and loginListener
 * runs. loginListener is the single exit path, shared with the back button and system back, that
 * fires the callbacks and finishes.
 */
package com.melridor.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.a.MelridorApp;
import com.melridor.sdk.bean.MelridorLoginResponse;
import com.melridor.sdk.bean.MelridorUserInfo;
import com.melridor.sdk.callback.MelridorDialogCallback;
import com.melridor.sdk.utils.MelridorCacheActivity;
import com.melridor.sdk.utils.MelridorFileUtils;
import com.melridor.sdk.utils.MelridorMyToast;
import com.melridor.sdk.utils.MelridorParamsUtils;
import com.melridor.sdk.utils.MelridorResourceUtils;
import com.melridor.sdk.utils.MelridorTextUtil;
import com.lzy.okgo.OkGo;

import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 包名：com.melridor.sdk.ui
 */

public class MelridorUserStatusActivity extends MelridorGameSdkBaseActivity implements View.OnClickListener {
    private Button bt_user_status_back, bt_user_status_bound;
    private EditText et_user_status_name, et_user_status_pwd;
    private TextView tv_user_status_help;
    private String uid;
    private String username;
    private boolean pay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MelridorResourceUtils.getLayoutId(this, "melridor_activity_user_status"));
        MelridorCacheActivity.addActivity(this);
        bt_user_status_back = findViewById(MelridorResourceUtils.getId(this, "bt_user_status_back"));
        bt_user_status_bound = findViewById(MelridorResourceUtils.getId(this, "bt_user_status_bound"));
        et_user_status_name = findViewById(MelridorResourceUtils.getId(this, "et_user_status_name"));
        et_user_status_pwd = findViewById(MelridorResourceUtils.getId(this, "et_user_status_pwd"));
        tv_user_status_help = findViewById(MelridorResourceUtils.getId(this, "tv_user_status_help"));
        bt_user_status_back.setOnClickListener(this);
        bt_user_status_bound.setOnClickListener(this);
        tv_user_status_help.setOnClickListener(this);
        Intent intent = getIntent();
        // Missing string extras come back as null, and pay defaults to false when absent.
        uid = intent.getStringExtra("uid");
        username = intent.getStringExtra("username");
        pay = intent.getBooleanExtra("pay",false);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent=new Intent();
        if (id == MelridorResourceUtils.getId(this, "bt_user_status_back")) {
            loginListener();

        } else if (id == MelridorResourceUtils.getId(this, "bt_user_status_bound")) {
            String name = et_user_status_name.getText().toString().trim();
            String password = et_user_status_pwd.getText().toString().trim();
            if (!MelridorTextUtil.isUsernameNO(name) || !MelridorTextUtil.isPassword(password)) {
                MelridorMyToast.show(CHDGameProxy.application, "请检查您输入的账户和密码样式是否正确");
            }else {
                initData(name,password);
            }
        } else if (id == MelridorResourceUtils.getId(this, "tv_user_status_help")) {
            intent.setClass(this,MelridorUserHelpActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Reports loginSucced when at least one of uid or username is non-empty, then paySucced when
     * pay is set, then finishes. After a successful upgrade the reported values are the account
     * the server answered; otherwise they come from the launching intent.
     */
    final void loginListener(){
        if (!TextUtils.isEmpty(uid)||!TextUtils.isEmpty(username)){
            MelridorUserInfo userInfo=new MelridorUserInfo();
            userInfo.uid=uid;
            userInfo.username=username;
            mMelridorLoginCallBackListener.loginSucced(userInfo);
        }
        if (pay){
            mMelridorPayCallbackListener.paySucced();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back delivers the same callbacks as the on-screen back button.
        super.onBackPressed();
        loginListener();
    }

    private void initData(String username, String password) {
        // Sorted keys make getSign see password before username. The sign entry is added only
        // after it is computed, so it is not part of its own input.
        TreeMap<String, String> map = new TreeMap<>((s, t1) -> {
            return s.compareTo(t1);
        });
        map.put("username", username);
        map.put("password", password);
        String sign = MelridorParamsUtils.getSign(map);
        map.put("sign", sign);
        // The stored key goes in a "user" cookie, or an empty string when none is stored. The
        // cookie is set before the post so that the request carries it.
        creatCookie("user", MelridorFileUtils.readFile(this, "chudongkey") == null ? "" : MelridorFileUtils.readFile(this, "chudongkey"), MelridorApp.URL_USER_STATUS);
        // The tag groups this request in OkGo so it can be cancelled by that tag.
        OkGo.<MelridorLoginResponse>post(MelridorApp.URL_USER_STATUS).tag(MelridorApp.CODE_USER_STATUS)
                .params(map)
                .execute(new MelridorDialogCallback<MelridorLoginResponse>(this) {
                    @Override
                    public void onSuccess(MelridorLoginResponse melridorLoginResponse, Call call, Response response) {
                        // The server message is shown whatever the status; only status 0 counts as
                        // success. The new signkey replaces the key used in the cookie, and the
                        // isaccount value is what MelridorUserCenterActivity reads to hide its
                        // status button.
                        MelridorMyToast.show(CHDGameProxy.application, melridorLoginResponse.msg);
                        if (melridorLoginResponse.status==0){
                            MelridorUserInfo melridorUserInfo=new MelridorUserInfo();
                            melridorUserInfo.uid=melridorLoginResponse.data.uid;
                            melridorUserInfo.username=melridorLoginResponse.data.username;
                            uid=melridorUserInfo.uid;
                            MelridorUserStatusActivity.this.username=melridorUserInfo.username;
                            MelridorFileUtils.writeFile(MelridorUserStatusActivity.this, "chudongkey", melridorLoginResponse.data.signkey);
                            MelridorFileUtils.writeFile(MelridorUserStatusActivity.this, "isaccount ", melridorLoginResponse.data.isaccount+"");
                            loginListener();
                        }
                    }
                });
    }
}
