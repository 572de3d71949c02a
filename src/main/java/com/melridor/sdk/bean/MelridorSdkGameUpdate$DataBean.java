package com.melridor.sdk.bean;

/**
 * Only the code field of the update data is mapped.
 */
public class MelridorSdkGameUpdate$DataBean {
    public String code;
}
