/*
 * Adapts the game SDK's login, payment, account switch, exit and update-check flows onto CCPaySdk,
 * while the SDK's own server stays in each flow. The static init must run first: it stores the
 * Application, opens the "userId" preferences, reads the line number and channel, configures OkGo
 * and loads the game config; melridorOnCreate then checks for updates and starts CCPaySdk. Login
 * goes through CCPaySdk, and its uid is sent to the SDK login endpoint; the returned uid and
 * signkey are cached and reported through the static login listener on
 * MelridorGameSdkBaseActivity. Payment first creates an order on the SDK server, sending the
 * cached signkey as a "user" cookie, then hands the order id to CCPaySdk and maps its result codes
 * onto the static pay listener. Each server request sends a TreeMap of parameters sorted by key,
 * plus a "sign" computed over them.
 */
package com.melridor.sdk.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridor.sdk.bean.MelriDorPayDetails;
import com.melridor.sdk.bean.MelridorLoginResponse;
import com.melridor.sdk.bean.MelridorPayInfoResponse;
import com.melridor.sdk.bean.MelridorSdkGameUpdate;
import com.melridor.sdk.bean.MelridorUserInfo;
import com.melridor.sdk.callback.MelridorJsonCallback;
import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.model.CHDGameConfig;
import com.melridor.sdk.server.MelridorFloatViewService;
import com.melridor.sdk.ui.MelridorGameSdkBaseActivity;
import com.melridor.sdk.ui.MelridorLoginActivity;
import com.melridor.sdk.ui.MelridorUserStatusActivity;
import com.melridor.sdk.utils.ALog;
import com.melridor.sdk.utils.MelridorCacheActivity;
import com.melridor.sdk.utils.MelridorFileUtils;
import com.melridor.sdk.utils.MelridorMyToast;
import com.melridor.sdk.utils.MelridorParamsUtils;
import com.melridor.sdk.utils.MelridorResourceUtils;
import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccpay.sdk.CCPaySdk;
import com.lion.ccsdk.SdkExitAppListener;
import com.lion.ccsdk.SdkLoginListener;
import com.lion.ccsdk.SdkLogoutListener;
import com.lion.ccsdk.SdkPayListener;
import com.lion.ccsdk.SdkUser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Single shared instance reached through instance(); results go to the static listeners on
 * MelridorGameSdkBaseActivity, not to return values.
 */
public class CHDGameProxy extends CHDGameProxyCommon implements CHDGameProxyBaseInf {

    /**
     * Created on the first instance() call; every later call returns this same object.
     */
    private static CHDGameProxy sInstance = null;
    /**
     * Null until init opens the private "userId" file; otherUserLogin writes the server uid into
     * it under the key "userid".
     */
    public static SharedPreferences cd_uid;
    /**
     * Set by init and read by okgoInit, the toasts in the server callbacks and sdkGameUpdate, so
     * init must come before any of them.
     */
    public static Application application;
    /**
     * Line number with "+86" removed, or null when the device reports none; sdkGameUpdate sends it
     * as "tel", using "" when it is null or empty.
     */
    public static String tel;//本机手机号码
    public static boolean flag = false;
    MelridorLoginActivity melridorLoginActivity;

    /**
     * Lazy creation on first use; init calls this to load the game config into the shared
     * instance.
     */
    public static CHDGameProxy instance() {
        if (null == sInstance) {
            sInstance = new CHDGameProxy();
        }

        return sInstance;
    }

    @Override
    public void melridorOnCreate(final Activity activity) {
        // Runs before super.melridorOnCreate and the CCPaySdk setup; it reads the static
        // application and tel, so init must already have run.
        sdkGameUpdate(activity); // 版本更新

        super.melridorOnCreate(activity);
        // CCPaySdk is initialised and given onCreate with the same activity before the logout
        // listener is registered.
        CCPaySdk.getInstance().init(activity);
        CCPaySdk.getInstance().onCreate(activity);
        // A logout reported by CCPaySdk reaches the game as loginCancel, and only when a login
        // listener has been stored.
        CCPaySdk.getInstance().setOnLoginOutListener(new SdkLogoutListener() {
            @Override
            public void onLoginOut() {
                if (MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener != null) {
                    MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginCancel();
                }
            }
        });

    }

    @Override
    public void login(final Activity activity, Bundle savedInstanceState, final MelridorLoginCallBackListener callBackListener) {
        // Stored statically before the channel login starts, because otherUserLogin has no
        // listener parameter and reports through this field.
        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener = callBackListener;
        CCPaySdk.getInstance().login(activity, true, new SdkLoginListener() {
            @Override
            public void onLoginSuccess(SdkUser user) {
                // The channel user's uid, name and token are copied, but otherUserLogin sends only
                // the uid to the server.
                MelridorUserInfo melridorUserResponse = new MelridorUserInfo();
                melridorUserResponse.uid = user.uid;
                melridorUserResponse.username = user.userName;
                melridorUserResponse.signkey = user.token;
                otherUserLogin(melridorUserResponse);
                // The floating view is dismissed and shown again after each successful channel
                // login.
                CCPaySdk.getInstance().dismissFloating(activity);
                CCPaySdk.getInstance().showFloating(activity);
            }

            @Override
            public void onLoginFail(String message) {
                // The failure text is wrapped in an Exception; this relies on the listener stored
                // at the start of login.
                MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginError(new Exception(message));
            }

            @Override
            public void onLoginCancel() {
                MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginCancel();
            }
        });

    }

    @Override
    public void cdSwichAccount(Activity activity) {
        // The base class switch logic runs first, then the CCPaySdk session is logged out.
        super.cdSwichAccount(activity);
        CCPaySdk.getInstance().logout(activity);
    }

    public static void init(Application application, CHDGameConfig gameConfig) {
        CHDGameProxy.application = application; // 上下文用到
        // Private preferences file named "userId"; the uid written after server login is kept
        // here.
        cd_uid = application.getApplicationContext().getSharedPreferences("userId", Context.MODE_PRIVATE); // 存储uid的文件

        TelephonyManager mTelephonyMgr = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // May return null or an empty string, depending on the device and SIM.
        tel = mTelephonyMgr.getLine1Number(); // 手机号码，有的可得，有的不可得

        // 读取 CD_CHANNEL 渠道值
        MelridorApp.CHDCHANNEL = MelridorFileUtils.getMainChannel(application, "CD_CHANNEL");

        // replace removes every "+86" occurrence, so for example "+86123" becomes "123".
        if (tel != null)
            tel = tel.replace("+86", "");
        // okgoInit reads the static application assigned above, so this call must stay after that
        // assignment.
        okgoInit(); // OkGo初始化
        ALog.e(gameConfig.getAppId() + "gis:::" + gameConfig.getgId());
        // The config is loaded after OkGo is ready, on the shared instance.
        instance().initCHDConfig(gameConfig); // appid, appsign, gid初始化

    }

    /**
     * 第三方账号登录到服务器
     */
    final void otherUserLogin(final MelridorUserInfo info) {
        // The comparator gives plain ascending String order, so parameters reach getSign in a
        // fixed key order.
        TreeMap<String, String> otherUserLoginMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        // A null channel uid is sent as an empty string.
        String appuser = info.uid == null ? "" : info.uid;
        ALog.e("appuser::::" + appuser);
        otherUserLoginMap.put("appuser", appuser);
        // The sign is computed before it is added to the map, so it covers only "appuser".
        otherUserLoginMap.put("sign", MelridorParamsUtils.getSign(otherUserLoginMap));
        // The CODE_SDK_LOGIN tag groups this request with the other login calls in OkGo.
        OkGo.post(MelridorApp.URL_SDK_LOGIN) //
                .tag(MelridorApp.CODE_SDK_LOGIN) // 代表登录
                .params(otherUserLoginMap)
                .execute(new MelridorJsonCallback<MelridorLoginResponse>() {
                    @Override
                    public void onSuccess(MelridorLoginResponse melridorLoginResponse, Call call, Response response) {

                        ALog.e(melridorLoginResponse.msg + "这个是登录成功返回的 msg");
                        // Status 0 means success; any other status only shows the server msg as a
                        // toast, and no login listener method is called.
                        if (0 == melridorLoginResponse.status) {
                            // 0代表成功
                            MelridorUserInfo melridorUserResponse = new MelridorUserInfo();
                            melridorUserResponse.uid = melridorLoginResponse.data.uid;
                            melridorUserResponse.username = melridorLoginResponse.data.username;
                            melridorUserResponse.signkey = melridorLoginResponse.data.signkey;
                            // 用户信息缓存到本地
                            cd_uid.edit().putString("userid", melridorLoginResponse.data.uid).commit();
                            // melridorPay reads this signkey back from "chudongkey" as the "user"
                            // cookie, so order creation depends on an earlier successful login
                            // here.
                            MelridorFileUtils.writeFile(application, "chudongkey", melridorLoginResponse.data.signkey);
                            // 返回登录结果
                            MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginSucced(melridorUserResponse);
                        } else {
                            MelridorMyToast.show(application, melridorLoginResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        ALog.e(exception.toString());
                        // Network and parse failures both reach the game as loginError with the
                        // original exception.
                        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.loginError(exception);
                    }
                });
    }


    /**
     * Checks login status with user_key sent as the "user" cookie. On status 0 it caches the
     * account flags and payment names, then either reports success or offers an account upgrade.
     * Any other status opens the login screen.
     */
    private void gainLoggingStatus(String user_key, final Activity activity, final MelridorLoginCallBackListener mMelridorLoginCallBackListener) {
        TreeMap<String, String> userLoginMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        // The cookie must be in OkGo's store before the post, because that store supplies the
        // cookie for the request.
        creatCookie(user_key);
        // The map is still empty here, so the sign covers no other parameters.
        userLoginMap.put("sign", MelridorParamsUtils.getSign(userLoginMap));

        OkGo.post(MelridorApp.URL + "User/checkStatus") //
                .tag(MelridorApp.CODE_LOGIN_USER_STATUS) // 代表登录
                .params(userLoginMap) //
                .execute(new MelridorJsonCallback<MelridorLoginResponse>() {
                    @Override
                    public void onSuccess(MelridorLoginResponse melridorLoginResponse, Call call, Response response) {
                        if ((0 == melridorLoginResponse.status)) {
                            MelridorUserInfo melridorUserResponse = new MelridorUserInfo();
                            melridorUserResponse.username = melridorLoginResponse.data.username;
                            melridorUserResponse.uid = melridorLoginResponse.data.uid;
                            instance().cpCall("", 5);
                            // These file names end with a space, and any reader must use exactly
                            // the same names, for example "isaccount " and "istel ".
                            MelridorFileUtils.writeFile(activity, "isaccount ", "" + melridorLoginResponse.data.isaccount);
                            MelridorFileUtils.writeFile(activity, "istel ", "" + melridorLoginResponse.data.istel);
                            List<MelridorLoginResponse.DataBean.PaytypeBean> paytype = melridorLoginResponse.data.paytype;
                            String payType = "";
                            // Payment type names are joined with a trailing comma, so names A and
                            // B give "A,B,", and an empty list gives "".
                            for(int i=0; i<paytype.size(); i++) {
                                payType += paytype.get(i).name + ",";
                            }
                            MelridorFileUtils.writeFile(activity, "userpay ", payType);

                            // isaccount 2 reports success at once; any other value shows the
                            // upgrade prompt, whose cancel button still reports success.
                            if (2 == melridorLoginResponse.data.isaccount) {
                                mMelridorLoginCallBackListener.loginSucced(melridorUserResponse);
                            } else {
                                showAlertDialog(melridorUserResponse, activity, mMelridorLoginCallBackListener);
                            }
                        } else {
                            // A non-zero status falls back to the SDK login screen with the same
                            // listener.
                            melridorLoginActivity.startLoginActivity(activity, mMelridorLoginCallBackListener);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        // Errors are only logged, so the listener gets no callback on this path.
                        ALog.e(exception.toString());
                    }
                });
    }

    /**
     * Non-cancelable prompt for an account upgrade. Confirming opens MelridorUserStatusActivity
     * with uid and username, and the listener is not called. Cancelling reports info to the
     * listener as a successful login.
     */
    final void showAlertDialog(final MelridorUserInfo info, final Activity activity, final MelridorLoginCallBackListener listener) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        RelativeLayout remindLayout = (RelativeLayout) inflater.inflate(MelridorResourceUtils.getLayoutId(activity, "melridor_alert_remind_user_upgrade"), null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        // show runs before setContentView because AlertDialog builds its own content while it is
        // shown, and that would replace a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(remindLayout);
        //alert对话框的提示内容
        TextView tv_remind = remindLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_tv_remind"));
        tv_remind.setText(MelridorResourceUtils.getStringId(activity, "melridor_remind_upgrade"));

        //确认升级按钮
        Button bt_user_upgrade = remindLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_bt_user_upgrade"));
        //跳转到账号升级界面
        bt_user_upgrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only uid and username are passed to the upgrade screen; the signkey is not part
                // of this intent.
                Intent upgradeIntent = new Intent(activity,MelridorUserStatusActivity.class);
                upgradeIntent.putExtra("uid",info.uid);
                upgradeIntent.putExtra("username",info.username);
                activity.startActivity(upgradeIntent);

                dialog.dismiss();
            }
        });

        Button bt_cancel = remindLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_bt_cancel"));
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining the upgrade still counts as a successful login.
                listener.loginSucced(info);
                dialog.dismiss();
            }
        });

    }

    /**
     * Writes a host-only "user" cookie for the checkStatus URL's host into OkGo's cookie store, so
     * later requests to that host carry it.
     */
    private void creatCookie(String value) {
        // 手动写入 user cookie
        HttpUrl httpUrl = HttpUrl.parse(MelridorApp.URL + "User/checkStatus");

        Cookie cookie = new Cookie.Builder()
                .name("user")
                .value(value)
                .domain(httpUrl.host())
                .build();
        OkGo.getInstance().getCookieJar().getCookieStore().saveCookie(httpUrl, cookie);
    }

    /**
     * Same as the one-argument form, but the cookie name and target URL are given; melridorPay
     * uses it for the order URL.
     */
    private void creatCookie(String name,String value,String url) {
        // 手动写入指定 cookie
        HttpUrl httpUrl = HttpUrl.parse(url);
        Cookie cookie = new Cookie.Builder()
                .name(name)
                .value(value)
                .domain(httpUrl.host())
                .build();
        OkGo.getInstance().getCookieJar().getCookieStore().saveCookie(httpUrl, cookie);
    }

    @Override
    public void melridorPay(final MelriDorPayDetails details) {

        // Both listeners are taken from details and stored before the request, because the
        // callbacks below and otherSDKPay read only the static fields.
        MelridorGameSdkBaseActivity.mMelridorPayCallbackListener = details.getMelridorPayCallbackListener();
        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener = details.getCallBackListener();
        TreeMap<String, String> payInfoMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });

        // A null product name or product id is sent as ""; roleId becomes "" when it is null or
        // empty.
        payInfoMap.put("productName", details.getProductName() == null ? "" : details.getProductName());
        payInfoMap.put("num", "" + details.getNum());
        payInfoMap.put("amount", "" + details.getAmount());
        payInfoMap.put("productId", details.getGoodsId() == null ? "" : details.getGoodsId());
        payInfoMap.put("zone", "" + details.getZone());
        payInfoMap.put("roleId", TextUtils.isEmpty(details.getRoleId()) ? "" : details.getRoleId());
        // String concatenation turns a null callBackInfo into the text "null".
        payInfoMap.put("callBackInfo", "" + details.getCallBackInfo());
        // The payment type is always sent as "10".
        payInfoMap.put("paytype", "10");
        // The sign covers all eight fields above and is added last.
        payInfoMap.put("sign", MelridorParamsUtils.getSign(payInfoMap));
        // The signkey saved at login is sent as the "user" cookie to the order URL, or an empty
        // value when the file cannot be read.
        creatCookie("user", MelridorFileUtils.readFile(details.getActivity(), "chudongkey") == null ? "" : MelridorFileUtils.readFile(details.getActivity(), "chudongkey"), MelridorApp.URL_GAME_PAY);
        OkGo.post(MelridorApp.URL_GAME_PAY)
                .tag(MelridorApp.CODE_GAME_PAY)
                .params(payInfoMap)
                .execute(new MelridorJsonCallback<MelridorPayInfoResponse>() {
                    @Override
                    public void onSuccess(MelridorPayInfoResponse melridorPayInfoResponse, Call call, Response response) {
                        if (0 == melridorPayInfoResponse.status) {

                            ALog.e("创建订单成功:" + melridorPayInfoResponse.data.orderId);

                            // Only after the server creates an order does the CCPaySdk payment
                            // start, with that order id.
                            otherSDKPay(details, melridorPayInfoResponse.data.orderId);

                        } else {
                            // A non-zero status shows the server msg and reports it through
                            // payError.
                            MelridorMyToast.show(application, melridorPayInfoResponse.msg);
                            MelridorGameSdkBaseActivity.mMelridorPayCallbackListener.payError(melridorPayInfoResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        ALog.e(exception.toString());
                        // Request failures report the exception message through payError.
                        MelridorGameSdkBaseActivity.mMelridorPayCallbackListener.payError(exception.getMessage());
                    }
                });
    }

    /**
     * Starts the CCPaySdk payment for an existing server order and translates its result code into
     * pay listener calls.
     */
    final void otherSDKPay(MelriDorPayDetails melriDorPayDetails, String orderId) {


        String productName = melriDorPayDetails.getProductName();
        // 金额单位由分换算为元
        double payAmount = melriDorPayDetails.getAmount() / 100.0;

        // The "0.00" pattern always gives two decimal places.
        DecimalFormat df = new DecimalFormat("0.00");
        String payAmountFormat = df.format(payAmount);


        // The game's callBackInfo is passed through to CCPaySdk unchanged.
        String extra = melriDorPayDetails.getCallBackInfo();

        // Role id and role name go to CCPaySdk, and either may be null.
        PlayUserInfo playUserInfo = new PlayUserInfo();
        playUserInfo.setRoleID(melriDorPayDetails.getRoleId());
        playUserInfo.setRoleName(melriDorPayDetails.getRoleName());
        CCPaySdk.getInstance().pay4OLGame(melriDorPayDetails.getActivity(), orderId, "", productName, payAmountFormat, extra, playUserInfo, new SdkPayListener() {
            @Override
            public void onPayResult(int payType, String describe, String extra) {
                ALog.e("这个是支付之后返回的状态: " + payType);
                // Code 200 calls paySucced, 201 and 202 call payError with describe, and 203 calls
                // payCancel; any other code is logged only, with no listener call.
                switch (payType) {
                    case 200:
                        MelridorGameSdkBaseActivity.mMelridorPayCallbackListener.paySucced();
                        ALog.e("支付取消了");
                        break;
                    case 201:
                        MelridorGameSdkBaseActivity.mMelridorPayCallbackListener.payError(describe);
                        ALog.e("支付取消了");
                        break;
                    case 202:
                        ALog.e("支付取消了");
                        MelridorGameSdkBaseActivity.mMelridorPayCallbackListener.payError(describe);
                        break;
                    case 203:
                        ALog.e("支付取消了");
                        MelridorGameSdkBaseActivity.mMelridorPayCallbackListener.payCancel();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Sets OkGo to debug logging, no caching, three retries and a persistent cookie store, which
     * keeps the cookies written by creatCookie. A failure here is printed and init continues.
     */
    private static void okgoInit() {
        OkGo.init(application);
        try {
            OkGo.getInstance().debug("OkGo", Level.INFO, true)                        //是否打开调试
                    .setCacheMode(CacheMode.NO_CACHE)            //不使用缓存
                    .setRetryCount(3)                                     //默认重试次数
                    .setCookieStore(new PersistentCookieStore());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the CCPaySdk exit flow. When the user confirms, it cancels OkGo requests tagged with
     * the activity, kills the app through CCPaySdk, then calls exitGame if a listener was given.
     */
    public void melridorExitGame(final Activity activity, final MelridorLoginCallBackListener listener) {
        CCPaySdk.getInstance().exitApp(activity, true, new SdkExitAppListener() {
            @Override
            public void onExitApp() {
                OkGo.getInstance().cancelTag(activity);
                CCPaySdk.getInstance().killApp(activity);
                if (listener != null) {
                    listener.exitGame();
                    ALog.e("调用了退游戏");
                }
            }
        });
    }

    /**
     * Non-cancelable exit prompt. Confirming stores the listener statically, cancels requests
     * tagged with the activity, kills the app and calls exitGame. Cancelling only closes the
     * dialog.
     */
    private void showAlertDialog(final Activity activity, final MelridorLoginCallBackListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        RelativeLayout remindLayout = (RelativeLayout) inflater.inflate(MelridorResourceUtils.getLayoutId(activity, "melridor_alert_exit_game"), null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(remindLayout);
        //alert对话框的提示内容
        TextView tv_remind = remindLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_tv_remind"));
        tv_remind.setText(MelridorResourceUtils.getStringId(activity, "melriDor_exit_game_string"));

        //确认退出按钮
        Button bt_user_upgrade = remindLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_bt_user_upgrade"));
        bt_user_upgrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                OkGo.getInstance().cancelTag(activity);
                // The listener is stored statically first, so the null check below reads the value
                // just passed in.
                MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener = listener;
                CCPaySdk.getInstance().killApp(activity);
                if (MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener != null) {
                    MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.exitGame();
                }
                dialog.dismiss();
            }
        });

        Button bt_cancel = remindLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_bt_cancel"));
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    /**
     * 版本更新检测
     */

    private void sdkGameUpdate(final Activity activity) {
        // Stays empty if the package lookup fails; an empty value is then sent as "1.0.1".
        String appVersion = "";//版本名称
        PackageManager pm = application.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TreeMap<String, String> sdkParamsMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        // versionName falls back to "1.0.1" when it is empty.
        sdkParamsMap.put("versionname", TextUtils.isEmpty(appVersion) ? "1.0.1" : appVersion);
        sdkParamsMap.put("tel", TextUtils.isEmpty(tel) ? "" : tel);
        // The sign covers versionname and tel.
        sdkParamsMap.put("sign", MelridorParamsUtils.getSign(sdkParamsMap));
        OkGo.post(MelridorApp.URL_GAME_CHECK)
                .tag(MelridorApp.CODE_GAME_CHECK)
                .params(sdkParamsMap)
                .execute(new MelridorJsonCallback<MelridorSdkGameUpdate>() {
                    @Override
                    public void onSuccess(MelridorSdkGameUpdate melridorGameUpdate, Call call, Response response) {

                        ALog.e(melridorGameUpdate.msg + "msg:::" + melridorGameUpdate.status + "status");
                        // Status is compared as text: "1" shows the dialog with the download
                        // button hidden, "2" shows it with the button, and any other status shows
                        // nothing.
                        if ("1".equals(melridorGameUpdate.status)) {
                            showGameUpdate(activity, true, melridorGameUpdate.msg, melridorGameUpdate.data.code);
                        } else if ("2".equals(melridorGameUpdate.status)) {
                            showGameUpdate(activity, false, melridorGameUpdate.msg, melridorGameUpdate.data.code);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        // Errors are only logged, so startup continues with no update dialog.
                        ALog.e(exception.toString());
                    }
                });


    }

    /**
     * 弹框提示游戏更新状态
     *
     * @param activity
     * @param isHide   是否隐藏更新按钮
     * @param message  提示消息
     * @param url      升级地址
     */

    final void showGameUpdate(final Activity activity, final boolean isHide, String message, final String url) {
        // A null activity only logs, and no dialog is shown.
        if (activity != null){
            if (MelridorFloatViewService.mFloatLayout != null){
                // The floating layout is hidden while the update dialog is up, and nothing here
                // shows it again.
                MelridorFloatViewService.mFloatLayout.setVisibility(View.GONE);
            }

            LayoutInflater inflater = LayoutInflater.from(activity);
            // Reuses the exit-game layout, with the title set to app_name and the server message
            // as body text.
            RelativeLayout remindLayout = (RelativeLayout) inflater.inflate(MelridorResourceUtils.getLayoutId(activity, "melridor_alert_exit_game"), null);
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setCancelable(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(remindLayout);

            //alert对话框的标题
            TextView tvExitTitle = remindLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_tv_exit_title"));
            TextView tvRemind = remindLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_tv_remind"));

            //alert对话框的标题和提示内容
            tvExitTitle.setText(MelridorResourceUtils.getStringId(activity, "app_name"));
            tvRemind.setText(message);
           //确认升级按钮
            Button bt_user_upgrade = remindLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_bt_user_upgrade"));
            bt_user_upgrade.setText(MelridorResourceUtils.getStringId(activity, "melridor_go_download"));
            //通过按钮获取跳转地址，然后跳转
            bt_user_upgrade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens the download URL, cancels OkGo requests tagged with the activity,
                    // finishes the cached activities and ends the process.
                    downloadGame(activity, url);
                    OkGo.getInstance().cancelTag(activity);
                    MelridorCacheActivity.finishActivity();
                    System.exit(0);
                }
            });

            Button bt_cancel = remindLayout.findViewById(MelridorResourceUtils.getId(activity, "melridor_bt_cancel"));
            bt_cancel.setText(MelridorResourceUtils.getStringId(activity,"melriDor_cancel"));
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel also ends the process, so both buttons close the game; exitGame is
                    // called first when a login listener is stored.
                    if (MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener != null){
                        MelridorGameSdkBaseActivity.mMelridorLoginCallBackListener.exitGame();
                    }
                    MelridorCacheActivity.finishActivity();
                    System.exit(0);
                }
            });

            // With isHide true, only the cancel button remains, so the user can only exit.
            if (isHide){
                bt_user_upgrade.setVisibility(View.GONE);
            }else {
                bt_user_upgrade.setVisibility(View.VISIBLE);
            }

        }else {
            ALog.e("Activity 为null 了");
        }

    }

    /**
     * 跳转浏览器下载游戏
     */

    final void downloadGame(Activity activity, String path){
        // Opens path in the stock Android browser when it is installed, otherwise in any app that
        // can view the link.
        Uri uri = Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
        // 系统浏览器不存在时交由任意可打开链接的应用处理
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // Clearing the component makes the intent implicit, so the system picks any app that
            // can handle ACTION_VIEW for the link.
            intent.setComponent(null);
        }
        activity.startActivity(intent);
    }
}
