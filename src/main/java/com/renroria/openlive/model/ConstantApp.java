package com.renroria.openlive.model;

import io.agora.rtc.Constants;

public class ConstantApp {

    /**
     * Video profiles from low to high; the live room uses index 1.
     */
    public static final int[] VIDEO_PROFILES = new int[]{
            Constants.VIDEO_PROFILE_120P,
            Constants.VIDEO_PROFILE_180P,
            Constants.VIDEO_PROFILE_240P,
            Constants.VIDEO_PROFILE_360P,
            Constants.VIDEO_PROFILE_480P,
            Constants.VIDEO_PROFILE_720P};
}
