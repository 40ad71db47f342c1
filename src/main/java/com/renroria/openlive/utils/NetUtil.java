/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Both
 * checks go through activeNetwork and treat a missing manager or no active network as false.
 */
package com.renroria.openlive.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks through ConnectivityManager.
 */
public class NetUtil {

    /**
     * true when some network is connected.
     */
    public static boolean checkNet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * true when the connected network is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A Wi-Fi network that is still connecting counts as false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when the service is unavailable or no network is active, and callers treat
        // that as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
