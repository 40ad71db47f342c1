// Stand-in for the IM SDK's TIMCustomElem: the real SDK ships only as Android-native libraries that
// don't load on the JVM. A message element of application-defined bytes.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public TIMCustomElem() {
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
