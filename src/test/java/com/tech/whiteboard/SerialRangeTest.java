/*
 * Tests how the whiteboard fetches the entries announced over MQTT, counting the strokes drawn by
 * colour. It reuses WhiteBoardJobTest's helpers to seed the room, wire MQTT, open the board and
 * count strokes. The board activity is opened in the test and destroyed in closeBoard. The counts
 * show no entry drawn twice: blue stays at 4 after an orange entry, and at 5 after an older serial
 * is announced again.
 */
package com.tech.whiteboard;

import static com.tech.whiteboard.WhiteBoardJobTest.ROOM;
import static com.tech.whiteboard.WhiteBoardJobTest.serial;
import static com.tech.whiteboard.WhiteBoardJobTest.store;
import static com.tech.whiteboard.WhiteBoardJobTest.strokes;
import static com.tech.whiteboard.WhiteBoardJobTest.upload;
import static org.junit.Assert.assertEquals;

import com.renroria.openlive.AppTestBase;
import com.tech.whiteboard.view.SketchView;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** WhiteBoardFragment's serial ranges: every announced entry is fetched once, an older serial once more. */
public class SerialRangeTest extends AppTestBase {
    /**
     * These are colours as the board draws them; uploads use them without the leading '#'.
     */
    static final String BLUE = "#326ed9";
    static final String ORANGE = "#ffc510";

    /**
     * Set by the test; closeBoard expects it to have been opened.
     */
    ActivityController<WhiteBoardActivity> controller;

    @After
    public void closeBoard() {
        controller.pause().stop().destroy();
    }

    @Test
    public void announcedRangesAreFetchedOnce() throws Exception {
        // One blue stroke is uploaded before the board opens, so it is loaded when the board
        // opens.
        upload(ROOM, 4201, 1, BLUE.substring(1));
        WhiteBoardJobTest.wireMqtt();
        controller = WhiteBoardJobTest.open();
        SketchView view = WhiteBoardJobTest.board(controller).drawView;
        waitUntil(() -> strokes(view, BLUE) == 1);

        // back-to-back uploads: later announcements come while a fetch runs
        long s = serial(ROOM);
        for (int i = 1; i <= 3; i++) {
            store(ROOM, s + i, 4201, 1 + i, BLUE.substring(1));
        }
        waitUntil(() -> strokes(view, BLUE) == 4);
        store(ROOM, s + 4, 4202, 1, ORANGE.substring(1));
        waitUntil(() -> strokes(view, ORANGE) == 1);
        // The orange entry at s+4 did not fetch the three blue entries again.
        assertEquals(4, strokes(view, BLUE));

        // an older serial reloads only that entry; later ranges go on from the newest
        announce(String.valueOf(s + 2));
        // Announcing s+2 adds one blue stroke, 4 to 5, because that stored entry is drawn again.
        waitUntil(() -> strokes(view, BLUE) == 5);
        store(ROOM, s + 5, 4202, 2, ORANGE.substring(1));
        waitUntil(() -> strokes(view, ORANGE) == 2);
        // The next range starts after s+4, not after s+2, so blue stays at 5.
        assertEquals(5, strokes(view, BLUE));
    }

    /** Publishes on the room's topic as the service does. */
    static void announce(String payload) throws Exception {
        // The broker URI comes from a system property, and the nanoTime suffix keeps client ids
        // apart between calls.
        MqttClient client = new MqttClient(System.getProperty("whiteboard.mqtt.uri"), "t-board-" + System.nanoTime(),
                new MemoryPersistence());
        client.connect();
        // Published with QoS 1 and not retained.
        client.publish(ROOM, payload.getBytes(StandardCharsets.UTF_8), 1, false);
        client.disconnect();
        client.close();
    }
}
