// Stand-in for the RTC engine SDK's io.agora.rtc.video.VideoCanvas: the real SDK ships only as
// Android-native libraries, so this plain stand-in lets the project's code run.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
