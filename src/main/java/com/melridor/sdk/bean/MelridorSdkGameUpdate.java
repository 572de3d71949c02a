/*
 * Update-check reply; unlike the other replies, status here is a String.
 */
package com.melridor.sdk.bean;

public class MelridorSdkGameUpdate extends MelridorIResponse {

    public String status;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String code;
    }
}
