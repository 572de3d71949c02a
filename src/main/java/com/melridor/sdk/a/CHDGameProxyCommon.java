/*
 * Default implementation of the SDK proxy interface. Lifecycle calls (resume, pause, stop,
 * restart, destroy) are passed on to the CCPaySdk singleton, while start, create, activity result
 * and new intent only log. Role creation and cpCall both build a key-sorted parameter map, add a
 * "sign" computed from it, and POST it through OkGo to a URL in MelridorApp. Their callbacks only
 * log. Shared static state lives elsewhere: the user id comes from CHDGameProxy.cd_uid, the login
 * listener is stored in MelridorGameSdkBaseActivity, and initCHDConfig writes the app id, game id
 * and signature fields of MelridorApp. Login, payment and account switching do nothing here.
 */
package com.melridor.sdk.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.melridor.sdk.bean.MelriDorGameRoleDetails;
import com.melridor.sdk.bean.MelriDorPayDetails;
import com.melridor.sdk.bean.MelridorLoginResponse;
import com.melridor.sdk.callback.MelridorJsonCallback;
import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.model.CHDGameConfig;
import com.melridor.sdk.ui.MelridorGameSdkBaseActivity;
import com.melridor.sdk.server.MelridorFloatViewService;
import com.melridor.sdk.ui.MelridorSplashActivity;
import com.melridor.sdk.ui.MelridorUserCenterActivity;
import com.melridor.sdk.utils.ALog;
import com.melridor.sdk.utils.MelridorFileUtils;
import com.melridor.sdk.utils.MelridorParamsUtils;
import com.lion.ccpay.sdk.CCPaySdk;
import com.lzy.okgo.OkGo;

import java.util.Comparator;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Describe: 所有接入我们的返回
 */

class CHDGameProxyCommon implements CHDGameProxyBaseInf, CHDGameSet {
    private String user;

    @Override
    public void login(Activity activity, Bundle params,
                      MelridorLoginCallBackListener mMelridorLoginCallBackListener) {
    }

    @Override
    public void showHoverButton(Context activity, boolean isShow, MelridorLoginCallBackListener mMelridorLoginCallBackListener) {
        // Only stores the listener in the shared static field. isShow is ignored, and no floating
        // view is started or stopped.
        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener = mMelridorLoginCallBackListener;
    }

    @Override
    public void showHoverButton(Context activity, boolean isShow, int gravity,
                                MelridorLoginCallBackListener melridorExitCallBack) {
        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener = melridorExitCallBack;
        // Hiding stops MelridorFloatViewService with an intent for the same component. Showing
        // passes the gravity to the service as the "gravity" extra.
        Intent floatIntent = new Intent(activity, MelridorFloatViewService.class);
        if (isShow) {
            activity.startService(floatIntent.putExtra("gravity", gravity));
        } else {
            activity.stopService(floatIntent);
        }
    }

    @Override
    public void creatGameRole(MelriDorGameRoleDetails params) {
        // Keys sort by String.compareTo, so uppercase comes first. The map iterates as "RoleName",
        // "roleId", "roleLevel", "uid", "zoneId", "zoneName", and the signature is computed over
        // that order.
        TreeMap<String, String> mCanshu = new TreeMap<String, String>(
                new Comparator<String>() {
                    @Override
                    public int compare(String arg0, String arg1) {
                        return arg0.compareTo(arg1);
                    }
                });
        // CHDGameProxy.cd_uid must already be set, since it is read here without a null check. A
        // missing "userid" sends "".
        mCanshu.put("uid", CHDGameProxy.cd_uid.getString("userid", ""));
        mCanshu.put("roleId", "" + params.getRoleid());
        mCanshu.put("RoleName", params.getRoleName());
        mCanshu.put("roleLevel", params.getRoleLevel());
        mCanshu.put("zoneId", params.getZoneId());
        mCanshu.put("zoneName", params.getZoneName());
        // The signature is computed before "sign" itself is added, so it covers only the six
        // fields above.
        mCanshu.put("sign", MelridorParamsUtils.getSign(mCanshu));
        OkGo.post(MelridorApp.URL_GAME_CREATE).tag(MelridorApp.CODE_GAME_CREATE).params(mCanshu).execute(new MelridorJsonCallback<MelridorLoginResponse>() {
            @Override
            public void onSuccess(MelridorLoginResponse melridorLoginResponse, Call call, Response response) {
                ALog.e(melridorLoginResponse.msg + "msg:::" + melridorLoginResponse.status + "status");
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ALog.e(e.toString());
            }
        });
    }

    @Override
    public void cpCall(String json, int code) {
        TreeMap<String, String> mCanshu = new TreeMap<String, String>(
                new Comparator<String>() {
                    @Override
                    public int compare(String arg0, String arg1) {
                        return arg0.compareTo(arg1);
                    }
                });
        ALog.e("type:::" + code);
        // When cd_uid is null, uid is sent as "". The json argument is not sent. Only the code
        // goes out, as "type". The keys sort as "type", then "uid".
        mCanshu.put("uid", CHDGameProxy.cd_uid == null ? "" : CHDGameProxy.cd_uid.getString("userid", ""));
        mCanshu.put("type", String.valueOf(code));
        mCanshu.put("sign", MelridorParamsUtils.getSign(mCanshu));
        OkGo.post(MelridorApp.URL_GAME_INFO).tag(MelridorApp.CODE_GAME_INFO).params(mCanshu).execute(new MelridorJsonCallback<MelridorLoginResponse>() {
            @Override
            public void onSuccess(MelridorLoginResponse melridorLoginResponse, Call call, Response response) {
                ALog.e(melridorLoginResponse.msg + "msg:::" + melridorLoginResponse.status + "status");
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ALog.e(e.toString());
            }
        });
    }

    @Override
    public void activationGame(Context mActivity, boolean mIsShowDialog) {
        ALog.e("调用了 开启闪屏方法 + activationGame");
        // Every activation reports type 1 to the game info endpoint, whether or not the splash
        // screen is then shown.
        cpCall("", 1);
        if (mIsShowDialog) {
            Intent mMelridorSplashActivity = new Intent(mActivity, MelridorSplashActivity.class);
            mActivity.startActivity(mMelridorSplashActivity);
        }
    }

    @Override
    public void showUserCenter(Context mContext) {
        Intent userCenter = new Intent(mContext, MelridorUserCenterActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            userCenter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(userCenter);
    }

    @Override
    public void initCHDConfig(CHDGameConfig chdGameConfig) {
        // A null field falls back to "" for app id and signature, but to "1" for the game id. That
        // differs from the "101" that MelridorApp holds before this runs.
        MelridorApp.CHDAPPID = chdGameConfig.getAppId() == null ? "" : chdGameConfig.getAppId();
        MelridorApp.CHDGID = chdGameConfig.getgId() == null ? "1" : chdGameConfig.getgId();
        MelridorApp.APPSIGN = chdGameConfig.getAppSign() == null ? "" : chdGameConfig.getAppSign();
    }


    @Override
    public void melridorPay(MelriDorPayDetails mMelriDorPayDetails) {
    }


    public boolean isLogin() {
        // Returns true when a user's key is stored. The file is read up to twice.
        return !TextUtils.isEmpty(MelridorFileUtils.readFile(CHDGameProxy.application, MelridorApp.USERINFO) == null ? "" : MelridorFileUtils.readFile(CHDGameProxy.application, MelridorApp.USERINFO));
    }

    @Override
    public void melridorResume(Activity activity) {
        ALog.e("melridorResume 方法重写了!!!!! " + activity);

        // The CCPaySdk singleton receives the same activity lifecycle events that the host game
        // forwards here.
        CCPaySdk.getInstance().onResume(activity);
    }

    @Override
    public void melridorDestroy(Activity activity) {
        CCPaySdk.getInstance().onDestroy(activity);
    }


    @Override
    public void melridorOnActivitResult(int requestCode, int resultCode,
                                       Intent data) {
        ALog.e("melridorOnActivitResult 方法重写了!!!!! " );
    }

    @Override
    public void melridorPause(Activity activity) {
        ALog.e("melridorPause 方法重写了!!!!! " + activity);
        CCPaySdk.getInstance().onPause(activity);
    }

    @Override
    public void melridorStop(Activity activity) {
        ALog.e("melridorStop 方法重写了!!!!! " + activity);
        CCPaySdk.getInstance().onStop(activity);
    }

    @Override
    public void melridorOnCreate(Activity activity) {
        ALog.e("melridorOnCreate 方法重写了!!!!! " + activity);
    }

    @Override
    public void setScreebDirection(Activity activity, boolean isHorScreen) {
        // true locks the activity to landscape and false to portrait. Neither follows the sensor.
        activity.setRequestedOrientation(isHorScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void melridorStart(Activity mActivity) {
        ALog.e("melridorStart 方法重写了!!!!! " + mActivity);
    }

    @Override
    public void melridorRestart(Activity activity) {
        ALog.e("melridorRestart 方法重写了!!!!! " + activity);

        CCPaySdk.getInstance().onRestart(activity);
    }

    @Override
    public void cdSwichAccount(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent mNewIntent) {
        ALog.e("onNewIntent 方法重写了!!!!! ");
    }
}
