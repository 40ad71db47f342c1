/*
 * Replays remote whiteboard commands into a SketchView through setData and counts the resulting
 * strokes by colour. send wraps the JSON points built by p into one upload entry, parses it with
 * DataParser and hands the result to the view; its flag marks a first load. The commands covered
 * are D, M and U for drawing, and dels, del_ss, del_os and del_as for deleting. Two smaller tests
 * check that a cancelled eraser gesture leaves no trace and that each SketchPath keeps its own uid
 * and oid.
 */
package com.tech.whiteboard;

import static com.tech.whiteboard.WhiteBoardJobTest.strokes;
import static org.junit.Assert.assertEquals;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.renroria.openlive.AppTestBase;
import com.tech.whiteboard.data.SketchPath;
import com.tech.whiteboard.enums.DrawingMode;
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
        // The view needs a size before it can draw anything.
        view.layout(0, 0, 640, 360);
        view.setUid(7);
        // interleaved strokes of 8 and 9 each continue their own path; own points kept on a first load
        send(true, p(8, 1, "D", 10, 10, RED), p(9, 1, "D", 10, 200, GREEN), p(8, 1, "M", 50, 10, null),
                p(9, 1, "M", 50, 200, null), p(8, 1, "U", 90, 10, null), p(9, 1, "U", 90, 200, null),
                p(8, 2, "D", 10, 50, RED), p(7, 1, "D", 10, 100, BLUE));
        // Red has two strokes: oid 1, closed by U, and oid 2, only started with D.
        waitUntil(() -> strokes(view, BLUE) == 1 && strokes(view, RED) == 2 && strokes(view, GREEN) == 1);
        ShadowLegacyCanvas canvas = Shadow.extract(view.tempCanvas);
        RectF red = new RectF();
        canvas.getDrawnPath(0).computeBounds(red, true);
        // The red path's bounds run from (10,10) to (90,10), so uid 8's M and U points joined its
        // own path even with uid 9's points in between.
        assertEquals(new RectF(10, 10, 90, 10), red);

        // later loads skip own points
        send(false, p(7, 2, "D", 0, 0, BLUE), p(8, 3, "D", 0, 0, RED));
        waitUntil(() -> strokes(view, RED) == 3);
        // uid 7's point is skipped, so blue stays at 1 while red gains oid 3.
        assertEquals(1, strokes(view, BLUE));
        // dels with uid 8's oid 1 removes that one stroke: red goes from 3 to 2.
        send(false, p(8, 1, "dels", 0, 0, null));
        waitUntil(() -> strokes(view, RED) == 2);
        // del_ss from uid 9 removes only uid 9's strokes: green drops to 0 and red is unchanged.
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

    @Test
    public void cancelledEraserGestureLeavesNothingBehind() {
        view = new SketchView(app(), Robolectric.buildAttributeSet().build());
        view.layout(0, 0, 640, 360);
        WhiteBoardJobTest.drag(view, 100, 100, 180, 140);
        assertEquals(1, strokes(view, "#000000"));
        // The drawing mode is set directly on the field.
        view.mDrawingMode = DrawingMode.ERASER;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        // A down then a cancel at (300,300) must leave no eraser path; the eraser drag that
        // follows over the black stroke then removes it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, 300, 300, 0));
        WhiteBoardJobTest.drag(view, 90, 90, 200, 160);
        assertEquals(0, strokes(view, "#000000"));
    }

    @Test
    public void eachPathKeepsItsOwnData() {
        // setOid returns the path, so it chains onto newInstance.
        SketchPath first = SketchPath.newInstance().setOid(1);
        SketchPath second = SketchPath.newInstance().setOid(2);
        first.setUid(8);
        assertEquals(8, first.getUid());
        assertEquals(0, second.getUid());
        assertEquals(1, first.getOid());
    }

    void send(boolean first, String... points) {
        // The entry's senderUid is 1; each point's own uid decides whose stroke it joins.
        String content = "[{\"senderUid\":1,\"strokeData\":{\"cmdarr\":[" + String.join(",", points) + "]}}]";
        view.setData(null, DataParser.parseDataToSerialPoints("[{\"curseq\":1,\"content\":" + content + "}]", false),
                first);
    }

    static String p(int uid, long oid, String type, float x, float y, String color) {
        // Colour and width are added only for points passed a colour, written without '#'; p(8, 1,
        // "D", 10, 10, "#ff1000") gives
        // {"uid":8,"oid":1,"m_type":"D","x":10.0,"y":10.0,"Color":"ff1000","Width":4}.
        return "{\"uid\":" + uid + ",\"oid\":" + oid + ",\"m_type\":\"" + type + "\",\"x\":" + x + ",\"y\":" + y
                + (color == null ? "" : ",\"Color\":\"" + color.substring(1) + "\",\"Width\":4") + "}";
    }
}
