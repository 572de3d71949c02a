/*
 * Runs the network steps shared by the SDK's screens, built on OkGo posts. initData signs a
 * parameter map and sends the saved sign key as a "user" cookie. If the server accepts, it starts
 * a 60-second countdown on the given button. loginGame signs and posts login parameters; on
 * success it saves the returned account data to files, notifies the static login listener, reports
 * to CHDGameProxy and closes the cached activities. The static fields isPortrait and both
 * listeners are shared by every subclass instance, and the login listener must be assigned before
 * any loginGame response arrives.
 */
package com.melridor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.widget.Button;

import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.a.CHDGameSet;
import com.melridor.sdk.bean.MelridorLoginResponse;
import com.melridor.sdk.bean.MelridorUserInfo;
import com.melridor.sdk.callback.MelridorDialogCallback;
import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.callback.MelridorPayCallbackListener;
import com.melridor.sdk.utils.ALog;
import com.melridor.sdk.utils.MelridorCacheActivity;
import com.melridor.sdk.utils.MelridorFileUtils;
import com.melridor.sdk.utils.MelridorMyToast;
import com.melridor.sdk.utils.MelridorParamsUtils;
import com.melridor.sdk.utils.MelridorTimeCountUtil;
import com.lzy.okgo.OkGo;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Response;

public  class MelridorGameSdkBaseActivity extends Activity implements CHDGameSet {
    /**
     * Created only when a code request succeeds; each success replaces the previous countdown.
     */
    MelridorTimeCountUtil mMelridorTimeCountUtil;

    /**
     * Static, so setScreebDirection on any instance changes the value every screen sees.
     */
    public static boolean isPortrait = false;
    /**
     * Shared by all screens; loginGame's callbacks call it without a null check, so it must be set
     * before a login is sent.
     */
    public static MelridorLoginCallBackListener  mMelridorLoginCallBackListener;
    public static MelridorPayCallbackListener  mMelridorPayCallbackListener;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, which is why subclasses call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    public void initData(Map<String,String> params, String url, int itag, final Button bt_code){
        // The sign is computed before "sign" is put into the map, so it covers only the caller's
        // entries; the caller's map is changed in place.
        String sign = MelridorParamsUtils.getSign(params);
        params.put("sign",sign);
        // A missing key file gives an empty cookie value rather than null.
        String chudongkey = MelridorFileUtils.readFile(MelridorGameSdkBaseActivity.this, "chudongkey") == null ? "":MelridorFileUtils.readFile(MelridorGameSdkBaseActivity.this, "chudongkey");
        // The cookie must be in OkGo's cookie store before the post so that it goes out with this
        // request.
        creatCookie("user", chudongkey, url);
        OkGo.post(url).tag(itag)
                .params(params)
                .execute(new MelridorDialogCallback<MelridorLoginResponse>(this) {
                    @Override
                    public void onSuccess(MelridorLoginResponse melridorLoginResponse, Call call, Response response) {
                        MelridorMyToast.show(CHDGameProxy.application, melridorLoginResponse.msg);
                        // Status 0 means the server accepted; the countdown on bt_code runs 60000
                        // ms in 1000 ms ticks, i.e. 60 ticks.
                        if (0 == melridorLoginResponse.status) {
                            mMelridorTimeCountUtil = new MelridorTimeCountUtil(bt_code, 60000, 1000);
                            mMelridorTimeCountUtil.start();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Runs the base dialog callback's error handling before the message is
                        // shown and logged.
                        super.onError(call, response, e);
                        String errorMSG = e.getMessage();
                        MelridorMyToast.show(CHDGameProxy.application, errorMSG);
                        ALog.e(errorMSG);
                    }
                });
    }

    @Override
    public void setScreebDirection(Activity context,boolean isPortrait) {
        // Assigns the static field through the instance, so the change is global.
        this.isPortrait = isPortrait;
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * Signs the map like initData; the int tag i marks the request in OkGo's queue.
     */
    public void loginGame(Map map, String url, int i) {
        String sign = MelridorParamsUtils.getSign(map);
        map.put("sign",sign);
        OkGo.post(url).tag(i)
                .params(map)
                .execute(new MelridorDialogCallback<MelridorLoginResponse>(MelridorGameSdkBaseActivity.this) {
                    @Override
                    public void onSuccess(MelridorLoginResponse melridorLoginResponse, Call call, Response response) {
                        if (0 == melridorLoginResponse.status) {
                            MelridorUserInfo userInfo =new MelridorUserInfo();
                            userInfo.uid=melridorLoginResponse.data.uid;
                            userInfo.username=melridorLoginResponse.data.username;
                            userInfo.signkey=melridorLoginResponse.data.signkey;
                            // The sign key saved under "chudongkey" is the value initData later
                            // sends as the "user" cookie.
                            MelridorFileUtils.writeFile(MelridorGameSdkBaseActivity.this, "chudongkey", melridorLoginResponse.data.signkey);
                            // These file keys end in a space, and readers must use the exact same
                            // string, as MelridorLoginActivity does with "username ".
                            MelridorFileUtils.writeFile(MelridorGameSdkBaseActivity.this, "istel ",""+ melridorLoginResponse.data.istel);
                            MelridorFileUtils.writeFile(MelridorGameSdkBaseActivity.this, "isaccount ", ""+melridorLoginResponse.data.isaccount);
                            MelridorFileUtils.writeFile(MelridorGameSdkBaseActivity.this, "username ", ""+ melridorLoginResponse.data.username);
                            // The listener is notified before the pay types are saved and before
                            // the activities close.
                            mMelridorLoginCallBackListener.loginSucced(userInfo);
                            List<MelridorLoginResponse.DataBean.PaytypeBean> data = melridorLoginResponse.data.paytype;
                            String pay = "";
                            // Builds a list in which every name ends with a comma: names A and B
                            // give "A,B,", and an empty list gives "".
                            for (int i1 = 0; i1 < data.size(); i1++) {
                                MelridorLoginResponse.DataBean.PaytypeBean beanInfo = data.get(i1);
                               pay+=  beanInfo.name+",";
                            }
                            MelridorFileUtils.writeFile(MelridorGameSdkBaseActivity.this, "userpay ", pay);
                            // Reports the logged-in uid to the proxy with code 5; the login screen
                            // uses code 2 on start.
                            CHDGameProxy.instance().cpCall(melridorLoginResponse.data.uid, 5);
                            // Finishes the activities registered in the cache, including the login
                            // screen that added itself.
                            MelridorCacheActivity.finishActivity();
                        }else  if(105==melridorLoginResponse.status){
                            Intent intent = new Intent(MelridorGameSdkBaseActivity.this, MelridorPhoneRegisterActivity.class);
                            startActivity(intent);
                        }else{
                            MelridorMyToast.show(CHDGameProxy.application, melridorLoginResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        String errorMSG = e.getMessage();
                        ALog.e(errorMSG + " errorMSG");
                        // Network and parse errors go to the login listener instead of a toast.
                        mMelridorLoginCallBackListener.loginError(e);
                    }
                });
    }

    /**
     * url must parse as an http(s) URL, since HttpUrl.parse returns null otherwise and host()
     * would then fail.
     */
    public void creatCookie(String name, String value, String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        Cookie cookie = new Cookie.Builder()
                .name(name)
                .value(value)
                .domain(httpUrl.host())
                .build();
        // The cookie is keyed to the URL's host, so only requests to that host carry it.
        OkGo.getInstance().getCookieJar().getCookieStore().saveCookie(httpUrl, cookie);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMelridorTimeCountUtil != null) {
            mMelridorTimeCountUtil.cancel();
        }
    }
}
