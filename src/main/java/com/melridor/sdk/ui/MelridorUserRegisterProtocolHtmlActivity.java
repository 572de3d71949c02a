/*
 * Shows the user registration agreement, an HTML page in the assets, in a WebView made in code, and
 * adds itself to MelridorCacheActivity's list like the other screens.
 */
package com.melridor.sdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.melridor.sdk.utils.MelridorCacheActivity;

/**
 * 包名：com.melridor.sdk.ui
 * 作用：用户注册协议
 */

public class MelridorUserRegisterProtocolHtmlActivity extends MelridorGameSdkBaseActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        MelridorCacheActivity.addActivity(this);
        mWebView.loadUrl("file:///android_asset/melridor_user_protocol.html");
    }
}
