// Stand-in for the IM SDK's TIMConnListener: the real SDK ships only as Android-native libraries
// that don't load on the JVM.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
