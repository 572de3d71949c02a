/*
 * Stand-in for the channel sign-in SDK's login listener.
 */
package com.lion.ccsdk;

public interface SdkLoginListener {
    void onLoginSuccess(SdkUser user);

    void onLoginFail(String message);

    void onLoginCancel();
}
