package com.renroria.common;

import com.facebook.soloader.SoLoader;
import com.renroria.openlive.net.HttpManager;

/**
 * Host glue for Robolectric: Fresco's SoLoader needs a native library dir that the JVM host lacks,
 * and the stand-in servers are reached over plain HTTP through the JVM's proxy settings.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        HttpManager.init(this, "net");
    }
}
