/*
 * Covers successful joins from the main screen and holds helpers that other join and room tests
 * reuse. grantJoinPermissions gives the app camera, storage and audio, and tapJoin fills the class
 * number and password and presses the join button. waitForRoom waits until an activity start is
 * queued and checks that it is LiveRoomActivity. The two tests cover a course whose group the app
 * creates itself and one where the student joins the teacher's existing group.
 */
package com.renroria.openlive;

import static com.renroria.openlive.MainScreenJobTest.loginToMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.renroria.common.MyApplication;
import com.renroria.openlive.ui.LiveRoomActivity;
import com.renroria.openlive.ui.MainActivity;
import com.tencent.imsdk.IMServerStandIn;

import org.junit.After;
import org.junit.Test;

public class JoinClassJobTest extends AppTestBase {

    static void grantJoinPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Fills the join form of the main screen and taps its button. */
    static void tapJoin(Activity main, String number, String password) {
        ((EditText) main.findViewById(R.id.input_class_number)).setText(number);
        ((EditText) main.findViewById(R.id.input_class_pass)).setText(password);
        laterTap();
        // The button is looked up inside join_class_view, so the click goes to that form's loading
        // button.
        main.findViewById(R.id.join_class_view).findViewById(R.id.loading_btn).performClick();
    }

    static void waitForRoom(Activity main) {
        // Peeking leaves the intent in place so nextStarted can still check its target.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LiveRoomActivity.class.getName(), MainScreenJobTest.nextStarted(main));
    }

    @After
    public void close() {
        MainScreenJobTest.closeAll();
    }

    @Test
    public void userCourseCreatesGroupAndOpensLiveRoom() throws Exception {
        grantJoinPermissions();
        MainActivity main = loginToMain("13800000001", "student1001").get();
        tapJoin(main, "100001", "1234");
        waitForRoom(main);
        // This course is recorded as type 2, and its group 100001 is created with the student as
        // the only member.
        assertEquals(2, MyApplication.getType());
        assertEquals("100001", MyApplication.getCourseDetail().getSc_course_number());
        assertEquals(2001, MyApplication.getCourseDetail().getCode());
        assertEquals("[s1001]", IMServerStandIn.members("100001").toString());
    }

    @Test
    public void deviceCourseJoinsTeachersGroupThenGoesStraightIn() throws Exception {
        grantJoinPermissions();
        MainActivity main = loginToMain("13800000001", "student1001").get();
        // The teacher's group must exist before the tap, because for this course the student joins
        // it instead of creating one.
        IMServerStandIn.createGroup("100002", "t2001");
        tapJoin(main, "100002", "1234");
        waitForRoom(main);
        assertEquals(1, MyApplication.getType());
        assertEquals("100002", MyApplication.getCourseDetail().getSc_course_number());
        assertTrue(IMServerStandIn.members("100002").contains("s1001"));
        // Already in the group (10025): on to the room again
        tapJoin(main, "100002", "1234");
        waitForRoom(main);
    }
}
