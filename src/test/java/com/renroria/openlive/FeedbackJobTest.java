/*
 * Tests the feedback screen end to end against ClassService. A logged-in user sends a message and
 * a contact number, the service records one report with those fields, a success toast appears, and
 * the screen closes two seconds later. A second test checks the refusal of an empty message, the
 * counter at its limit, and a service error shown in the warning banner. Screens opened through
 * the MainScreenJobTest helpers are closed after each test.
 */
package com.renroria.openlive;

import static com.renroria.openlive.MainScreenJobTest.open;
import static com.renroria.openlive.MainScreenJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renroria.common.MyApplication;
import com.renroria.openlive.bean.User;
import com.renroria.openlive.ui.FeedbackActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.ClassService;

public class FeedbackJobTest extends AppTestBase {

    @After
    public void close() {
        MainScreenJobTest.closeAll();
    }

    @Test
    public void sendsFeedbackThenCloses() throws Exception {
        MainScreenJobTest.loginToMain("13800000001", "student1001");
        FeedbackActivity feedback = open(FeedbackActivity.class, null).get();
        ((EditText) feedback.findViewById(R.id.input_message)).setText("声音太小");
        // The counter shows characters typed over the limit of 200, and this message has four
        // characters.
        assertEquals("4/200", text(feedback, R.id.message_size_tip));
        ((EditText) feedback.findViewById(R.id.input_mobile)).setText("13800000009");
        // Counted before the tap so that the new report can be found by its index.
        int before = ClassService.feedbackReports().size();
        // Moves the clock past the fast-click guard, which would otherwise ignore the tap.
        laterTap();
        feedback.findViewById(R.id.loading_btn).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(feedback.getString(R.string.commit_success),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertEquals(before + 1, ClassService.feedbackReports().size());
        Map<String, String> report = ClassService.feedbackReports().get(before);
        // uid comes from the logged-in account and userinfo from the mobile field.
        assertEquals("{uid=1001, content=声音太小, userinfo=13800000009, typeid=1}", report.toString());
        // The screen is still open right after the toast, because the close is delayed.
        assertFalse(feedback.isFinishing());
        // Advancing the main looper by two seconds runs the delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyMessageRefusalAndFullCounter() throws Exception {
        // No login here: the empty-message check refuses before any request is made.
        FeedbackActivity feedback = open(FeedbackActivity.class, null).get();
        View warn = feedback.findViewById(R.id.warn_layout);
        laterTap();
        feedback.findViewById(R.id.loading_btn).performClick();
        assertEquals(View.VISIBLE, warn.getVisibility());
        assertEquals(feedback.getString(R.string.input_msg_tip), text(feedback, R.id.warn_msg));

        EditText message = feedback.findViewById(R.id.input_message);
        // Exactly 200 characters, the limit, turns the counter red.
        message.setText(new String(new char[200]).replace('\0', 'x'));
        TextView counter = feedback.findViewById(R.id.message_size_tip);
        assertEquals("200/200", counter.getText().toString());
        assertEquals(Color.parseColor("#FFFF6C6C"), counter.getCurrentTextColor());

        // A user the service does not know: its refusal shows in the banner
        MyApplication.setUser(new Gson().fromJson("{\"uid\":\"9999\"}", User.class));
        laterTap();
        // Typing a message hid the banner that the empty-message refusal had shown.
        assertEquals(View.INVISIBLE, warn.getVisibility());
        feedback.findViewById(R.id.loading_btn).performClick();
        // The reply comes on a network thread, and waitUntil drives the main looper until the
        // banner shows.
        waitUntil(() -> warn.getVisibility() == View.VISIBLE);
        assertEquals("用户不存在", text(feedback, R.id.warn_msg));
        // A refused send leaves the screen open.
        assertFalse(feedback.isFinishing());
    }
}
