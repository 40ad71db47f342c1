// Stand-in for the IM SDK's TIMValueCallBack: the real SDK ships only as Android-native libraries
// that don't load on the JVM. Result of an operation with a value, delivered on the main thread.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
