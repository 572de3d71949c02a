package com.melridor.sdk.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melridor.sdk.bean.MelriDorGameRoleDetails;
import com.melridor.sdk.bean.MelriDorPayDetails;
import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.model.CHDGameConfig;

/**
 * Describe: sdkInterface类描述
 */
public interface CHDGameProxyBaseInf {


    /**
     * 登录接口
     *
     * @param activity
     * @param params
     * @param mMelridorLoginCallBackListener 登录回调接口
     */
    public void login(Activity activity, Bundle params, MelridorLoginCallBackListener mMelridorLoginCallBackListener);

    /**
     * 登录成功后调用 显示 登录按钮 因为不同的渠道可能不一样，所以让CP自己定义
     *
     * @param activity
     * @param isShow                        是否可见
     * @param mMelridorLoginCallBackListener 推出sdk回调
     */
    public void showHoverButton(Context activity, boolean isShow,
                                MelridorLoginCallBackListener mMelridorLoginCallBackListener);

    /**
     * description：显示或隐藏悬浮窗
     *
     * @param activity
     * @param isShow              true : 显示，false：隐藏
     * @param gravity             Gravity.LEFT 或者 Gravity.RIGHT
     * @param melridorExitCallBack 窗口点击事件回调
     */
    public void showHoverButton(Context activity, boolean isShow, int gravity,
                                MelridorLoginCallBackListener melridorExitCallBack);


    /**
     * 小游戏发起支付的函数
     *
     * @param mMelriDorPayDetails
     */
    public void melridorPay(MelriDorPayDetails mMelriDorPayDetails);

    /**
     * 活动角色创建统计接口
     *
     * @param params
     */
    public void creatGameRole(MelriDorGameRoleDetails params);

    /**
     * description：CP调用接口
     *
     * @param json
     * @param code
     */
    public void cpCall(String json, int code);

    /**
     * description：CHDGameConfig接口 初始化相关配置
     *
     * @param chdGameConfig
     */
    public void initCHDConfig(CHDGameConfig chdGameConfig);

    /**
     * description：Activity 返回结果 相关处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void melridorOnActivitResult(int requestCode, int resultCode,
                                       Intent data);

    /**
     * description：游戏暂停 回调该函数
     *
     * @param activity
     */
    public void melridorPause(Activity activity);

    /**
     * description：游戏销毁 回调该函数
     *
     * @param activity
     */
    public void melridorDestroy(Activity activity);


    /**
     * description：游戏开始 回调该函数
     *
     * @param activity
     */
    public void melridorStart(Activity activity);


    /**
     * description：游戏在后台关闭 调用改函数
     *
     * @param activity
     */
    public void melridorStop(Activity activity);

    /**
     * description：游戏恢复前台
     *
     * @param activity
     */
    public void melridorResume(Activity activity);

    /**
     * description：游戏创建调用改函数 CP进入主页面在此回调
     */
    public void melridorOnCreate(Activity activity);

    /**
     * description：游戏重新启动后 调用改函数
     *
     * @param activity
     */
    public void melridorRestart(Activity activity);

    /**
     * description：切换账户 调用改函数
     *
     * @param activity
     */
    public void cdSwichAccount(Activity activity);


    /**
     * description：显示用户中心
     */
    public void showUserCenter(Context activity);

    /**
     * description：推送消息过来之后 回调在此
     *
     * @param intent
     */
    public void onNewIntent(Intent intent);

    //激活游戏
    public void activationGame(Context mActivity, boolean mIsShowDialog);
}
