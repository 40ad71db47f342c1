// Stand-in for the IM SDK's QLog: the real SDK ships only as Android-native libraries that don't
// load on the JVM. The level picks which builds report a line; here every line goes to logcat.
package com.tencent.imsdk.log;

import android.util.Log;

public class QLog {
    public static void i(String tag, int level, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, int level, String msg) {
        Log.e(tag, msg);
    }
}
