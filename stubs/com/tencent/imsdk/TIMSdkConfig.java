// Stand-in for the IM SDK's TIMSdkConfig: the real SDK ships only as Android-native libraries that
// don't load on the JVM. The application's id and account type, given to TIMManager.init.
package com.tencent.imsdk;

public class TIMSdkConfig {
    final int sdkAppId;
    String accountType;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig setAccoutType(String accountType) {
        this.accountType = accountType;
        return this;
    }
}
