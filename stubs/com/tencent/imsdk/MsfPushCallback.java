// Stand-in for the IM SDK's push callback: the real SDK ships only as Android-native libraries that
// don't load on the JVM. Made at login for that account; OnlinePushTask reads both fields.
package com.tencent.imsdk;

final class MsfPushCallback {
    final IMMsfCoreProxy delegate;
    final String account;

    MsfPushCallback(IMMsfCoreProxy delegate, String account) {
        this.delegate = delegate;
        this.account = account;
    }
}
