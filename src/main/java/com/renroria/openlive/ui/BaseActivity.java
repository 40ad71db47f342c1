package com.renroria.openlive.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renroria.common.MyApplication;
import com.renroria.openlive.model.EngineConfig;
import com.renroria.openlive.model.EngineEventHandler;
import com.renroria.openlive.model.WorkerThread;

import io.agora.rtc.RtcEngine;

/**
 * Base of the live room: starts the application's RTC worker thread and gives access to it.
 * Subclasses set their layout after super.onCreate; initView runs once, right after that.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private boolean mViewInitialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication()).initWorkerThread();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (!mViewInitialized) {
            mViewInitialized = true;
            initView();
        }
    }

    protected abstract void initView();

    protected WorkerThread worker() {
        return ((MyApplication) getApplication()).getWorkerThread();
    }

    protected EngineConfig config() {
        return worker().getEngineConfig();
    }

    protected EngineEventHandler event() {
        return worker().eventHandler();
    }

    protected RtcEngine rtcEngine() {
        return worker().getRtcEngine();
    }
}
