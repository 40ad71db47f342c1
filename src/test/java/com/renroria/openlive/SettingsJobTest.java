/*
 * Tests the settings screen: logging out through its confirmation dialog, the about screen, and
 * clearing the cache. Activities are opened through MainScreenJobTest.open, so closeAll in close
 * destroys them after each test. The log-out test needs a main screen behind the settings screen.
 * Logging out restarts the main screen, and that restart in turn sends the user to the login
 * screen.
 */
package com.renroria.openlive;

import static com.renroria.openlive.MainScreenJobTest.nextStarted;
import static com.renroria.openlive.MainScreenJobTest.open;
import static com.renroria.openlive.MainScreenJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.renroria.common.SESSION;
import com.renroria.openlive.ui.AboutActivity;
import com.renroria.openlive.ui.MainActivity;
import com.renroria.openlive.ui.SettingActivity;
import com.renroria.openlive.ui.UserLoginActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobTest extends AppTestBase {

    @After
    public void close() {
        MainScreenJobTest.closeAll();
    }

    @Test
    public void logOutReturnsToLoginScreen() throws Exception {
        ActivityController<MainActivity> controller = MainScreenJobTest.loginToMain("13800000001", "student1001");
        MainActivity main = controller.get();
        SettingActivity settings = open(SettingActivity.class, null).get();
        settings.findViewById(R.id.setting_login_out).performClick();
        Dialog dialog = MainScreenJobTest.dialogOn(settings);
        // Answering no closes the dialog and leaves the IM login untouched.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("s1001", TIMManager.getInstance().getLoginUser());

        settings.findViewById(R.id.setting_login_out).performClick();
        MainScreenJobTest.dialogOn(settings).findViewById(R.id.yes).performClick();
        // Log-out completes asynchronously; the settings screen finishing marks its end, after
        // which the IM user and the session flag are both cleared.
        waitUntil(settings::isFinishing);
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertFalse(SESSION.getInstance().getIsLogin());
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // The restart intent is delivered to the existing main screen as a new intent, and that
        // makes it open the login screen.
        controller.newIntent(again);
        assertEquals(UserLoginActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void aboutShowsVersionAndClearCacheConfirms() throws Exception {
        SettingActivity settings = open(SettingActivity.class, null).get();
        settings.findViewById(R.id.setting_about).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = open(AboutActivity.class, intent).get();
        // The label combines fixed text with the app's version name.
        assertEquals("当前版本 v8.0.1", text(about, R.id.version_name));

        settings.findViewById(R.id.setting_clear_cache).performClick();
        // The success toast is read right after the click, with no wait in between.
        assertEquals(settings.getString(R.string.clear_cache_success),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }
}
