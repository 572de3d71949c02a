/*
 * Passes the Application lifecycle to the CCPaySdk singleton. Android calls attachBaseContext
 * before onCreate, so the SDK receives the base context before its own onCreate runs. A host app
 * must use or extend this class for these calls to happen.
 */
package com.melridor.sdk.a;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.lion.ccpay.sdk.CCPaySdk;

public class MelriDorSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CCPaySdk.getInstance().onCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CCPaySdk.getInstance().attachBaseContext(this, base);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CCPaySdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        CCPaySdk.getInstance().onTerminate();
    }
}
