// Stand-in for the IM SDK's TIMUserConfig: the real SDK ships only as Android-native libraries that
// don't load on the JVM. Holds the listeners for the logged-in user's status and the connection.
package com.tencent.imsdk;

public class TIMUserConfig {
    TIMUserStatusListener userStatusListener;
    TIMConnListener connListener;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connListener = listener;
        return this;
    }
}
