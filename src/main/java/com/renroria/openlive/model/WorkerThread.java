package com.renroria.openlive.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;

/**
 * Holds the RTC engine on a thread of its own. Configuring, joining and leaving are queued to this
 * thread in call order, so engine callbacks arrive here, never on the UI thread.
 */
public class WorkerThread extends Thread {
    private static final String APP_ID = "YOUR_RTC_APP_ID";

    private final Context mContext;
    private final EngineConfig mEngineConfig = new EngineConfig();
    private final EngineEventHandler mEventHandler = new EngineEventHandler();

    private Handler mWorkerHandler;
    private RtcEngine mRtcEngine;
    private boolean mReady;

    public WorkerThread(Context context) {
        super("WorkerThread");
        this.mContext = context;
        // The thread lives as long as the process and must not keep it alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        Looper.prepare();
        mWorkerHandler = new Handler(Looper.myLooper());
        try {
            mRtcEngine = RtcEngine.create(mContext, APP_ID, mEventHandler);
        } catch (Exception e) {
            throw new RuntimeException("RTC engine could not be created", e);
        }
        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        mRtcEngine.enableVideo();
        synchronized (this) {
            mReady = true;
            notifyAll();
        }
        Looper.loop();
    }

    /**
     * Blocks until the engine exists and this thread takes work.
     */
    public synchronized void waitForReady() {
        while (!mReady) {
            try {
                wait(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public EngineEventHandler eventHandler() {
        return mEventHandler;
    }

    public void configEngine(final int role, final int profile) {
        mWorkerHandler.post(() -> {
            mRtcEngine.setVideoProfile(profile, false);
            mRtcEngine.setClientRole(role);
        });
    }

    public void joinChannel(final String channel, final int uid) {
        mWorkerHandler.post(() -> {
            if (mRtcEngine.joinChannel(null, channel, "", uid) == 0) {
                mEngineConfig.mChannel = channel;
            }
        });
    }

    public void leaveChannel(String channel) {
        mWorkerHandler.post(() -> {
            mRtcEngine.leaveChannel();
            mEngineConfig.mChannel = null;
        });
    }
}
