/*
 * Shows the account registration form and sends a registration request when the user agrees to the
 * terms. onCreate looks up every view by resource name, hides the name, ID-number and phone
 * fields, and sends every click to onClick. Registration goes ahead only when the agreement box is
 * checked. In that case the trimmed username and password go into a key-sorted map with type "1",
 * which is passed to the inherited loginGame along with request code CODE_REGISTER. Clicking the checkbox
 * also recolors and enables or disables the register button, and the help and protocol labels each
 * open their own screen.
 */
package com.melridor.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.a.MelridorApp;
import com.melridor.sdk.utils.MelridorCacheActivity;
import com.melridor.sdk.utils.MelridorMyToast;
import com.melridor.sdk.utils.MelridorResourceUtils;
import com.melridor.sdk.utils.MelridorTextUtil;

import java.util.TreeMap;

/**
 * 包名：com.melridor.sdk.ui
 * 作用：注册
 */

public class MelridorRegisterActivity extends MelridorGameSdkBaseActivity implements View.OnClickListener {
    private EditText et_register_user, et_register_pwd, et_register_name, et_register_ID_number, et_register_phone_number;
    private Button bt_register_back, bt_name_register;
    private CheckBox cb_agreement;
    private TextView tv_register_help, tv_user_protocol;
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MelridorResourceUtils.getLayoutId(this, "melridor_activity_register"));
        // Adds this screen to the list kept by MelridorCacheActivity, alongside the other SDK
        // screens that call addActivity.
        MelridorCacheActivity.addActivity(this);
        et_register_user = findViewById(MelridorResourceUtils.getId(this, "et_register_user"));
        et_register_pwd = findViewById(MelridorResourceUtils.getId(this, "et_register_pwd"));
        et_register_name = findViewById(MelridorResourceUtils.getId(this, "et_register_name"));
        et_register_ID_number = findViewById(MelridorResourceUtils.getId(this, "et_register_ID_number"));
        et_register_phone_number = findViewById(MelridorResourceUtils.getId(this, "et_register_phone_number"));
        bt_register_back = findViewById(MelridorResourceUtils.getId(this, "bt_register_back"));
        bt_name_register = findViewById(MelridorResourceUtils.getId(this, "bt_name_register"));
        cb_agreement = findViewById(MelridorResourceUtils.getId(this, "cb_agreement"));
        tv_register_help = findViewById(MelridorResourceUtils.getId(this, "tv_register_help"));
        tv_user_protocol=findViewById(MelridorResourceUtils.getId(this, "tv_user_protocol"));


        // All five clickable views share this activity as their listener, so onClick must tell
        // them apart by id. A new clickable view needs both a listener here and a branch there.
        bt_name_register.setOnClickListener(this);
        bt_register_back.setOnClickListener(this);
        tv_register_help.setOnClickListener(this);
        cb_agreement.setOnClickListener(this);
        tv_user_protocol.setOnClickListener(this);
        // Passing true hides the three extra fields, so only the username and password are
        // collected. This screen never reads the hidden fields' values.
        setItemShow(true);

        MelridorTextUtil.setProtocolTextColor(tv_user_protocol,7,13);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including when returning from the help or protocol screen, not only
        // on first creation.
        CHDGameProxy.instance().cpCall("", 4);
    }

    /**
     * true sets the name, ID-number and phone fields to GONE, which also removes their space from
     * the layout; false makes all three VISIBLE.
     */
    private void setItemShow(boolean isSwich) {
        if (isSwich) {
            et_register_name.setVisibility(View.GONE);
            et_register_ID_number.setVisibility(View.GONE);
            et_register_phone_number.setVisibility(View.GONE);
        } else {
            et_register_name.setVisibility(View.VISIBLE);
            et_register_ID_number.setVisibility(View.VISIBLE);
            et_register_phone_number.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        // Ids are resolved by name at runtime rather than taken from compile-time constants, so an
        // if/else chain is used where a switch could not be.
        if (v.getId() == MelridorResourceUtils.getId(this, "bt_name_register")) {
            if (cb_agreement.isChecked()) {
                String username = et_register_user.getText().toString().trim();
                String password = et_register_pwd.getText().toString().trim();
                // The values are only trimmed, with no format check here, so empty strings still
                // reach loginGame.
                loginGame(getRegisterMap(username, password), MelridorApp.URL_REGISTER, MelridorApp.CODE_REGISTER);
            } else {
                MelridorMyToast.show(CHDGameProxy.application, "请您阅读并确认用户注册协议");
            }

        } else if (v.getId() == MelridorResourceUtils.getId(this, "bt_register_back")) {
            finish();

        } else if (v.getId() == MelridorResourceUtils.getId(this, "tv_register_help")) {
            mIntent.setClass(this, MelridorUserHelpActivity.class);
            startActivity(mIntent);

        } else if (v.getId() == MelridorResourceUtils.getId(this, "cb_agreement")) {
            // The click listener fires after the checkbox has toggled, so isChecked already holds
            // the new state. Checking turns the button blue and enables it; unchecking switches it
            // to the other color and disables it.
            if (cb_agreement.isChecked()) {
                bt_name_register.setBackgroundResource(MelridorResourceUtils.getColorId(this, "melriDorColorBlue"));
                bt_name_register.setEnabled(true);
            } else {
                bt_name_register.setBackgroundResource(MelridorResourceUtils.getColorId(this, "melriDorColorButton"));
                bt_name_register.setEnabled(false);
            }
        }else if (v.getId() == MelridorResourceUtils.getId(this, "tv_user_protocol")) {
            mIntent.setClass(this, MelridorUserRegisterProtocolHtmlActivity.class);
            startActivity(mIntent);
        }
    }

    //获得注册时所需要的map
    @NonNull
    private TreeMap<String, String> getRegisterMap(String username, String password) {
        // The comparator is plain String.compareTo, the same as natural ordering, so the keys come
        // out as password, type, username.
        TreeMap<String, String> map = new TreeMap<>((s, t1) -> {
            return s.compareTo(t1);
        });
        map.put("username", username);
        map.put("password", password);
        map.put("type", MelridorApp.REGISTERTYPE1);
        return map;
    }
    }
