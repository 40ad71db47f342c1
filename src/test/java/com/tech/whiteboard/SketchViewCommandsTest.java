package com.tech.whiteboard;

import static com.tech.whiteboard.WhiteBoardJobTest.strokes;
import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import com.renroria.openlive.AppTestBase;
import com.tech.whiteboard.utils.DataParser;
import com.tech.whiteboard.view.SketchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** Remote commands replayed by SketchView.setData; own uid 7 (blue), others 8 (red) and 9 (green). */
public class SketchViewCommandsTest extends AppTestBase {
    static final String RED = "#ff1000";
    static final String GREEN = "#66d552";
    static final String BLUE = "#326ed9";

    SketchView view;

    @Test
    public void remoteCommandsDrawAndDelete() {
        view = new SketchView(app(), Robolectric.buildAttributeSet().build());
        view.layout(0, 0, 640, 360);
        view.setUid(7);
        // interleaved strokes of 8 and 9 each continue their own path; own points kept on a first load
        send(true, p(8, 1, "D", 10, 10, RED), p(9, 1, "D", 10, 200, GREEN), p(8, 1, "M", 50, 10, null),
                p(9, 1, "M", 50, 200, null), p(8, 1, "U", 90, 10, null), p(9, 1, "U", 90, 200, null),
                p(8, 2, "D", 10, 50, RED), p(7, 1, "D", 10, 100, BLUE));
        waitUntil(() -> strokes(view, BLUE) == 1 && strokes(view, RED) == 2 && strokes(view, GREEN) == 1);
        ShadowLegacyCanvas canvas = Shadow.extract(view.tempCanvas);
        RectF red = new RectF();
        canvas.getDrawnPath(0).computeBounds(red, true);
        assertEquals(new RectF(10, 10, 90, 10), red);

        // later loads skip own points
        send(false, p(7, 2, "D", 0, 0, BLUE), p(8, 3, "D", 0, 0, RED));
        waitUntil(() -> strokes(view, RED) == 3);
        assertEquals(1, strokes(view, BLUE));
        send(false, p(8, 1, "dels", 0, 0, null));
        waitUntil(() -> strokes(view, RED) == 2);
        send(false, p(9, 0, "del_ss", 0, 0, null));
        waitUntil(() -> strokes(view, GREEN) == 0);
        assertEquals(2, strokes(view, RED));
        // del_os keeps only the sender's strokes; del_as clears everything
        send(false, p(9, 2, "D", 0, 0, GREEN), p(8, 0, "del_os", 0, 0, null));
        waitUntil(() -> strokes(view, BLUE) == 0);
        assertEquals(0, strokes(view, GREEN));
        assertEquals(2, strokes(view, RED));
        send(false, p(8, 0, "del_as", 0, 0, null));
        waitUntil(() -> strokes(view, RED) == 0);
    }

    void send(boolean first, String... points) {
        String content = "[{\"senderUid\":1,\"strokeData\":{\"cmdarr\":[" + String.join(",", points) + "]}}]";
        view.setData(null, DataParser.parseDataToSerialPoints("[{\"curseq\":1,\"content\":" + content + "}]", false),
                first);
    }

    static String p(int uid, long oid, String type, float x, float y, String color) {
        return "{\"uid\":" + uid + ",\"oid\":" + oid + ",\"m_type\":\"" + type + "\",\"x\":" + x + ",\"y\":" + y
                + (color == null ? "" : ",\"Color\":\"" + color.substring(1) + "\",\"Width\":4") + "}";
    }
}
