// Stand-in for the IM SDK's TIMCallBack: the real SDK ships only as Android-native libraries that
// don't load on the JVM. Result of an operation without a value, delivered on the main thread.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
