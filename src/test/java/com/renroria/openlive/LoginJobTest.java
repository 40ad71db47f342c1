/*
 * Drives a full password login on the login screen and checks what follows: the next activity
 * started, the IM login user, the session flags, the main screen's labels and the saved account
 * row. A history row for the same phone is saved first, so the test can show that the login
 * overwrites it. The main screen is then opened twice with only the SAVE_INFO extra, to check how
 * it treats an existing row and a missing one. Both controllers are destroyed at the end.
 */
package com.renroria.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renroria.common.SESSION;
import com.renroria.openlive.bean.HistoryInfo;
import com.renroria.openlive.ui.MainActivity;
import com.renroria.openlive.ui.UserLoginActivity;
import com.renroria.openlive.utils.Encryption;
import com.renroria.openlive.utils.SqlUtils;
import com.tencent.imsdk.TIMManager;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginJobTest extends AppTestBase {

    @Test
    public void goodPasswordOpensMainScreenAndSavesAccount() throws Exception {
        // A stale entry of the same phone is replaced, not duplicated.
        SqlUtils.saveUser("13800000001", "", 1, Encryption.encrypt("old", 10), "");
        ActivityController<UserLoginActivity> loginScreen = Robolectric.buildActivity(UserLoginActivity.class).setup();
        UserLoginActivity login = loginScreen.get();
        ((EditText) login.findViewById(R.id.input_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.input_pass)).setText("student1001");
        login.findViewById(R.id.loading_btn).performClick();
        // Login finishes asynchronously, so the test polls until an activity start is recorded;
        // peek leaves that intent queued for the get on the next line.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("s1001", TIMManager.getInstance().getLoginUser());
        assertTrue(SESSION.getInstance().getIsLogin());
        assertEquals("13800000001", SESSION.getInstance().getUserPhone());

        // Opening the main screen with the exact intent the login screen started carries over any
        // extras that screen attached.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainScreen.get();
        assertEquals("李明", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals("数学老师", ((TextView) main.findViewById(R.id.user_worker)).getText().toString());
        // The count is one, so the earlier entry with the password "old" for this phone was
        // overwritten, not kept beside the new one.
        assertEquals(1, SqlUtils.getUsers().size());
        HistoryInfo saved = SqlUtils.selectUser("13800000001");
        // The stored password differs from the typed one but decrypts back to it with key 10, so
        // it is kept encrypted.
        assertNotEquals("student1001", saved.password);
        assertEquals("student1001", Encryption.decrypt(saved.password, 10));
        assertEquals("数学", saved.subject);

        // Opened without a password, the main screen keeps the saved one as it is stored, and with
        // no saved account it still saves one.
        Intent noPassword = new Intent(app(), MainActivity.class).putExtra(MainActivity.SAVE_INFO, true);
        Robolectric.buildActivity(MainActivity.class, noPassword).setup().destroy();
        // Comparing with the ciphertext read earlier shows the row was neither encrypted again nor
        // blanked.
        assertEquals(saved.password, SqlUtils.selectUser("13800000001").password);
        SqlUtils.deleteUser("13800000001");
        Robolectric.buildActivity(MainActivity.class, noPassword).setup().destroy();
        assertNotNull(SqlUtils.selectUser("13800000001"));
        // Destroyed screens leave the shared event bus, so later tests' events don't reach them.
        loginScreen.destroy();
        mainScreen.destroy();
    }
}
