/*
 * Plain bean describing one purchase handed to CHDGameProxy.melridorPay: the Activity to pay from,
 * product name and count, amount, goods id, zone, role, a callBackInfo string and the listeners
 * for the result. Fields are only stored; nothing is validated, unset references stay null, and
 * num and amount default to 0.
 */
package com.melridor.sdk.bean;

import android.app.Activity;
import com.melridor.sdk.callback.MelridorLoginCallBackListener;
import com.melridor.sdk.callback.MelridorPayCallbackListener;

/**
 * What the game pays for: amount is in fen (1/100 yuan).
 */
public class MelriDorPayDetails {
    /**
     * Holds a strong reference to the Activity, so a bean kept around keeps that screen in memory.
     */
    private Activity activity;
    private String productName;
    private int num;
    /**
     * In fen, per the class note: 600 means 6.00 yuan, matching the 6 rmb of the gem60 product.
     */
    private int amount;
    private String goodsId;
    private String zone;
    private String roleId;
    private String roleName;
    private String callBackInfo;
    /**
     * Two listener slots, one typed for payment results and one for login callbacks; the game
     * example puts the same object in both.
     */
    private MelridorPayCallbackListener melridorPayCallbackListener;
    private MelridorLoginCallBackListener callBackListener;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public MelridorPayCallbackListener getMelridorPayCallbackListener() {
        return melridorPayCallbackListener;
    }

    public void setMelridorPayCallbackListener(MelridorPayCallbackListener melridorPayCallbackListener) {
        this.melridorPayCallbackListener = melridorPayCallbackListener;
    }

    public MelridorLoginCallBackListener getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(MelridorLoginCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
