package com.melridor.sdk.bean;

/**
 * Login reply as parsed by Gson; field names must match the JSON keys exactly.
 */
public class MelridorLoginResponseMelridor extends MelridorIResponse {

    public int status;
    public String msg;

    public MelridorLoginResponseMelridor$DataBean data;
}
