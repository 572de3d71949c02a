/*
 * Login reply fields: int status and message, plus data holding account name, flags, user ID,
 * signing key, score and payment types, each an int key with a name.
 */
package com.melridor.sdk.bean;

import java.util.List;

public class MelridorLoginResponse extends MelridorIResponse {

    public int status;
    public String msg;

    public DataBean data;

    public static class DataBean {
        public String username;
        public int istel;
        public int isvalid;
        public String needbind;
        public int isaccount;
        public String uid;
        public String signkey;
        public String score;

        public List<PaytypeBean> paytype;

        public static class PaytypeBean {
            public int key;
            public String name;
        }
    }
}
