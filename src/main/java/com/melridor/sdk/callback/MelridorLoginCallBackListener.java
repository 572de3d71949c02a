/*
 * Login outcomes reported to the game: error, success with user info, exit, or cancel.
 */
package com.melridor.sdk.callback;

import com.melridor.sdk.bean.MelridorUserInfo;

public interface MelridorLoginCallBackListener {
    void loginError(Exception e);

    void loginSucced(MelridorUserInfo userInfo);

    //退出回调
    void exitGame();

    //用户取消登录回调
    void loginCancel();
}
