/*
 * Stand-in for the channel sign-in SDK's user.
 */
package com.lion.ccsdk;

public class SdkUser {
    public String uid;
    public String userName;
    public String token;
}
