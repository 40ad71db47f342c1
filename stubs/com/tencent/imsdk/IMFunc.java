// Stand-in for the IM SDK's helper functions: the real SDK ships only as Android-native libraries
// that don't load on the JVM.
package com.tencent.imsdk;

import java.io.PrintWriter;
import java.io.StringWriter;

final class IMFunc {
    private IMFunc() {
    }

    static String getExceptionInfo(Throwable th) {
        StringWriter out = new StringWriter();
        th.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
