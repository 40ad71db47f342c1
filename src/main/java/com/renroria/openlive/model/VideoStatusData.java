package com.renroria.openlive.model;

import android.view.SurfaceView;

/**
 * One user's video cell: uid, the surface showing that user, and status and volume values.
 */
public class VideoStatusData {
    public int mUid;
    public SurfaceView mView;
    public int mStatus;
    public int mVolume;

    public VideoStatusData(int uid, SurfaceView view, int status, int volume) {
        this.mUid = uid;
        this.mView = view;
        this.mStatus = status;
        this.mVolume = volume;
    }
}
