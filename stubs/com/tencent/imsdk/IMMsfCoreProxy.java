// Stand-in for the IM SDK's connection proxy: the real SDK ships only as Android-native libraries
// that don't load on the JVM. Takes pushes that bypass the IM core and hands them to TIMManager.
package com.tencent.imsdk;

import android.text.TextUtils;

import com.tencent.imsdk.log.QLog;

final class IMMsfCoreProxy {
    /** 1 once the IM core takes pushes (set by TIMManager.init); otherwise pushes come straight here. */
    int mode;

    /** account: the push's own account, may be empty; callbackAccount: the login it was made for. */
    void handleMsg(String account, String callbackAccount, byte[] pushData) {
        String target = TextUtils.isEmpty(account) ? callbackAccount : account;
        if (TIMManager.getInstance().deliver(target, pushData) != 0) {
            QLog.e("imsdk.IMMsfCoreProxy", 1, "RecvMsg|handleMsg|dropped push for " + target);
        }
    }
}
