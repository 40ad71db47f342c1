/*
 * Delivers one online push payload on a worker thread: it resolves which user the push targets,
 * then either feeds the bytes to that IMCore user or passes them to the callback's delegate. The
 * delegate is also used when IMCore is unavailable, the user is fake, or IMCore rejects the push.
 */
package com.tencent.imsdk;

import android.text.TextUtils;

import com.tencent.imcore.IMCore;
import com.tencent.imcore.IMCoreUser;
import com.tencent.imsdk.log.QLog;

final class OnlinePushTask implements Runnable {
    private String account;
    private MsfPushCallback callback;
    private byte[] pushData;

    OnlinePushTask(MsfPushCallback callback, String account, byte[] pushData) {
        this.callback = callback;
        this.account = account;
        this.pushData = pushData;
    }

    @Override
    public final void run() {
        // A null or empty account falls back to the identifier held by TIMManager.
        String identifier;
        if (TextUtils.isEmpty(this.account)) {
            identifier = TIMManager.getInstance().getIdentifier();
        } else {
            identifier = this.account;
        }
        QLog.i("imsdk.IMMsfCoreProxy", 1, "RecvMsg|1-OnlinePush|Succ|cmd=im_open_push.msg_push, " + this.account + "|" + identifier);
        // IMCore is used only in mode 1 with IMCore initialized; every other case goes straight to
        // the delegate.
        if ((this.callback.delegate.mode == 1) && IMCoreWrapper.get().isIMCoreInited()) {
            try {
                IMCoreUser user = IMCore.get().getUser(identifier);
                if (user.fake()) {
                    this.callback.delegate.handleMsg(this.account, this.callback.account, this.pushData);
                } else if (user.manualPush(this.pushData) != 0) {
                    // IMCore did not accept the push, hand it over directly
                    this.callback.delegate.handleMsg(this.account, this.callback.account, this.pushData);
                }
            } catch (Throwable th) {
                // If getUser or manualPush throws, the error is only logged and the push never
                // reaches the delegate.
                QLog.e("imsdk.IMMsfCoreProxy", 1, IMFunc.getExceptionInfo(th));
            }
        } else {
            // handleMsg gets the raw account, which may be empty, not the resolved identifier.
            this.callback.delegate.handleMsg(this.account, this.callback.account, this.pushData);
        }
    }
}
