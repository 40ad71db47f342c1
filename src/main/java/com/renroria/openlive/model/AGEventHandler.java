package com.renroria.openlive.model;

/**
 * Engine callbacks a screen receives once registered with EngineEventHandler.addEventHandler.
 * They arrive on the engine's thread, not the UI thread.
 */
public interface AGEventHandler {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onRejoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onUserJoined(int uid, int elapsed);
}
