// Stand-in for the IM SDK's TIMUserStatusListener: the real SDK ships only as Android-native
// libraries that don't load on the JVM.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    /** The account logged in on another terminal, which ended this session. */
    void onForceOffline();

    void onUserSigExpired();
}
