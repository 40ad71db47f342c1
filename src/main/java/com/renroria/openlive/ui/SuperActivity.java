package com.renroria.openlive.ui;

import android.Manifest;
import android.support.v7.app.AppCompatActivity;

import com.dorvonia.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the plain screens.
 */
public class SuperActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Permissions the live room needs: camera, microphone and storage.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Asks for those of the permissions not yet granted, if any.
     */
    protected void checkPermission() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!PermissionManager.hasPermission(this, permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            PermissionManager.requestPermission(this, PERMISSION_REQUEST_CODE, missing.toArray(new String[0]));
        }
    }
}
