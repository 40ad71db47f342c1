// Stand-in for the IM SDK's TIMElem: the real SDK ships only as Android-native libraries that don't
// load on the JVM. One part of a message; the stand-in carries custom elements only.
package com.tencent.imsdk;

public class TIMElem {
    TIMElem() {
    }
}
