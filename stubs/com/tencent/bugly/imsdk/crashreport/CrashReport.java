// Stand-in for the crash reporter bundled with the IM SDK: the real SDK ships only as
// Android-native libraries that don't load on the JVM. Reports uncaught crashes to logcat, then
// lets the previous handler run.
package com.tencent.bugly.imsdk.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Reporter) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Reporter(appId, previous));
        if (isDebug) {
            Log.d(TAG, "crash reports on for " + appId);
        }
    }

    private static final class Reporter implements Thread.UncaughtExceptionHandler {
        private final String appId;
        private final Thread.UncaughtExceptionHandler previous;

        Reporter(String appId, Thread.UncaughtExceptionHandler previous) {
            this.appId = appId;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable th) {
            Log.e(TAG, "crash in " + thread.getName() + " (app " + appId + ")", th);
            if (previous != null) {
                previous.uncaughtException(thread, th);
            }
        }
    }
}
