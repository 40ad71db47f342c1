/*
 * Drives WhiteBoardActivity under Robolectric against the whiteboard HTTP service and the MQTT
 * broker. setUp() registers an MqttService binder before any screen opens. Each test then calls
 * show(), which opens the screen, waits for the first load and the subscription, and keeps the
 * WhiteBoardFragment from fl_contain; closeBoard() tears that controller down, so every test must
 * call show(). upload() and store() write strokes as another uid through setmsg, serial(),
 * points() and mine() read back what the board uploaded after a mark, and strokes() counts painted
 * paths of one colour from the shadow canvas history.
 */
package com.tech.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renroria.openlive.AppTestBase;
import com.tech.whiteboard.view.SketchView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;

/** The standalone whiteboard screen: WhiteBoardActivity hosting the synced board, room 137886, uid 123. */
public class WhiteBoardJobTest extends AppTestBase {
    /**
     * Room sent in every service call; ME is the uid that mine() keeps, so only points carrying it
     * count as this board's uploads.
     */
    static final String ROOM = "137886";
    static final int ME = 123;

    ActivityController<WhiteBoardActivity> controller;
    WhiteBoardFragment board;

    @Before
    public void setUp() {
        // Must run before the activity is set up, or paho's bindService finds no service to
        // connect to.
        wireMqtt();
    }

    @After
    public void closeBoard() {
        controller.pause().stop().destroy();
    }

    void show() {
        controller = open();
        board = board(controller);
    }

    /** Robolectric binds no service by itself: hand paho's client a real MqttService. */
    public static void wireMqtt() {
        // Maps the MqttService component to the binder of a service Robolectric has created, so a
        // bindService for it receives that binder.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent(app(), MqttService.class)));
    }

    /** Opens the screen and waits for the first load and the MQTT subscription. */
    static ActivityController<WhiteBoardActivity> open() {
        ActivityController<WhiteBoardActivity> controller = Robolectric.buildActivity(WhiteBoardActivity.class).setup();
        WhiteBoardFragment board = board(controller);
        // Polls until the content frame is visible and a log under tag "Logs" reads exactly
        // "subscribe Success."; if that text changes, the wait is never satisfied.
        waitUntil(() -> board.flContent.getVisibility() == View.VISIBLE && ShadowLog.getLogsForTag("Logs").stream()
                .anyMatch(l -> l.msg.equals("subscribe Success.")));
        return controller;
    }

    static WhiteBoardFragment board(ActivityController<WhiteBoardActivity> controller) {
        // Null when fl_contain holds no fragment, which surfaces later as a NullPointerException
        // on board.
        return (WhiteBoardFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_contain);
    }

    @Test
    public void remoteStrokesArriveAndLocalStrokesAreUploaded() {
        // Stored before show(), so this stroke reaches the board through the first load and not
        // through MQTT.
        upload(ROOM, 4101, 1, "ff1000");
        show();
        SketchView view = board.drawView;
        // Colours carry '#' here for Color.parseColor, while the service stores them without it,
        // as in "ff1000".
        waitUntil(() -> strokes(view, "#ff1000") == 1);
        // another member's upload is announced over MQTT and fetched
        upload(ROOM, 4101, 2, "ff1000");
        waitUntil(() -> strokes(view, "#ff1000") == 2);

        // pen popup: green, width 8, then a stroke
        board.rbPen.performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.stroke_color_green).performClick();
        popup.getContentView().findViewById(R.id.stroke_width_8).performClick();
        // Marks the room's serial before drawing, so mine() sees only entries stored after it and
        // skips the two uploads above.
        long mark = serial(ROOM);
        // Down at (100,100), move to (140,120), up at (180,140).
        drag(view, 100, 100, 180, 140);
        // The upload is asynchronous; the wait is on the U point, the last of the stroke.
        waitUntil(() -> mine(mark, "U").size() == 1);
        JSONObject down = mine(mark, "D").get(0);
        // The green button gives colour "66d552" and the width-8 button gives width 8 on the D
        // point.
        assertEquals("66d552", down.getString("Color"));
        assertEquals(8f, down.getFloatValue("Width"), 0f);
        assertEquals(1, strokes(view, "#66d552"));

        // eraser over the stroke removes it and uploads "dels"; clear uploads "del_ss"
        board.rbEraser.performClick();
        drag(view, 90, 90, 200, 160);
        // Asserted without waiting, so the erase must take effect on the touch path itself.
        assertEquals(0, strokes(view, "#66d552"));
        board.tvClear.performClick();
        // Only del_ss is awaited; the next line reads dels at once, so dels must already be stored
        // by then.
        waitUntil(() -> mine(mark, "del_ss").size() == 1);
        // The erase upload names the erased stroke by the oid its D point carried.
        assertEquals(down.getLongValue("oid"), mine(mark, "dels").get(0).getLongValue("oid"));
        // The other member's two strokes are still painted after the erase and the clear.
        assertEquals(2, strokes(view, "#ff1000"));
    }

    @Test
    public void saveShowsNoticeAndCloseHidesBoard() {
        show();
        File dir = app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // 0 when the Pictures folder does not exist yet.
        int before = dir.exists() ? dir.list().length : 0;
        // Draws the view once into a 640x360 bitmap before saving, as one frame would.
        board.drawView.draw(new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)));
        board.tvSave.performClick();
        waitUntil(() -> board.llToast.getVisibility() == View.VISIBLE);
        // Saving adds exactly one file.
        assertEquals(before + 1, dir.list().length);
        // Advances the main looper clock by 5 s; the notice must be hidden by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, board.llToast.getVisibility());

        board.tvClose.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(board.isHidden());
    }

    @Test
    public void recreatedScreenKeepsOneBoardAndNewRatioResizesIt() {
        show();
        // Destroys and rebuilds the activity; the assertion below checks that the restored
        // fragment is not joined by a second one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WhiteBoardFragment).count());

        // The old reference belongs to the destroyed activity, so the fragment is looked up again.
        board = board(controller);
        board.drawView.setAspectRatio("1:1");
        // 100 ms of main looper time lets the layout that applies the new ratio run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(board.drawView.getHeight(), board.drawView.getWidth());
    }

    /** Touch down at (x1, y1), move to the middle, up at (x2, y2). */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        // All three events share down time t and are 10 ms apart, with meta state 0.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Strokes of the colour the board paints now (draws it once, as Android would). */
    static int strokes(SketchView view, String color) {
        // Clears paths recorded by earlier draws so the count below sees only this draw;
        // tempCanvas is null before the first draw.
        if (view.tempCanvas != null) {
            ((ShadowLegacyCanvas) Shadow.extract(view.tempCanvas)).resetCanvasHistory();
        }
        // Math.max(1, …) because Bitmap.createBitmap rejects a zero width or height before layout.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)));
        // Strokes are counted from the view's tempCanvas, not from the canvas passed to draw().
        ShadowLegacyCanvas canvas = Shadow.extract(view.tempCanvas);
        int n = 0;
        for (int i = 0; i < canvas.getPathPaintHistoryCount(); i++) {
            if (canvas.getDrawnPathPaint(i).getColor() == Color.parseColor(color)) {
                n++;
            }
        }
        return n;
    }

    /** Our own uploaded points of a type in the room after serial mark. */
    List<JSONObject> mine(long mark, String type) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : points(ROOM, mark)) {
            // getIntValue gives 0 when uid is missing, so such points never match ME = 123.
            if (p.getIntValue("uid") == ME && type.equals(p.getString("m_type"))) {
                found.add(p);
            }
        }
        return found;
    }

    /** All points stored in the room after serial start. */
    static List<JSONObject> points(String room, long start) {
        List<JSONObject> found = new ArrayList<>();
        // The response's "data" field holds the entries as a JSON string, hence the second parse.
        JSONArray entries = JSON.parseArray(JSON.parseObject(get("getmsg?room=" + room + "&start_curseq=" + start
                + "&end_curseq=-1")).getString("data"));
        for (int i = 0; i < entries.size(); i++) {
            // Each entry's "content" array holds stroke packets, each with a "strokeData.cmdarr"
            // point list; all points are flattened into one list.
            for (Object sp : entries.getJSONObject(i).getJSONArray("content")) {
                for (Object p : ((JSONObject) sp).getJSONObject("strokeData").getJSONArray("cmdarr")) {
                    found.add((JSONObject) p);
                }
            }
        }
        return found;
    }

    /** A fresh serial of the room: every stored entry is at or below it. */
    static long serial(String room) {
        // trim() drops whitespace around the number, such as a trailing newline, before parseLong.
        return Long.parseLong(get("getserialnumber?room=" + room).trim());
    }

    /** Another member's stroke uploaded as its client does: a serial number, then setmsg. */
    static void upload(String room, int uid, long oid, String color) {
        // The serial just fetched is used as this entry's curseq.
        store(room, serial(room), uid, oid, color);
    }

    /** Stores one stroke (D, M, U on a 640x360 canvas) under the serial; the service announces it. */
    static void store(String room, long serial, int uid, long oid, String color) {
        // Shared prefix of every point; only the D point carries Color and Width 4, while M and U
        // carry just coordinates.
        String p = "{\"uid\":" + uid + ",\"oid\":" + oid + ",\"m_type\":";
        String content = "[{\"canvasWidth\":640,\"canvasHeight\":360,\"roomid\":\"" + room + "\",\"senderUid\":" + uid
                + ",\"strokeData\":{\"cmdarr\":[" + p + "\"D\",\"x\":100,\"y\":100,\"Color\":\"" + color
                + "\",\"Width\":4}," + p + "\"M\",\"x\":200,\"y\":150}," + p + "\"U\",\"x\":300,\"y\":200}]}}]";
        get("setmsg?room=" + room + "&curseq=" + serial + "&content=" + URLEncoder.encode(content, StandardCharsets.UTF_8));
    }

    /** A GET to the whiteboard service through the JVM proxy. */
    static String get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://board.example/" + path).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Any I/O failure fails the test with the IOException as cause.
            throw new AssertionError(e);
        }
    }
}
