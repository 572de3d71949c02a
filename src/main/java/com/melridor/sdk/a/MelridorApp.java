/*
 * Static holder for the SDK's server endpoints, request codes, storage keys and runtime
 * configuration. The non-final fields (APPSIGN, CID, CHDAPPID, CHDGID, CHDCHANNEL) are overwritten
 * at run time, for example by initCHDConfig. Each URL_ constant pairs with a CODE_ constant, which
 * OkGo uses as the request tag, and no two CODE_ values are equal.
 */
package com.melridor.sdk.a;

public class MelridorApp {
    public static String APPSIGN = "";

    public static final int CODE_CHENGE_PWD = 205;

    public static String CID = "20";

    public static String CHDAPPID = "";

    /**
     * initCHDConfig replaces this value, falling back to "1" rather than "101" when no game id is
     * configured.
     */
    public static String CHDGID = "101";

    public static String CHDCHANNEL = "";

    public static final String REGISTERTYPE10 = "10";
    public static final String REGISTERTYPE3 = "3";
    public static final String REGISTERTYPE2 = "2";
    public static final String REGISTERTYPE1 = "1";
    /**
     * Name under which the logged-in user's data is read with MelridorFileUtils. isLogin treats it
     * as logged in when that read yields non-empty text.
     */
    public static final String USERINFO = "chudongkey";
    /**
     * The server, from the system property melridor.url. URL ends with "/", so paths starting with
     * "/" produce a double slash, e.g. "...example//Game/Info".
     */
    public static final String URL = System.getProperty("melridor.url", "https://g.game-sdk.example/");
    /**
     * All URL constants are built once, when the class is first loaded. The melridor.url system
     * property must therefore be set before any code touches MelridorApp, or it has no effect.
     */
    public static final String URL_LOGIN = URL + "User/login";
    public static final String URL_FAST_LOGIN = URL + "User/fastmobile";
    public static final int CODE_FAST_LOGIN = 102;
    public static final int CODE_REGISTER = 101;
    public static final int CODE_SEND_CODE_REGISTER = 103;
    public static final int CODE_PHONE_CODE_REGISTER = 104;
    public static final String URL_SEND_CODE_REGISTER = URL + "user/sendCode";
    public static final String URL_PHONE_CODE_REGISTER = URL + "user/CheckCode";
    public static final String URL_REGISTER = URL + "user/register";
    public static final String URL_SDK_LOGIN = URL + "/OtherUser/GetLoginInfo";
    public static final String URL_FIND_PWD_CODE = URL + "user/repass";//找回密码
    //用户状态查询
    public static final String URL_USER_STATUS = URL + "/Userinfo/OfficialAccount";//官方账号查询接口
    public static final String URL_GAME_INFO = URL + "/Game/Info";//游戏接口
    public static final String URL_GAME_CHECK = URL + "/config/check/";//游戏版本更新接口

    public static final String URL_GAME_PAY = URL + "/Order/Create";//游戏支付接口

    public static final String URL_GAME_CREATE = URL + "/Game/Role";//游戏创角接口

    //用户状态查询
    public static final int CODE_USER_STATUS = 210;
    public static final int CODE_SDK_LOGIN = 401;
    public static final int CODE_FIND_PWD_CODE = 203;
    public static final int CODE_LOGIN = 201;
    public static final int CODE_LOGIN_USER_STATUS = 202;
    public static final int CODE_GAME_INFO = 301;//游戏接口
    public static final int CODE_GAME_PAY = 303;//游戏支付接口
    public static final int CODE_GAME_CREATE = 302;//游戏创角接口
    public static final int CODE_GAME_CHECK = 304;//游戏查询接口


    public static final String URL_FIND_PWD_SUBMIT = URL + "user/yzcode";//提交 找回密码
    public static final int CODE_FIND_PWD_SUBMIT = 204;//提交 找回密码

    public static final int CODE_BOUND_PHONE = 207;//绑定手机号
    public static final String URL_BOUND_PHONE = URL + "/Userinfo/bindtel";//绑定手机号
    public static final int CODE_BOUND_PHONE_SEND_CODE = 206;//绑定手机号发送验证码
    public static final String URL_BOUND_PHONE_SEND_CODE = URL + "Userinfo/sendCode";//绑定手机号发送验证码
    public static final String URL_CHENGE_PWD = URL + "Userinfo/repass";//修改密码

    public static final int CODE_UNBOUND_PHONE = 209;//解绑定 手机号
    public static final String URL_UNBOUND_PHONE = URL + "/Userinfo/unbind";//解绑定 手机号
    public static final int CODE_UNBOUND_PHONE_SEND_CODE = 208;//解绑定 手机号发送验证码
    public static final String URL_UNBOUND_PHONE_SEND_CODE = URL + "Userinfo/unbindCode";//解绑定 手机号发送验证码
    /**
     * These four keys end with a space, which is part of the key. Lookups must use the constants
     * rather than retyped literals.
     */
    public static final String USERNAME = "username ";
    public static final String USERISTEL = "istel ";
    public static final String USERPAY = "userpay ";
    public static final String USERSTATUS = "isaccount ";
    public static final String VERSION = "1.0.0.0";


}
