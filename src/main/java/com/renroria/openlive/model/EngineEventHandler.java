/*
 * Fans each engine callback out to every screen registered through addEventHandler, in
 * registration order. Handlers run one after another on the engine's thread.
 */
package com.renroria.openlive.model;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's event handler: passes each callback on to every registered AGEventHandler.
 */
public class EngineEventHandler extends IRtcEngineEventHandler {
    /**
     * A copy-on-write list fits here: the callbacks loop on the engine thread while screens add or
     * remove handlers from the UI thread, and each loop sees a fixed snapshot without locking.
     */
    private final CopyOnWriteArrayList<AGEventHandler> mHandlers = new CopyOnWriteArrayList<>();

    public void addEventHandler(AGEventHandler handler) {
        // addIfAbsent stops a handler that is registered twice from receiving each callback twice.
        mHandlers.addIfAbsent(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        // Removing a handler that was never registered does nothing.
        mHandlers.remove(handler);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (AGEventHandler handler : mHandlers) {
            handler.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        for (AGEventHandler handler : mHandlers) {
            handler.onRejoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (AGEventHandler handler : mHandlers) {
            handler.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (AGEventHandler handler : mHandlers) {
            handler.onUserOffline(uid, reason);
        }
    }
}
