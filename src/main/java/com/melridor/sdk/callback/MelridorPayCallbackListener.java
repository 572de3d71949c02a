/*
 * Payment outcomes: error with an order ID, success, or cancel.
 */
package com.melridor.sdk.callback;

public interface MelridorPayCallbackListener {
    //支付错误回调
    void payError(String orderId);
    //支付成功回调
    void paySucced();
    //支付取消回调
    void payCancel();
}
