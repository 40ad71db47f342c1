package com.renroria.openlive.model;

/**
 * The local uid and the channel currently joined; written and read from the UI and engine threads.
 */
public class EngineConfig {
    public volatile int mUid;
    public volatile String mChannel;
}
