/*
 * Stand-in for the channel SDK's exit listener.
 */
package com.lion.ccsdk;

public interface SdkExitAppListener {
    void onExitApp();
}
