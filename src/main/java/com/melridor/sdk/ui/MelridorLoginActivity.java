/*
 * Shows the account login screen and turns each button into one of the base class's loginGame
 * calls. The calls cover username/password login, phone fast login or registration, and guest
 * login. Each call gets a key-sorted TreeMap and its own request tag. The username field is
 * pre-filled from the saved "username " file, falling back to the proxy's phone number.
 * Credentials returned by the password-recovery screen come back through onActivityResult. onStart
 * notifies the proxy and shows the hover button, and Back cancels requests and hands exit to the
 * proxy.
 */
package com.melridor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.a.MelridorApp;
import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.utils.ALog;
import com.melridor.sdk.utils.MelridorCacheActivity;
import com.melridor.sdk.utils.MelridorFileUtils;
import com.melridor.sdk.utils.MelridorResourceUtils;
import com.lzy.okgo.OkGo;

import java.util.Comparator;
import java.util.TreeMap;

public class MelridorLoginActivity extends MelridorGameSdkBaseActivity implements View.OnClickListener {
    private EditText et_login_user;
    private EditText et_login_pwd;
    private Button bt_login;
    private Button bt_phone_register;
    private TextView tv_retrieve_pwd;
    private TextView tv_fast_login;
    private LinearLayout ll_login_pup;
    private String mobile;
    private boolean isPhone;
    /**
     * Request code that links the recovery screen's result back in onActivityResult.
     */
    private static final int FINDPWD= 0X00000002;
    private RelativeLayout rl_login_bg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MelridorResourceUtils.getLayoutId(this, "melridor_activity_login"));
        // Registered so that MelridorCacheActivity.finishActivity after a successful login also
        // closes this screen.
        MelridorCacheActivity.addActivity(this);
        initView();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Code 2 with an empty uid on every start, unlike code 5 with the uid after a successful
        // login.
        CHDGameProxy.instance().cpCall("", 2);
        ALog.e("loginActivity   onStart::::::::::::::::");
        CHDGameProxy.instance().showHoverButton(this,false,mMelridorLoginCallBackListener);
    }

    private void initView() {
        String loginName;
        MelridorCacheActivity.addActivity(this);
        ll_login_pup = findViewById(MelridorResourceUtils.getId(this, "ll_login_pop"));
        et_login_user = findViewById(MelridorResourceUtils.getId(this, "et_login_user"));
        et_login_pwd = findViewById(MelridorResourceUtils.getId(this, "et_login_pwd"));
        bt_login = findViewById(MelridorResourceUtils.getId(this, "bt_login"));
        bt_phone_register = findViewById(MelridorResourceUtils.getId(this, "bt_phone_register"));
        tv_retrieve_pwd = findViewById(MelridorResourceUtils.getId(this, "tv_find_pwd"));
        tv_fast_login = findViewById(MelridorResourceUtils.getId(this, "tv_fast_login"));
        bt_login.setOnClickListener(this);
        bt_phone_register.setOnClickListener(this);
        tv_retrieve_pwd.setOnClickListener(this);
        tv_fast_login.setOnClickListener(this);
        // The key keeps the trailing space that loginGame used when writing it.
        loginName =MelridorFileUtils.readFile(this,"username ");
        mobile =(CHDGameProxy.tel==null )? "" :CHDGameProxy.tel;
        // A saved username takes precedence; otherwise the phone number (possibly empty) is shown.
        // The cursor is placed at the end of a saved name.
        if (TextUtils.isEmpty(loginName)) {
            et_login_user.setText(mobile);
        } else {
            et_login_user.setText(loginName);
            et_login_user.setSelection(loginName.length());
        }
        // isPhone decides whether the phone button opens registration or does a fast login.
        if (!TextUtils.isEmpty(mobile)) {
            isPhone = true;
            bt_phone_register.setText(MelridorResourceUtils.getStringId(this, "melriDor_phone_login"));
        } else {
            isPhone = false;
            bt_phone_register.setText(MelridorResourceUtils.getStringId(this, "melriDor_phone_register"));
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        String userName = et_login_user.getText().toString().trim();
        String pwd = et_login_pwd.getText().toString().trim();
        int i = v.getId();
        // View ids are resolved by name at run time, so they are compared with ifs rather than a
        // switch on constants.
        if (i == MelridorResourceUtils.getId(this, "bt_login")) {
            // The result is handled entirely by loginGame's callback.
            loginGame(getPrarmsMap(userName, pwd), MelridorApp.URL_LOGIN, MelridorApp.CODE_LOGIN);

        } else if (i == MelridorResourceUtils.getId(this, "bt_phone_register")) {
            if (!isPhone) {
                intent.setClass(this, MelridorPhoneRegisterActivity.class);
                startActivity(intent);
            } else {
              // Fast login sends only the proxy's phone number.
              loginGame(getFastParams(),MelridorApp.URL_FAST_LOGIN,MelridorApp.CODE_FAST_LOGIN);

            }
        } else if (i == MelridorResourceUtils.getId(this, "tv_find_pwd")) {

            intent.setClass(this, MelridorFindPWDActivity.class);
            // Started for a result so that the recovered credentials can fill the fields.
            startActivityForResult(intent,FINDPWD);

        } else if (i == MelridorResourceUtils.getId(this, "tv_fast_login")) {

            // Guest login sends type "10" to the register endpoint.
            loginGame(getTouristLoginParams(), MelridorApp.URL_REGISTER, MelridorApp.CODE_REGISTER);

        }
    }

    @NonNull
    private TreeMap<String, String> getFastParams() {
        // The comparator gives ascending natural key order, so the keys are iterated sorted when
        // loginGame signs and posts them.
        TreeMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // Sends an empty tel when the proxy holds no number.
        map.put("tel", (CHDGameProxy.tel==null )? "" :CHDGameProxy.tel);
        return map;
    }

    @NonNull
    private TreeMap<String, String> getTouristLoginParams() {
        TreeMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        map.put("type",MelridorApp.REGISTERTYPE10);
        return map;
    }

    @NonNull
    private TreeMap<String, String> getPrarmsMap(String userName, String pwd) {
        TreeMap<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // Sorted, these iterate as password, then username; loginGame adds "sign" later.
        map.put("username", userName);
        map.put("password", pwd);
        return map;
    }



    /**
     * Opens a new instance of this screen from the given activity.
     */
    public void startLoginActivity(Activity activity, MelridorLoginCallBackListener callback) {
        Intent intent =new Intent();
        intent.setClass(activity,MelridorLoginActivity.this.getClass());
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so Back never closes this screen directly; closing is left to the
        // proxy's exit flow.
        OkGo.getInstance().cancelTag(this);
        CHDGameProxy. instance().melridorExitGame(this,mMelridorLoginCallBackListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Acts only on the recovery request with returned data; a missing username or password
        // becomes an empty string.
        if (requestCode==FINDPWD && i !=null){
            Bundle extras = i.getExtras();
            String  user = extras.getString("username")==null? "": extras.getString("username");
            String  pwd = extras.getString("password")==null? "": extras.getString("password");
            et_login_user.setText(user);
            et_login_pwd.setText(pwd);
        }
    }
}
