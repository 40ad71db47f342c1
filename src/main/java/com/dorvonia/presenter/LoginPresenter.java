/*
 * Forwards login and logout to the IM SDK manager singleton with the caller's callback, and
 * returns the id of the user currently logged in.
 */
package com.dorvonia.presenter;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class LoginPresenter {
    public void login(String userID, String userSig, TIMCallBack timCallBack) {
        TIMManager.getInstance().login(userID, userSig, timCallBack);
    }

    public void logout(TIMCallBack timCallBack) {
        TIMManager.getInstance().logout(timCallBack);
    }

    public String getUserLogin() {
        return TIMManager.getInstance().getLoginUser();
    }
}
