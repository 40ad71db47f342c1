// Stand-in for the RTC engine SDK's io.agora.rtc.IRtcEngineEventHandler: the real SDK ships only
// as Android-native libraries, so this plain stand-in lets the project's code run. As in the real
// SDK every callback has an empty default; the engine calls them on the thread that made the call.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        // Seconds spent in the channel.
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
