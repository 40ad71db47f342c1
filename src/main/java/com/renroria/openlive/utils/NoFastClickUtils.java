package com.renroria.openlive.utils;

import android.os.SystemClock;

/**
 * Guards buttons against double taps.
 */
public class NoFastClickUtils {
    /** Taps closer together than this count as one. */
    private static final long MIN_INTERVAL = 1000;

    private static long lastClickTime;

    /**
     * true when the previous accepted tap was less than MIN_INTERVAL ago; otherwise the tap is
     * accepted and its time remembered.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
