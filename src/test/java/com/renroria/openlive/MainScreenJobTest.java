/*
 * Holds shared helpers for activity tests, plus one test of the main screen's menu and event
 * handling. Every activity opened through open is recorded in the static OPENED list. closeAll,
 * run after each test here and in other test classes, destroys the ones still alive and empties
 * the list. loginToMain goes through the real login screen, then opens the main screen with the
 * intent that screen started. The test posts message codes through EventBusUtil and checks the
 * visible effect of each.
 */
package com.renroria.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renroria.common.SESSION;
import com.renroria.openlive.ui.FeedbackActivity;
import com.renroria.openlive.ui.MainActivity;
import com.renroria.openlive.ui.SettingActivity;
import com.renroria.openlive.ui.UserLoginActivity;
import com.renroria.openlive.utils.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenJobTest extends AppTestBase {
    /**
     * The list is static and shared by every class that calls open, so it must be emptied by
     * closeAll after each test or controllers pile up across tests.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Logs in on the login screen and opens the main screen with the intent that screen starts. */
    static ActivityController<MainActivity> loginToMain(String phone, String password) throws Exception {
        UserLoginActivity login = open(UserLoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.input_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.input_pass)).setText(password);
        login.findViewById(R.id.loading_btn).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The login activity was also opened through open, so closeAll destroys it too.
        return open(MainActivity.class, shadowOf(login).getNextStartedActivity());
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    /** Destroys what the test opened, so none of it stays on the event bus. */
    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            // Controllers the test already destroyed are skipped; only live ones go through pause,
            // stop and destroy in lifecycle order.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls check successive
        // starts in order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void post(int what) {
        // Only the what code is set, so the handlers under test are driven by the code alone.
        Message msg = new Message();
        msg.what = what;
        EventBusUtil.sendMessage(msg);
    }

    /** The latest dialog shown on this activity, once there is one. */
    static Dialog dialogOn(Activity activity) {
        // The dialog must be showing and built on this activity; its context is a ContextWrapper
        // whose base is the activity, so a dialog left on another screen does not match.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == activity);
        return ShadowDialog.getLatestDialog();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void showsUserMenuAndEventsLeadBackToLogin() throws Exception {
        ActivityController<MainActivity> controller = loginToMain("13800000001", "student1001");
        MainActivity main = controller.get();
        assertEquals("李明", text(main, R.id.user_name));
        assertEquals("数学老师", text(main, R.id.user_worker));

        View feedback = main.findViewById(R.id.go_to_feedback);
        // The feedback entry sits in a menu that stays hidden until the avatar is tapped.
        assertFalse(feedback.isShown());
        main.findViewById(R.id.personal_avatar).performClick();
        assertTrue(feedback.isShown());
        feedback.performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.go_to_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(main));
        // Code 10002 hides that menu again.
        post(10002);
        assertFalse(feedback.isShown());

        EditText number = main.findViewById(R.id.input_class_number);
        number.setText("100001");
        post(10007);
        assertEquals("", number.getText().toString());

        // Each of these codes clears the login flag and restarts the main screen; the flag is set
        // true before each post so every code is shown to clear it on its own.
        for (int code : new int[]{10001, 10005, 10008}) {
            SESSION.getInstance().setIsLogin(true);
            post(code);
            assertFalse(SESSION.getInstance().getIsLogin());
            assertEquals(MainActivity.class.getName(), nextStarted(main));
        }
        // singleTask: starting the main screen again reaches this instance
        controller.newIntent(new Intent(main, MainActivity.class));
        // Given the restart intent, this instance opens the login screen and finishes itself.
        assertEquals(UserLoginActivity.class.getName(), nextStarted(main));
        assertTrue(main.isFinishing());
    }
}
