/*
 * Lets the player bind or unbind a phone number, choosing which by a flag read from local file
 * storage when the screen opens. onCreate binds the views and then calls setBoundText, which picks
 * the title, request URL and request tag for the current mode and stores them in fields that
 * onClick and boundPhoneData read later. Requesting a verification code goes through
 * getSendCodeParamsMap and the inherited initData. Submitting builds a signed, key-sorted
 * parameter map and posts it with OkGo. On a successful reply the returned sign key and flags are
 * written back to the same files that setBoundText and the other account screens read.
 */
package com.melridor.sdk.ui;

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
import com.melridor.sdk.callback.MelridorDialogCallback;
import com.melridor.sdk.utils.ALog;
import com.melridor.sdk.utils.MelridorCacheActivity;
import com.melridor.sdk.utils.MelridorFileUtils;
import com.melridor.sdk.utils.MelridorMyToast;
import com.melridor.sdk.utils.MelridorParamsUtils;
import com.melridor.sdk.utils.MelridorResourceUtils;
import com.melridor.sdk.utils.MelridorTextUtil;
import com.lzy.okgo.OkGo;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定手机页面
 */

public class MelridorBoundPhoneActivity extends MelridorGameSdkBaseActivity implements View.OnClickListener {

    /**
     * 验证码输入框
     */
    private EditText et_auch_code;
    /**
     * 手机号码输入框
     */
    private EditText et_phone_number;
    /**
     * 返回的按钮
     */
    private Button bt_bound_phone_back;
    /**
     * 修改绑定按钮
     */
    private Button bt_bound_modification;
    /**
     * 发送验证码的按钮
     */
    private Button bt_send_auch_code;
    /**
     * 标题栏按钮
     */
    private TextView melridor_tv_bound_title;
    /**
     * 发送验证码的url地址
     */
    private String sendUrl;
    /**
     * 绑定手机的url地址
     */
    private String url;
    /**
     * 绑定手机的tag
     */
    private int tag;
    /**
     * 当前界面是绑定/解绑
     */
    private String text;
    /**
     * 发送验证码的tag
     */
    private int sendTag;
    /**
     * Password field, looked up in onCreate; its trimmed text is sent as "password" in
     * boundPhoneData.
     */
    private EditText et_phone_password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MelridorResourceUtils.getLayoutId(this, "melridor_activity_bound_phone"));
        // Right after the layout is set, the activity is passed to
        // MelridorCacheActivity.addActivity; every view below is then looked up by resource name
        // through MelridorResourceUtils, so these strings must match the layout's ids.
        MelridorCacheActivity.addActivity(this);
        et_auch_code = findViewById(MelridorResourceUtils.getId(this, "et_auch_code"));
        et_phone_password = findViewById(MelridorResourceUtils.getId(this, "et_phone_password"));
        et_phone_number = findViewById(MelridorResourceUtils.getId(this, "et_phone_number"));
        bt_bound_phone_back = findViewById(MelridorResourceUtils.getId(this, "bt_bound_phone_back"));
        bt_bound_modification = findViewById(MelridorResourceUtils.getId(this, "bt_bound_modification"));
        bt_send_auch_code = findViewById(MelridorResourceUtils.getId(this, "bt_send_auch_code"));
        melridor_tv_bound_title = findViewById(MelridorResourceUtils.getId(this, "melridor_tv_bound_title"));
        // All three buttons share this activity as their listener, and onClick tells them apart by
        // resolving each id by name again.
        bt_bound_modification.setOnClickListener(this);
        bt_bound_phone_back.setOnClickListener(this);
        bt_send_auch_code.setOnClickListener(this);
        // Must run after the title TextView and the modification button are found, because
        // setBoundText writes its text into both of them.
        setBoundText(); //设置当前是绑定还是解绑
    }

    /**
     * 设置当前界面是否是解绑
     */
    private void setBoundText() {
        ALog.e("获取到的文件内容:::" + MelridorFileUtils.readFile(this, "istel "));
        // Only the exact string "2" in the "istel " file selects unbind mode; any other content,
        // including null, falls through to the bind branch.
        if ("2".equals(MelridorFileUtils.readFile(this, "istel "))) {
            text = "解绑手机";
            // url and tag are later used by boundPhoneData; sendUrl and sendTag are used by the
            // send-code branch of onClick.
            url = MelridorApp.URL_UNBOUND_PHONE;
            tag = MelridorApp.CODE_UNBOUND_PHONE;
            sendUrl = MelridorApp.URL_UNBOUND_PHONE_SEND_CODE;
            sendTag = MelridorApp.CODE_UNBOUND_PHONE_SEND_CODE;
        } else {
            text = "绑定手机";
            url = MelridorApp.URL_BOUND_PHONE;
            tag = MelridorApp.CODE_BOUND_PHONE;
            sendUrl = MelridorApp.URL_BOUND_PHONE_SEND_CODE;
            sendTag = MelridorApp.CODE_BOUND_PHONE_SEND_CODE;
        }
        // The title and the submit button always show the same mode text.
        melridor_tv_bound_title.setText(text);
        bt_bound_modification.setText(text);

    }

    @Override
    public void onClick(View v) {
        // Both inputs are read and trimmed on every click, including the back button.
        String phoneNumber = et_phone_number.getText().toString().trim();
        String auchCode = et_auch_code.getText().toString().trim();
        if (v.getId() == MelridorResourceUtils.getId(this, "bt_bound_phone_back")) {
            finish();
        } else if (v.getId() == MelridorResourceUtils.getId(this, "bt_bound_modification")) {
            // Submitting needs a phone number accepted by MelridorTextUtil.isMobileNO and a
            // non-empty code; the password field plays no part in this check.
            if (MelridorTextUtil.isMobileNO(phoneNumber) && !TextUtils.isEmpty(auchCode)) {
                boundPhoneData(phoneNumber, auchCode);
            } else {
                MelridorMyToast.show(CHDGameProxy.application, "请检查您输入的数据是否有误!");
            }
        } else if (v.getId() == MelridorResourceUtils.getId(this, "bt_send_auch_code")) {
            if (MelridorTextUtil.isMobileNO(phoneNumber)) {
                // Only the phone number is checked before a code is requested; the button itself
                // is passed to initData along with the current mode's URL and tag.
                initData(getSendCodeParamsMap(phoneNumber), sendUrl, sendTag, bt_send_auch_code);
            } else {
                MelridorMyToast.show(CHDGameProxy.application, "请检查您输入的手机号是否有误!");
            }
        }
    }

    private void boundPhoneData(String phoneNumber, String auchCode) {
        // Keys are kept in ascending String.compareTo order, so this map iterates as code,
        // password, tel.
        TreeMap<String, String> paramsMap = new TreeMap<>(new Comparator<String>() {
            //TreeMap使用此方法进行自动排序
            //使用TreeMap的好处就是避免在put参数后再手动拼接做排序,否则当参数很多的时候,极易出错
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2); //升序
            }
        });
        String phonPassword = et_phone_password.getText().toString().trim();
        // A missing sign key gives null here, which is replaced by an empty string before it goes
        // into the cookie.
        String read = MelridorFileUtils.readFile(this, "chudongkey");
        String signKey = read == null ? "" : read;
        paramsMap.put("tel", phoneNumber);
        paramsMap.put("password", phonPassword);
        paramsMap.put("code", auchCode);
        // The sign is computed from the map before its own entry is added, so it covers only tel,
        // password and code.
        paramsMap.put("sign", MelridorParamsUtils.getSign(paramsMap));
        // The stored key is set as the "user" cookie before the request is sent.
        creatCookie("user", signKey, MelridorApp.URL_BOUND_PHONE);
        // Posts to the current mode's url under its tag, and the reply is parsed into
        // MelridorLoginResponse.
        OkGo.<MelridorLoginResponse>post(url)
                .tag(tag)
                .params(paramsMap)
                .execute(new MelridorDialogCallback<MelridorLoginResponse>(this) {
                    @Override
                    public void onSuccess(MelridorLoginResponse model, Call call, Response response) {
                        // Status 0 means success: the flags are saved to their files and the
                        // screen closes. Any other status shows the server's msg and keeps the
                        // screen open.
                        if (model.status == 0) {
                            // The stored sign key is overwritten only when the reply carries one.
                            if (model.data.signkey!= null){
                                MelridorFileUtils.writeFile(MelridorBoundPhoneActivity.this, "chudongkey", model.data.signkey);
                            }
                            if (model.data.istel+""!=null){ //是否绑定手机
                                // istel is stored as text, which is the form setBoundText compares
                                // against when the screen is opened again.
                                MelridorFileUtils.writeFile(MelridorBoundPhoneActivity.this, "istel ", model.data.istel+"");
                            }
                            if (model.data.isaccount+""!=null){ //是否选择过账号
                                MelridorFileUtils.writeFile(MelridorBoundPhoneActivity.this, "isaccount ", model.data.isaccount+"");
                            }
                            finish();
                        } else {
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

    /**
     * Builds the send-code map holding only the tel entry, with no sign. As a side effect it sets
     * the "user" cookie from the stored key.
     */
    private Map<String, String> getSendCodeParamsMap(String phoneNumber) {
        TreeMap<String, String> paramsMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2); //升序
            }
        });
        String read = MelridorFileUtils.readFile(this, "chudongkey");
        String signKey = read == null ? "" : read;
        creatCookie("user", signKey, MelridorApp.URL_CHENGE_PWD);
        paramsMap.put("tel", phoneNumber);
        return paramsMap;
    }

}
