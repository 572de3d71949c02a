/*
 * Mutable settings holder for setting up a game. It holds app, game and signing identifiers,
 * advertising and location strings, a product ID, logout-support and debug flags, an orientation
 * int and a Bundle of channel parameters. Every field has a plain getter and setter with no
 * checks, so any value is stored as given.
 */
package com.melridor.sdk.model;

import android.os.Bundle;

public class CHDGameConfig {
    private String appId = "";
    private String appSign = "";
    private String gId = "";
    private String signKey = "";
    private String advertiseId = "";
    private String location = "";
    /**
     * Public as well as behind getProductId/setProductId, so callers can also set it directly.
     */
    public String productId = "";
    /**
     * Defaults to true; debugState defaults to false.
     */
    private boolean isSupportLogout = true;
    private boolean debugState = false;
    /**
     * Defaults to 2 and is read and written through getorientation/setorientation.
     */
    private int orientation = 2;
    /**
     * Starts as an empty Bundle, so getChannelParameter returns non-null until a setter stores
     * null.
     */
    private Bundle channelParameter = new Bundle();
    private String channelAnaDataKey = "";

    public CHDGameConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getAdvertiseId() {
        return advertiseId;
    }

    public void setAdvertiseId(String advertiseId) {
        this.advertiseId = advertiseId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isDebugState() {
        return debugState;
    }

    public void setDebugState(boolean debugState) {
        this.debugState = debugState;
    }

    public Bundle getChannelParameter() {
        return channelParameter;
    }

    /**
     * Keeps the caller's Bundle itself, so later edits to that Bundle change this config.
     */
    public void setChannelParameter(Bundle channelParameter) {
        this.channelParameter = channelParameter;
    }

    public int getorientation() {
        return orientation;
    }

    public void setorientation(int orientation) {
        this.orientation = orientation;
    }

    public String getChannelAnaDataKey() {
        return channelAnaDataKey;
    }

    public void setChannelAnaDataKey(String channelAnaDataKey) {
        this.channelAnaDataKey = channelAnaDataKey;
    }

    public boolean isSupportLogout() {
        return isSupportLogout;
    }

    public void setSupportLogout(boolean supportLogout) {
        isSupportLogout = supportLogout;
    }
}
