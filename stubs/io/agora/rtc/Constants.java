// Stand-in for the RTC engine SDK's io.agora.rtc.Constants: the real SDK ships only as
// Android-native libraries, so this plain stand-in lets the project's code run. Same names and
// values as the real constants, only those the project uses.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    // Reason passed to onUserOffline when a remote user's connection is lost.
    public static final int USER_OFFLINE_DROPPED = 1;

    public static final int VIDEO_PROFILE_120P = 0;
    public static final int VIDEO_PROFILE_180P = 10;
    public static final int VIDEO_PROFILE_240P = 20;
    public static final int VIDEO_PROFILE_360P = 30;
    public static final int VIDEO_PROFILE_480P = 40;
    public static final int VIDEO_PROFILE_720P = 50;
}
