package com.melridor.sdk.bean;

import java.util.List;

/**
 * Account data from login; needbind and score stay strings because they are declared as String
 * here.
 */
public class MelridorLoginResponseMelridor$DataBean {
    public String username;
    public int istel;
    public int isvalid;
    public String needbind;
    public int isaccount;
    public String uid;
    public String signkey;
    public String score;

    public List<MelridorLoginResponseMelridor$DataBean$PaytypeBean> paytype;
}
