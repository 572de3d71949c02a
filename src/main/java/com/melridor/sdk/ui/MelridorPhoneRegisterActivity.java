/*
 * Runs a phone registration screen: a valid-looking number can request a code through initData,
 * and registering requires the agreement box, a valid number and a non-empty code before loginGame
 * is called. Both request maps are TreeMaps in natural key order. Ticking the agreement box
 * switches the register button's colour and enabled state.
 */
package com.melridor.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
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

import java.util.Comparator;
import java.util.TreeMap;

/**
 * 手机快速登录页面
 */

public class MelridorPhoneRegisterActivity extends MelridorGameSdkBaseActivity implements View.OnClickListener{
	private String url;
	private Button bt_phone_register_back, bt_send_auch_code, bt_phone_register;
	private EditText et_register_phone, et_login_verification_code;
	private TextView tv_register_help, tv_user_protocol, tv_register;
	private CheckBox cb_agreement;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MelridorResourceUtils.getLayoutId(this, "melridor_activity_phone_register"));
		MelridorCacheActivity.addActivity(this);
		et_register_phone = findViewById(MelridorResourceUtils.getId(this, "et_register_phone"));
		et_login_verification_code = findViewById(MelridorResourceUtils.getId(this, "et_login_verification_code"));
		bt_send_auch_code = findViewById(MelridorResourceUtils.getId(this, "bt_send_auch_code"));
		bt_phone_register = findViewById(MelridorResourceUtils.getId(this, "bt_phone_register"));
		bt_phone_register_back = findViewById(MelridorResourceUtils.getId(this, "bt_phone_register_back"));
		tv_register_help = findViewById(MelridorResourceUtils.getId(this, "tv_register_help"));
		tv_user_protocol=findViewById(MelridorResourceUtils.getId(this, "tv_user_protocol"));
		tv_register=findViewById(MelridorResourceUtils.getId(this, "tv_register"));
		cb_agreement=findViewById(MelridorResourceUtils.getId(this, "cb_agreement"));
		bt_phone_register_back.setOnClickListener(this);
		bt_send_auch_code.setOnClickListener(this);
		bt_phone_register.setOnClickListener(this);
		tv_register_help.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		cb_agreement.setOnClickListener(this);
		tv_user_protocol.setOnClickListener(this);
		MelridorTextUtil.setProtocolTextColor(tv_user_protocol,7,13);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible again, so cpCall("", 3) repeats after
		// returning from the help, register or protocol screens.
		CHDGameProxy.instance().cpCall("", 3);
	}

	@Override
	public void onClick(View v) {
		// One Intent is reused by the navigation branches through setClass; phone and code are
		// read and trimmed on every click, even for branches that ignore them.
		Intent intent = new Intent();
		String phone = et_register_phone.getText().toString().trim();
		String authentication_code = et_login_verification_code.getText().toString().trim();
		int id = v.getId();
		if (id == MelridorResourceUtils.getId(this, "bt_send_auch_code")) {
			// The number is checked before any request; an invalid one only shows a toast. The
			// send button itself is passed along to initData.
			if (MelridorTextUtil.isMobileNO(phone)) {
				initData(getSendPhoneCodeParamsMap(phone),MelridorApp.URL_SEND_CODE_REGISTER,MelridorApp.CODE_SEND_CODE_REGISTER,bt_send_auch_code);
			} else {
				MelridorMyToast.show(CHDGameProxy.application,"请检查您输入的手机号是否有误!");
			}

		} else if (id == MelridorResourceUtils.getId(this, "bt_phone_register")) {
			// With the agreement box unchecked, a register click does nothing and shows no
			// message.
			if(cb_agreement.isChecked()){
				// The same message covers both an invalid number and an empty code.
				if (!MelridorTextUtil.isMobileNO(phone) || TextUtils.isEmpty(authentication_code)) {
					MelridorMyToast.show(CHDGameProxy.application,"请检查您输入的手机号是否有误!");
				} else {
					loginGame(getPhoneCodeRegisterMap(phone), MelridorApp.URL_PHONE_CODE_REGISTER,MelridorApp.CODE_PHONE_CODE_REGISTER);
				}
			}
		} else if (id == MelridorResourceUtils.getId(this, "tv_register_help")) {
			intent.setClass(this, MelridorUserHelpActivity.class);
			startActivity(intent);
		} else if (id == MelridorResourceUtils.getId(this, "tv_register")) {
			intent.setClass(this, MelridorRegisterActivity.class);
			startActivity(intent);
		} else if (id == MelridorResourceUtils.getId(this, "bt_phone_register_back")) {
			finish();
		}else if (id == MelridorResourceUtils.getId(this, "cb_agreement")) {
			// A CheckBox toggles before its click listener runs, so isChecked already reflects the
			// new state here.
			if(cb_agreement.isChecked()){
				bt_phone_register.setBackgroundResource(MelridorResourceUtils.getColorId(this, "melriDorColorBlue"));
				bt_phone_register.setEnabled(true);
			}else{
				bt_phone_register.setBackgroundResource(MelridorResourceUtils.getColorId(this, "melriDorColorButton"));
				bt_phone_register.setEnabled(false);
			}

		}else if (id == MelridorResourceUtils.getId(this, "tv_user_protocol")) {
			intent.setClass(this, MelridorUserRegisterProtocolHtmlActivity.class);
			startActivity(intent);

		}
	}
	@NonNull
    private TreeMap<String, String> getPhoneCodeRegisterMap(String phone) {
		TreeMap<String, String> paramsMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
		String authentication_code = et_login_verification_code.getText().toString().trim();
		paramsMap.put("tel", phone);
		paramsMap.put("code", authentication_code);
		return paramsMap;
	}
	@NonNull
    private TreeMap<String, String> getSendPhoneCodeParamsMap(String phone) {
		TreeMap<String, String> paramsMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
		paramsMap.put("tel", phone);
		return paramsMap;
	}
}
