package com.melridor.sdk.bean;

/**
 * One payment option offered after login, as a numeric key with a display name.
 */
public class MelridorLoginResponseMelridor$DataBean$PaytypeBean {
    public int key;
    public String name;
}
