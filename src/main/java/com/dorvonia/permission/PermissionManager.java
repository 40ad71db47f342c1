/*
 * Checks and requests runtime permissions through the support library. hasPermission compares one
 * permission with PERMISSION_GRANTED, and requestPermission starts the system dialog, whose answer
 * comes back later to the activity.
 */
package com.dorvonia.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests.
 */
public class PermissionManager {

    public static boolean hasPermission(Context context, String permission) {
        // Any state other than granted, including denied, gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result arrives in the activity's onRequestPermissionsResult with requestCode.
     */
    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
