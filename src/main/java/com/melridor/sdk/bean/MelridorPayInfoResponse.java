/*
 * Payment reply: int status, message, and data carrying a code and an order ID.
 */
package com.melridor.sdk.bean;

public class MelridorPayInfoResponse extends MelridorIResponse {

    public int status;
    public String msg;
    public DataBean data;

    /**
     * data is printed through DataBean's inherited Object.toString, not through its code and
     * orderId fields.
     */
    @Override
    public String toString() {
        return "MelridorPayInfoResponse{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    public static class DataBean {
        public String code;
        public String orderId;
    }
}
