package com.melridor.sdk.a;

import android.app.Activity;

public interface CHDGameSet {

    /**
     * description：设置活动sceren方向
     *
     * @param activity
     * @param isHorScreen
     */
    public void setScreebDirection(Activity activity, boolean isHorScreen);
}
