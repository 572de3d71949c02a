/*
 * Stand-in for the channel's sign-in and billing SDK, which can't be had here. It is plain: login
 * asks the player to sign in with a channel user kept on the device (or cancel), logout fires the
 * logout listener, exit confirms, killApp finishes the activity, and pay always answers unpaid.
 * Lifecycle calls are only logged.
 */
package com.lion.ccpay.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccsdk.SdkExitAppListener;
import com.lion.ccsdk.SdkLoginListener;
import com.lion.ccsdk.SdkLogoutListener;
import com.lion.ccsdk.SdkPayListener;
import com.lion.ccsdk.SdkUser;

import java.util.UUID;

public class CCPaySdk {
    private static final String TAG = "CCPaySdk";
    private static CCPaySdk instance;
    private SdkLogoutListener logoutListener;

    public static synchronized CCPaySdk getInstance() {
        if (instance == null) {
            instance = new CCPaySdk();
        }
        return instance;
    }

    public void init(Activity activity) {
        Log.i(TAG, "init " + activity);
    }

    public void onCreate(Context context) {
        Log.i(TAG, "onCreate " + context);
    }

    public void attachBaseContext(Application application, Context base) {
        Log.i(TAG, "attachBaseContext " + application);
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged " + newConfig);
    }

    public void onTerminate() {
        Log.i(TAG, "onTerminate");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity);
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart " + activity);
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity);
    }

    public void setOnLoginOutListener(SdkLogoutListener listener) {
        logoutListener = listener;
    }

    /** Asks to sign in as the channel user of this device: 登录 answers it, 取消 cancels. */
    public void login(Activity activity, boolean showDialog, final SdkLoginListener listener) {
        final SharedPreferences prefs = activity.getSharedPreferences("ccsdk_user", Context.MODE_PRIVATE);
        if (!prefs.contains("uid")) {
            prefs.edit().putString("uid", UUID.randomUUID().toString().replace("-", "").substring(0, 12)).commit();
        }
        final SdkUser user = new SdkUser();
        user.uid = prefs.getString("uid", "");
        user.userName = "cc_" + user.uid;
        user.token = UUID.randomUUID().toString();
        new AlertDialog.Builder(activity)
                .setTitle("渠道登录")
                .setMessage(user.userName)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLoginSuccess(user);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLoginCancel();
                    }
                })
                .show();
    }

    public void logout(Activity activity) {
        if (logoutListener != null) {
            logoutListener.onLoginOut();
        }
    }

    public void showFloating(Activity activity) {
        Log.i(TAG, "showFloating " + activity);
    }

    public void dismissFloating(Activity activity) {
        Log.i(TAG, "dismissFloating " + activity);
    }

    /** No billing can be had here: the order is answered as not paid (203), on the main thread. */
    public void pay4OLGame(Activity activity, String orderId, String productId, String productName, String price,
                           String extra, PlayUserInfo playUserInfo, final SdkPayListener listener) {
        Log.i(TAG, "pay " + orderId + " " + productName + " " + price + " " + playUserInfo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(203, "未支付", extra);
            }
        });
    }

    public void exitApp(Activity activity, boolean showDialog, SdkExitAppListener listener) {
        listener.onExitApp();
    }

    public void killApp(Activity activity) {
        activity.finish();
    }
}
