/*
 * Stand-in for the channel sign-in SDK's logout listener.
 */
package com.lion.ccsdk;

public interface SdkLogoutListener {
    void onLoginOut();
}
