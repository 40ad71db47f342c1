/*
 * Holds the live room helpers shared with LiveRoomEventsTest and checks how a class starts and
 * ends. enterRoom logs in a student, joins a course from the main screen, builds LiveRoomActivity
 * from the queued intent and waits until the worker thread has a channel. It then adds t2001 to
 * the group so teacher messages can be posted. Progress is watched through ClassService's list of
 * course actions, with codes 3 at class start and 4 on leaving. The main screen is kept in a
 * static field so tests can inspect it after the room closes.
 */
package com.renroria.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renroria.openlive.ui.LiveRoomActivity;
import com.renroria.openlive.ui.MainActivity;
import com.tencent.imsdk.IMServerStandIn;

import io.agora.rtc.RtcEngine;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.ClassService;

public class LiveRoomJobTest extends AppTestBase {
    /**
     * Set by each enterRoom call, so it refers to the main screen of the most recent room entry.
     */
    static MainActivity main;

    /** Logs in as 13800000001 and joins the course from the main screen, as the app does. */
    static ActivityController<LiveRoomActivity> enterRoom(String course) throws Exception {
        JoinClassJobTest.grantJoinPermissions();
        main = MainScreenJobTest.loginToMain("13800000001", "student1001").get();
        JoinClassJobTest.tapJoin(main, course, "1234");
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Waits until the engine config holds a channel, meaning the room has begun joining before
        // the test goes on.
        waitUntil(() -> app().getWorkerThread().getEngineConfig().mChannel != null);
        // Adds the teacher to the course group; teacherSends posts its events as this member.
        IMServerStandIn.addMember(course, "t2001");
        return room;
    }

    static RtcEngine engine() {
        return app().getWorkerThread().getRtcEngine();
    }

    /** The teacher's client sends a classroom event to the course group. */
    static void teacherSends(String course, String eventId, String property) {
        // The property text is spliced in raw, so callers must pass valid JSON. The windows
        // platform is what the room handles, as the ignored android message in LiveRoomEventsTest
        // shows.
        String msg = "{\"platform\":\"windows\",\"eventid\":\"" + eventId + "\",\"property\":" + property + "}";
        IMServerStandIn.postGroupMessage(course, "t2001", msg.getBytes(StandardCharsets.UTF_8));
        // Idling the main looper runs the room's handling before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last classroom message this app sent to the group. */
    static JSONObject lastSent(String course) throws Exception {
        List<IMServerStandIn.GroupMessage> sent = IMServerStandIn.groupMessages(course);
        // Walks from newest to oldest and returns the first message sent by s1001, the logged-in
        // student; if there is none, the test fails.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).sender.equals("s1001")) {
                return new JSONObject(new String(sent.get(i).data(), StandardCharsets.UTF_8));
            }
        }
        throw new AssertionError("nothing sent");
    }

    static int actions() {
        return ClassService.courseActions().size();
    }

    /** Waits for a course action with this code sent after the first {@code from} ones. */
    static void waitForAction(int from, String code) {
        // skip(from) ignores actions counted earlier, so an older action with the same code cannot
        // satisfy the wait; for example, from = 5 checks only the sixth action and later.
        waitUntil(() -> ClassService.courseActions().stream().skip(from).anyMatch(a -> code.equals(a.get("code"))));
    }

    /** The teacher's video on the main view. */
    static void assertMainVideo(LiveRoomActivity room, int uid) {
        ViewGroup mainView = room.findViewById(R.id.main_video_view);
        // Exactly one child, and it must be the same object as the engine's remote canvas view for
        // uid, which shows the video is bound to that user.
        assertEquals(1, mainView.getChildCount());
        assertSame(mainView.getChildAt(0), engine().getRemoteCanvas(uid).view);
    }

    @Test
    public void teacherJoinStartsClassAndClassOverLeaves() throws Exception {
        ActivityController<LiveRoomActivity> controller = enterRoom("100001");
        LiveRoomActivity room = controller.get();
        // The room joined channel 100001 as uid 1001.
        assertEquals("100001", engine().getChannel());
        assertEquals(1001, engine().getUid());
        assertEquals("张伟", ((TextView) room.findViewById(R.id.teacher_name)).getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.class_detail_layout).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.hand_layout).getVisibility());

        int before = actions();
        teacherSends("100001", "ID_USER_JOINED", "{\"uid\":2001}");
        // The teacher's join starts the class: action 3 is recorded, the detail layout gives way
        // to the hand layout, and the app answers with its own ID_USER_JOINED for uid 1001.
        waitForAction(before, "3");
        assertEquals(View.GONE, room.findViewById(R.id.class_detail_layout).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.hand_layout).getVisibility());
        assertMainVideo(room, 2001);
        JSONObject joined = lastSent("100001");
        assertEquals("ID_USER_JOINED", joined.getString("eventid"));
        assertEquals(1001, joined.getJSONObject("property").getInt("uid"));

        teacherSends("100001", "ID_CLASS_OVER", "{}");
        // Class over finishes the room and clears the class number on the main screen.
        assertTrue(room.isFinishing());
        assertEquals("", ((EditText) main.findViewById(R.id.input_class_number)).getText().toString());
        before = actions();
        // Only destroying the room leaves the channel, records action 4 and sends ID_USER_LEAVED.
        controller.pause().stop().destroy();
        waitForAction(before, "4");
        waitUntil(() -> engine().getChannel() == null);
        assertEquals("ID_USER_LEAVED", lastSent("100001").getString("eventid"));
    }

    @Test
    public void speakerCourseStartsOnEntry() throws Exception {
        // Counted before entering, because in course 100003 action 3 is recorded during entry
        // without any teacher event.
        int before = actions();
        LiveRoomActivity room = enterRoom("100003").get();
        waitForAction(before, "3");
        assertEquals(View.GONE, room.findViewById(R.id.class_detail_msg).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.hand_layout).getVisibility());
        assertMainVideo(room, 2001);
        assertEquals("ID_USER_JOINED", lastSent("100003").getString("eventid"));
    }
}
