/*
 * Stand-in for the channel billing SDK's pay listener: 200 paid, 201/202 failed, 203 cancelled.
 */
package com.lion.ccsdk;

public interface SdkPayListener {
    void onPayResult(int payType, String describe, String extra);
}
