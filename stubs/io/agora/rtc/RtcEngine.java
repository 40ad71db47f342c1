// Stand-in for the RTC engine SDK's io.agora.rtc.RtcEngine: the real SDK ships only as
// Android-native libraries, so this is a plain stand-in that lets the project's code run. It keeps
// the real public signatures of the members the project calls; there is no media and no network:
// joining and leaving answer on the handler at once (on the calling thread), and the role, profile,
// stream, mute, camera and renderer calls keep their state, which the getters at the end read.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds one channel session at a time and each setting in fields guarded by this object's lock,
 * returning 0 or a negative error code. Handler callbacks run outside that lock. The real engine
 * reports joining and leaving later, from its own callback thread. Here the handler runs before
 * joinChannel or leaveChannel returns, so a handler that calls back into the engine runs inside
 * that call.
 */
public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = 2;
    private static final int ERR_JOIN_CHANNEL_REJECTED = 17;

    // Uids handed out when joinChannel is asked for uid 0, as the real service assigns one.
    private static final AtomicInteger sNextUid = new AtomicInteger(100000);

    private final IRtcEngineEventHandler mHandler;

    private int mChannelProfile;
    private int mClientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private int mVideoProfile = -1;
    private boolean mSwapWidthAndHeight;
    private boolean mVideoEnabled;
    private boolean mDualStreamMode;
    private boolean mLocalAudioMuted;
    private boolean mLocalVideoMuted;
    private boolean mLocalVideoEnabled = true;
    private boolean mFrontCamera = true;
    private final Map<Integer, Boolean> mRemoteVideoMuted = new HashMap<>();
    private final Map<Integer, Integer> mRemoteStreamType = new HashMap<>();
    private final Map<Integer, VideoCanvas> mRemoteCanvas = new HashMap<>();
    private VideoCanvas mLocalCanvas;

    private String mChannel;
    private int mUid;
    private long mJoinTime;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        long start = System.currentTimeMillis();
        String channel;
        int uid;
        synchronized (this) {
            if (channelName == null || channelName.isEmpty()) {
                return -ERR_INVALID_ARGUMENT;
            }
            if (mChannel != null) {
                return -ERR_JOIN_CHANNEL_REJECTED;
            }
            mChannel = channelName;
            mUid = optionalUid != 0 ? optionalUid : sNextUid.getAndIncrement();
            mJoinTime = start;
            channel = mChannel;
            uid = mUid;
        }
        if (mHandler != null) {
            // Elapsed is only the few milliseconds spent in this method, whereas the real engine
            // counts from the join call until the server accepts it.
            mHandler.onJoinChannelSuccess(channel, uid, (int) (System.currentTimeMillis() - start));
        }
        return 0;
    }

    public int leaveChannel() {
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        synchronized (this) {
            if (mChannel == null) {
                return 0;
            }
            stats.totalDuration = (int) ((System.currentTimeMillis() - mJoinTime) / 1000);
            mChannel = null;
            mUid = 0;
            mRemoteVideoMuted.clear();
            mRemoteStreamType.clear();
            mRemoteCanvas.clear();
        }
        if (mHandler != null) {
            mHandler.onLeaveChannel(stats);
        }
        return 0;
    }

    public synchronized int setChannelProfile(int profile) {
        mChannelProfile = profile;
        return 0;
    }

    public synchronized int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -ERR_INVALID_ARGUMENT;
        }
        mClientRole = role;
        return 0;
    }

    public synchronized int enableVideo() {
        mVideoEnabled = true;
        return 0;
    }

    public synchronized int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        mVideoProfile = profile;
        mSwapWidthAndHeight = swapWidthAndHeight;
        return 0;
    }

    public synchronized int enableDualStreamMode(boolean enabled) {
        mDualStreamMode = enabled;
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return 0;
    }

    public synchronized int muteLocalVideoStream(boolean muted) {
        mLocalVideoMuted = muted;
        return 0;
    }

    public synchronized int enableLocalVideo(boolean enabled) {
        mLocalVideoEnabled = enabled;
        return 0;
    }

    public synchronized int muteRemoteVideoStream(int uid, boolean muted) {
        mRemoteVideoMuted.put(uid, muted);
        return 0;
    }

    // streamType: 0 high (big) stream, 1 low (small) stream.
    public synchronized int setRemoteVideoStreamType(int uid, int streamType) {
        if (streamType != 0 && streamType != 1) {
            return -ERR_INVALID_ARGUMENT;
        }
        mRemoteStreamType.put(uid, streamType);
        return 0;
    }

    public synchronized int switchCamera() {
        mFrontCamera = !mFrontCamera;
        return 0;
    }

    public synchronized int setupLocalVideo(VideoCanvas local) {
        mLocalCanvas = local;
        return 0;
    }

    public synchronized int setupRemoteVideo(VideoCanvas remote) {
        if (remote == null) {
            return -ERR_INVALID_ARGUMENT;
        }
        mRemoteCanvas.put(remote.uid, remote);
        return 0;
    }

    // Stand-in only: read the kept state.

    public synchronized String getChannel() {
        return mChannel;
    }

    public synchronized int getUid() {
        return mUid;
    }

    public synchronized int getClientRole() {
        return mClientRole;
    }

    public synchronized boolean isLocalAudioMuted() {
        return mLocalAudioMuted;
    }

    public synchronized boolean isLocalVideoMuted() {
        return mLocalVideoMuted;
    }

    public synchronized boolean isFrontCamera() {
        return mFrontCamera;
    }

    // null when no call was made for this uid.
    public synchronized Boolean isRemoteVideoMuted(int uid) {
        return mRemoteVideoMuted.get(uid);
    }

    public synchronized VideoCanvas getLocalCanvas() {
        return mLocalCanvas;
    }

    public synchronized VideoCanvas getRemoteCanvas(int uid) {
        return mRemoteCanvas.get(uid);
    }
}
