/*
 * Recovers a forgotten password from a username or phone number plus a verification code. onClick
 * first validates the identifier. It then either requests a code through the inherited initData
 * with the map from getParamsMap, submits through findPWDSubmit, or opens the help screen.
 * findPWDSubmit posts a signed, key-sorted map with OkGo. On success it returns the identifier and
 * new password to the launching activity as its result and closes. No cookie is set before either
 * request.
 */
package com.melridor.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.a.MelridorApp;
import com.melridor.sdk.bean.MelridorLoginResponse;
import com.melridor.sdk.callback.MelridorDialogCallback;
import com.melridor.sdk.utils.ALog;
import com.melridor.sdk.utils.MelridorCacheActivity;
import com.melridor.sdk.utils.MelridorMyToast;
import com.melridor.sdk.utils.MelridorParamsUtils;
import com.melridor.sdk.utils.MelridorResourceUtils;
import com.melridor.sdk.utils.MelridorTextUtil;
import com.melridor.sdk.utils.MelridorTimeCountUtil;
import com.lzy.okgo.OkGo;

import java.util.Comparator;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 找回密码界面
 */
public class MelridorFindPWDActivity extends MelridorGameSdkBaseActivity implements View.OnClickListener{

    /**
     * 返回键
     */
    private Button bt_find_pwd_back;
    /**
     * 发送验证码
     */
    private Button bt_send_auch_code;
    /**
     * 提交
     */
    private Button bt_find_pwd_submit;
    /**
     * 玩家需要帮助
     */
    private TextView tv_user_help;
    /**
     * 请输入您的用户名或者手机号
     */
    private EditText et_find_username;
    /**
     * 请输入新的密码
     */
    private EditText et_new_pwd;
    /**
     * 请输入验证码
     */
    private EditText et_auch_code;
    /**
     * Result code passed to setResult after a successful recovery; the launching screen can match
     * it in onActivityResult.
     */
    public static final int FINDPWDCODE = 2;
    /**
     * 获取验证码倒计时
     */
    private MelridorTimeCountUtil mMelridorTimeCountUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MelridorResourceUtils.getLayoutId(this, "melridor_activity_find_pwd"));
        // Views are looked up by resource name, so these strings must match the layout's ids.
        MelridorCacheActivity.addActivity(this);
        bt_find_pwd_back = findViewById(MelridorResourceUtils.getId(this, "bt_find_pwd_back"));
        bt_send_auch_code = findViewById(MelridorResourceUtils.getId(this, "bt_send_auch_code"));
        bt_find_pwd_submit = findViewById(MelridorResourceUtils.getId(this, "bt_find_pwd_submit"));
        tv_user_help = findViewById(MelridorResourceUtils.getId(this, "tv_user_help"));
        et_find_username = findViewById(MelridorResourceUtils.getId(this, "et_find_username"));
        et_new_pwd = findViewById(MelridorResourceUtils.getId(this, "et_new_pwd"));
        et_auch_code = findViewById(MelridorResourceUtils.getId(this, "et_auch_code"));
        bt_find_pwd_back.setOnClickListener(this);
        bt_send_auch_code.setOnClickListener(this);
        bt_find_pwd_submit.setOnClickListener(this);
        tv_user_help.setOnClickListener(this);
        // The countdown helper wraps bt_send_auch_code, which is the same button handed to
        // initData when a code is requested.
        mMelridorTimeCountUtil = new MelridorTimeCountUtil(bt_send_auch_code, 60000, 10000);//获取验证码倒计时
    }

    @Override
    public void onClick(View v) {
        // A new Intent is created on every click, but only the help branch uses it.
        Intent intent = new Intent();
        String username=et_find_username.getText().toString().trim();
        if (v.getId()==MelridorResourceUtils.getId(this,"bt_find_pwd_back")){
            finish();
        }else if (v.getId()==MelridorResourceUtils.getId(this,"bt_send_auch_code")){
            // The identifier passes if MelridorTextUtil accepts it either as a mobile number or as
            // a username; the submit branch uses the same check.
            if (MelridorTextUtil.isMobileNO(username) || MelridorTextUtil.isUsernameNO(username)){
                initData(getParamsMap(username),MelridorApp.URL_FIND_PWD_CODE,MelridorApp.CODE_FIND_PWD_CODE,bt_send_auch_code);
            }else {
                MelridorMyToast.show(CHDGameProxy.application,"请检查您输入的用户名或密码是否正确!");
            }
        }else if (v.getId()==MelridorResourceUtils.getId(this,"bt_find_pwd_submit")){
            if (MelridorTextUtil.isMobileNO(username) || MelridorTextUtil.isUsernameNO(username)){
                // Only the identifier is checked here; the code and new password are read inside
                // findPWDSubmit without any check.
                findPWDSubmit(username);
            }else {
                MelridorMyToast.show(CHDGameProxy.application,"请检查您输入的用户名或密码是否正确!");
            }
        }else if (v.getId()==MelridorResourceUtils.getId(this,"tv_user_help")){
            intent.setClass(this,MelridorUserHelpActivity.class);
            startActivity(intent);
        }
    }

    /**
     *  提交找回密码
     */
    private void findPWDSubmit(String username) {
        // Ascending String.compareTo order makes the keys iterate as code, password, username.
        TreeMap<String, String> paramsMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2); //升序
            }
        });
        String code = et_auch_code.getText().toString().trim();
        String newPwd = et_new_pwd.getText().toString().trim();
        paramsMap.put("username", username);
        paramsMap.put("code", code);
        paramsMap.put("password", newPwd);
        // The sign is computed before its own entry is added, so it covers only username, code and
        // password.
        paramsMap.put("sign", MelridorParamsUtils.getSign(paramsMap));
        OkGo.<MelridorLoginResponse>post(MelridorApp.URL_FIND_PWD_SUBMIT)
                .params(paramsMap)
                .tag(MelridorApp.CODE_FIND_PWD_SUBMIT)
                .execute(new MelridorDialogCallback<MelridorLoginResponse>(this) {
                    @Override
                    public void onSuccess(MelridorLoginResponse model, Call call, Response response) {
                        // On status 0 the result Intent carries the submitted username and new
                        // password under "username" and "password", with code FINDPWDCODE.
                        // Otherwise the server's msg is shown and the screen stays open.
                        if (model.status == 0) {
                            Intent intent = new Intent(MelridorFindPWDActivity.this,MelridorLoginActivity.class);
                            Bundle bundle = new Bundle();
                            // username and newPwd are effectively final locals, which is what lets
                            // the anonymous callback read them after the request returns.
                            bundle.putString("username",username);
                            bundle.putString("password",newPwd);
                            intent.putExtras(bundle);
                            setResult(FINDPWDCODE,intent);
                            finish();
                        } else {
                            MelridorMyToast.show(CHDGameProxy.application, model.msg);
                        }

                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // super.onError runs the base dialog callback's handling first, and then
                        // the exception text is logged.
                        super.onError(call, response, e);
                        ALog.e(e.toString());
                    }
                });
    }

    /**
     *  参数的拼接
     */
    @NonNull
    private TreeMap<String, String> getParamsMap(String username) {
        // Returns a new map for the code request holding only username; unlike findPWDSubmit, no
        // sign entry is added.
        TreeMap<String, String> paramsMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2); //升序
            }
        });
        paramsMap.put("username", username);
        return paramsMap;
    }

}
