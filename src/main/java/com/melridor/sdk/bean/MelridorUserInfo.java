/*
 * User name, signing key and user ID handed to loginSucced.
 */
package com.melridor.sdk.bean;

public class MelridorUserInfo {
    public String username;/*用户名*/
    public String signkey;/*用户数据加密字符串*/
    public String uid;/*用户ID*/

}
