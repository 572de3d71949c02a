package com.melridor.sdk.bean;

/**
 * Holds the order id that is later passed back through the pay callbacks.
 */
public class MelridorPayInfoResponseMelridor$DataBean {
    public String code;
    public String orderId;
}
