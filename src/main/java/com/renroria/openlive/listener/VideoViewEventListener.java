package com.renroria.openlive.listener;

import android.view.View;

import com.renroria.openlive.model.VideoStatusData;

/**
 * Callback of the video grid: a cell was double-tapped.
 */
public interface VideoViewEventListener {
    void onItemDoubleClick(View view, VideoStatusData user);
}
