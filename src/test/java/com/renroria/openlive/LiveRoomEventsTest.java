/*
 * Feeds classroom events into a live room entered through LiveRoomJobTest.enterRoom, then checks
 * how the screen and the RTC engine react. Teacher events arrive as group messages posted by t2001
 * and are handled once the main looper idles. RTC callbacks are called directly on the worker
 * thread's EngineEventHandler. The tests cover messages the room must ignore, the whiteboard,
 * forced offline, role switches and interaction, the hand button, the camera switch, the
 * auto-hiding bottom bar, the volume keys, the teacher dropping and returning, and leaving through
 * the back dialog.
 */
package com.renroria.openlive;

import static com.renroria.openlive.LiveRoomJobTest.actions;
import static com.renroria.openlive.LiveRoomJobTest.assertMainVideo;
import static com.renroria.openlive.LiveRoomJobTest.engine;
import static com.renroria.openlive.LiveRoomJobTest.enterRoom;
import static com.renroria.openlive.LiveRoomJobTest.lastSent;
import static com.renroria.openlive.LiveRoomJobTest.teacherSends;
import static com.renroria.openlive.LiveRoomJobTest.waitForAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renroria.openlive.model.EngineEventHandler;
import com.renroria.openlive.ui.LiveRoomActivity;
import com.tech.whiteboard.WhiteBoardFragment;
import com.tencent.imsdk.IMServerStandIn;

import io.agora.rtc.Constants;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.eclipse.paho.android.service.MqttService;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LiveRoomEventsTest extends AppTestBase {

    /**
     * Assumes the latest toast uses a custom view holding toast_text, which is how the room's
     * toasts are read here.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Advances the main looper's clock, so posts delayed by up to that many seconds run.
     */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void ignoredPayloadsWhiteboardAndForcedOffline() throws Exception {
        // Routes binding of MqttService to a Robolectric-built service, so the room's bind call
        // gets a binder in this test.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent(app(), MqttService.class)));
        LiveRoomActivity room = enterRoom("100001").get();
        // Broken JSON, a message marked with the android platform, a windows message with no
        // property, and a join by uid 1002 instead of the teacher must all leave the room waiting
        // with no main video.
        IMServerStandIn.postGroupMessage("100001", "t2001", "{not json".getBytes(StandardCharsets.UTF_8));
        IMServerStandIn.postGroupMessage("100001", "t2001",
                "{\"platform\":\"android\",\"eventid\":\"ID_USER_JOINED\",\"property\":{\"uid\":2001}}".getBytes(StandardCharsets.UTF_8));
        IMServerStandIn.postGroupMessage("100001", "t2001",
                "{\"platform\":\"windows\",\"eventid\":\"ID_USER_JOINED\"}".getBytes(StandardCharsets.UTF_8));
        teacherSends("100001", "ID_USER_JOINED", "{\"uid\":1002}");
        assertEquals(View.VISIBLE, room.findViewById(R.id.class_detail_layout).getVisibility());
        assertEquals(0, ((ViewGroup) room.findViewById(R.id.main_video_view)).getChildCount());

        // The start event puts a WhiteBoardFragment into fl_contain and shows it.
        teacherSends("100001", "ID_START_LISTENER_WHITEBOARD", "{\"proportion\":\"16:9\"}");
        Fragment board = room.getSupportFragmentManager().findFragmentById(R.id.fl_contain);
        assertTrue(board instanceof WhiteBoardFragment);
        assertFalse(board.isHidden());
        teacherSends("100001", "ID_STOP_LISTENER_WHITEBOARD", "{}");
        assertTrue(board.isHidden());
        // Whiteboard data alone shows the hidden board again.
        teacherSends("100001", "ID_SPEAKER_WHITEBOARD_DATA", "{}");
        assertFalse(board.isHidden());
        // Only the leave of uid 2001, the teacher here, hides the board; another uid leaving keeps
        // it shown.
        teacherSends("100001", "ID_USER_LEAVED", "{\"uid\":1002}");
        assertFalse(board.isHidden());
        teacherSends("100001", "ID_USER_LEAVED", "{\"uid\":2001}");
        assertTrue(board.isHidden());

        // forceOffline reports success, and idling delivers the offline notice that finishes the
        // room.
        assertTrue(IMServerStandIn.forceOffline());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
    }

    @Test
    public void roleSwitchAndInteraction() throws Exception {
        // In course 100003 the class starts on entry; later(1) lets the delayed setup run before
        // events are sent.
        LiveRoomActivity room = enterRoom("100003").get();
        later(1);
        View hide = room.findViewById(R.id.btn_hidden);
        View down = room.findViewById(R.id.video_view_down_layout);
        // Broadcasting with muted video keeps the student in the audience; the voice is opened.
        teacherSends("100003", "ID_USER_SWITCH_ROLE",
                "{\"uid\":1001,\"isBroadcaster\":true,\"isMuteVideo\":true,\"isMuteAudio\":false}");
        assertEquals(room.getString(R.string.open_voice), toast());
        assertEquals(View.GONE, hide.getVisibility());
        later(1);
        assertFalse(engine().isLocalAudioMuted());
        assertEquals(View.GONE, down.getVisibility());

        // Without isMuteVideo, the student becomes a broadcaster with audio muted, and the local
        // camera view is placed in video_view_down.
        teacherSends("100003", "ID_USER_SWITCH_ROLE", "{\"uid\":1001,\"isBroadcaster\":true,\"isMuteAudio\":true}");
        assertEquals(room.getString(R.string.close_voice), toast());
        later(1);
        // The role change reaches the engine asynchronously, so the test waits for it instead of
        // asserting once.
        waitUntil(() -> engine().getClientRole() == Constants.CLIENT_ROLE_BROADCASTER);
        assertTrue(engine().isLocalAudioMuted());
        assertFalse(engine().isLocalVideoMuted());
        assertEquals(View.VISIBLE, hide.getVisibility());
        assertEquals(View.VISIBLE, down.getVisibility());
        assertSame(((ViewGroup) room.findViewById(R.id.video_view_down)).getChildAt(0), engine().getLocalCanvas().view);
        // The hide button toggles: the first click selects it and makes the small view INVISIBLE,
        // and the second shows it again.
        hide.performClick();
        assertTrue(hide.isSelected());
        assertEquals(View.INVISIBLE, down.getVisibility());
        hide.performClick();
        assertEquals(View.VISIBLE, down.getVisibility());

        // While this student interacts, the hand button is replaced by hand_disable; stopping the
        // interaction brings the button back.
        teacherSends("100003", "ID_USER_INTERACTIVE", "{\"uid\":1001,\"isStart\":true,\"isBroadcaster\":true}");
        assertEquals(room.getString(R.string.start_action), toast());
        assertEquals(View.VISIBLE, room.findViewById(R.id.hand_disable).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.btn_hand).getVisibility());
        teacherSends("100003", "ID_USER_INTERACTIVE", "{\"uid\":1001,\"isStart\":false}");
        assertEquals(View.VISIBLE, room.findViewById(R.id.btn_hand).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.hand_disable).getVisibility());

        // Another student interacting takes the main view until that student drops.
        EngineEventHandler rtc = app().getWorkerThread().eventHandler();
        // While 1002 interacts, its remote video is unmuted and fills the main view, and a newly
        // joined 1003 is muted at once.
        teacherSends("100003", "ID_USER_INTERACTIVE", "{\"uid\":1002,\"isStart\":true}");
        assertMainVideo(room, 1002);
        assertFalse(engine().isRemoteVideoMuted(1002));
        rtc.onUserJoined(1003, 0);
        assertTrue(engine().isRemoteVideoMuted(1003));
        // Dropping 1002 hands the main view back to the teacher 2001 and mutes 1002 again; idling
        // runs the view change posted to the main looper.
        rtc.onUserOffline(1002, Constants.USER_OFFLINE_DROPPED);
        shadowOf(Looper.getMainLooper()).idle();
        assertMainVideo(room, 2001);
        assertTrue(engine().isRemoteVideoMuted(1002));
    }

    @Test
    public void handCameraBarKeysTeacherDropAndLeave() throws Exception {
        LiveRoomActivity room = enterRoom("100003").get();
        View hand = room.findViewById(R.id.btn_hand);
        // Course actions already recorded are counted first, so waitForAction only looks at the
        // ones these clicks cause.
        int before = actions();
        hand.performClick();
        assertTrue(hand.isSelected());
        // Raising the hand records course action 1 and sends ID_USER_HANDUP with isHandUp true;
        // the second click records 2 and sends false.
        waitForAction(before, "1");
        JSONObject up = lastSent("100003");
        assertEquals("ID_USER_HANDUP", up.getString("eventid"));
        assertTrue(up.getJSONObject("property").getBoolean("isHandUp"));
        hand.performClick();
        waitForAction(before, "2");
        assertFalse(lastSent("100003").getJSONObject("property").getBoolean("isHandUp"));

        room.findViewById(R.id.btn_switch).performClick();
        // One press of btn_switch leaves the engine on the back camera.
        assertFalse(engine().isFrontCamera());

        View bar = room.findViewById(R.id.bottom_container);
        // After 16 seconds without a touch the bottom bar is gone, and tapping click_view shows it
        // again.
        later(16);
        assertEquals(View.GONE, bar.getVisibility());
        room.findViewById(R.id.click_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());

        AudioManager audio = (AudioManager) room.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
        int volume = 3;
        // Starting from 3, volume up and volume down each move the voice-call stream by one, and
        // the room consumes both keys.
        assertTrue(room.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertTrue(room.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

        // A normal quit of the teacher changes nothing; a dropped teacher resets the room.
        hand.performClick();
        EngineEventHandler rtc = app().getWorkerThread().eventHandler();
        // A normal quit leaves class_detail_layout hidden, so the class goes on.
        rtc.onUserOffline(2001, 0); // quit
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, room.findViewById(R.id.class_detail_layout).getVisibility());
        // A drop shows the class detail again, hides the hand layout and unselects the hand
        // button.
        rtc.onUserOffline(2001, Constants.USER_OFFLINE_DROPPED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.class_detail_layout).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.hand_layout).getVisibility());
        assertFalse(hand.isSelected());
        // The teacher's next join starts the class again, with the teacher's video bound anew.
        View stale = ((ViewGroup) room.findViewById(R.id.main_video_view)).getChildAt(0);
        int entered = actions();
        teacherSends("100003", "ID_USER_JOINED", "{\"uid\":2001}");
        // Restarting the class records course action 3 again.
        waitForAction(entered, "3");
        assertMainVideo(room, 2001);
        assertNotSame(stale, ((ViewGroup) room.findViewById(R.id.main_video_view)).getChildAt(0));

        // Back opens a confirm dialog, and its yes button finishes the room.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(room.isFinishing());
    }
}
