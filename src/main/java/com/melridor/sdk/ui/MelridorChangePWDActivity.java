/*
 * Lets the player change their password. onCreate binds three input fields and two buttons.
 * onClick either closes the screen or, when the new password and its confirmation match, calls
 * changePwd. changePwd sets the "user" cookie from the stored sign key and posts a signed,
 * key-sorted map with OkGo. On success it saves the returned sign key and phone flag to local
 * files and then closes.
 */
package com.melridor.sdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.a.MelridorApp;
import com.melridor.sdk.bean.MelridorLoginResponse;
import com.melridor.sdk.callback.MelridorDialogCallback;
import com.melridor.sdk.utils.ALog;
import com.melridor.sdk.utils.MelridorCacheActivity;
import com.melridor.sdk.utils.MelridorFileUtils;
import com.melridor.sdk.utils.MelridorMyToast;
import com.melridor.sdk.utils.MelridorParamsUtils;
import com.melridor.sdk.utils.MelridorResourceUtils;
import com.lzy.okgo.OkGo;

import java.util.Comparator;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改密码的界面
 */

public class MelridorChangePWDActivity extends MelridorGameSdkBaseActivity implements View.OnClickListener {

    /**
     * 请输入原密码
     */
    private EditText et_old_pwd;
    /**
     * 请输入新密码
     */
    private EditText et_new_pwd;
    /**
     * 请再次确认新密码
     */
    private EditText et_confirm_pwd;
    /**
     * 修改密码的按钮
     */
    private Button bt_modification_pwd;
    /**
     * 返回按钮
     */
    private Button bt_pwd_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MelridorResourceUtils.getLayoutId(this, "melridor_activity_change_pwd"));
        // Views are looked up by resource name, so these strings must match the layout's ids.
        MelridorCacheActivity.addActivity(this);
        et_old_pwd = findViewById(MelridorResourceUtils.getId(this, "et_old_pwd"));
        et_new_pwd = findViewById(MelridorResourceUtils.getId(this, "et_new_pwd"));
        et_confirm_pwd = findViewById(MelridorResourceUtils.getId(this, "et_confirm_pwd"));
        bt_modification_pwd = findViewById(MelridorResourceUtils.getId(this, "bt_modification_pwd"));
        bt_pwd_back = findViewById(MelridorResourceUtils.getId(this, "bt_pwd_back"));
        bt_modification_pwd.setOnClickListener(this);
        bt_pwd_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click and compared with the clicked view's id.
        if (v.getId()==MelridorResourceUtils.getId(this,"bt_pwd_back")){
            finish();
        }else if (v.getId()==MelridorResourceUtils.getId(this,"bt_modification_pwd")){
            String newPwd = et_new_pwd.getText().toString().trim();
            String confirmPwd = et_confirm_pwd.getText().toString().trim();
            String oldPwd = et_old_pwd.getText().toString().trim();
            // Only equality of the trimmed new and confirm values is checked; an empty new
            // password that matches an empty confirmation still reaches changePwd, and the old
            // password is not checked here.
            if (newPwd.equals(confirmPwd)){
                changePwd(oldPwd, newPwd, confirmPwd);
            }else {
                MelridorMyToast.show(CHDGameProxy.application,"密码不一致,请重新输入!");
            }
        }
    }

    private void changePwd(final String oldPwd, final String newPwd, final String confirmPwd) {
        // Ascending String.compareTo order makes the keys iterate as newpass, oldpass, repass.
        TreeMap<String, String> paramsMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2); //升序
            }
        });
        String read = MelridorFileUtils.readFile(this, "chudongkey");
        // A missing stored key becomes an empty string, so the cookie value is never null.
        String signKey = read == null ? "" : read;
        // The cookie is set before the post is built, so it goes out with this request.
        creatCookie("user",signKey,MelridorApp.URL_CHENGE_PWD);
        paramsMap.put("oldpass",oldPwd);
        paramsMap.put("newpass",newPwd);
        paramsMap.put("repass",confirmPwd);
        // The sign covers only the three password entries, because it is computed before its own
        // entry is put.
        paramsMap.put("sign", MelridorParamsUtils.getSign(paramsMap));
        OkGo.<MelridorLoginResponse>post(MelridorApp.URL_CHENGE_PWD)
                .tag(MelridorApp.CODE_CHENGE_PWD)
                .params(paramsMap)
                .execute(new MelridorDialogCallback<MelridorLoginResponse>(this) {
                    @Override
                    public void onSuccess(MelridorLoginResponse model, Call call, Response response) {
                        // On status 0 the returned signkey and istel overwrite the stored ones, so
                        // the bind-phone screen reads the updated flag the next time it opens. The
                        // server's msg is shown whether or not the change succeeded.
                        if (model.status == 0){
                            ALog.e("是否绑定手机:::"+model.data.istel);
                            MelridorFileUtils.writeFile(MelridorChangePWDActivity.this,"chudongkey",model.data.signkey);
                            MelridorFileUtils.writeFile(MelridorChangePWDActivity.this,"istel ",model.data.istel+"");
                            MelridorMyToast.show(CHDGameProxy.application,model.msg);
                            finish();
                        }else {
                            MelridorMyToast.show(CHDGameProxy.application,model.msg);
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
}
