/*
 * Checks how the login screen reports failures, using a fresh UserLoginActivity opened before each
 * test and destroyed after it. Local checks show a banner on the screen itself. Refusals from the
 * login server or from the IM login show a dialog. dialogAfterLogin remembers the latest dialog
 * before tapping and waits until a different one is showing. Each test ends by checking that no
 * activity was started.
 */
package com.renroria.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renroria.openlive.ui.UserLoginActivity;
import com.tencent.imsdk.IMServerStandIn;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginErrorsTest extends AppTestBase {

    private ActivityController<UserLoginActivity> screen;
    private UserLoginActivity login;

    @Before
    public void openLogin() throws Exception {
        screen = Robolectric.buildActivity(UserLoginActivity.class).setup();
        login = screen.get();
    }

    @After
    public void closeLogin() {
        screen.destroy();
    }

    private void tapLogin(String phone, String pass) {
        ((EditText) login.findViewById(R.id.input_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.input_pass)).setText(pass);
        laterTap();
        login.findViewById(R.id.loading_btn).performClick();
    }

    private String warning() {
        return ((TextView) login.findViewById(R.id.warn_msg)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps login and waits for a new dialog. */
    private Dialog dialogAfterLogin(String phone, String pass) {
        // Compared by identity, so a dialog left over from an earlier tap does not count as the
        // new one; null is fine when no dialog exists yet.
        Dialog before = ShadowDialog.getLatestDialog();
        tapLogin(phone, pass);
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void formChecksShowBanner() {
        // The empty phone is checked first, then the empty password, then the network, and each
        // check replaces the banner text.
        tapLogin("", "x");
        assertEquals(View.VISIBLE, login.findViewById(R.id.warn_layout).getVisibility());
        assertEquals(login.getString(R.string.login_phone_warn), warning());
        tapLogin("13800000001", "");
        assertEquals(login.getString(R.string.login_pass_warn), warning());
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapLogin("13800000001", "student1001");
        assertEquals(login.getString(R.string.network_not), warning());
        // After laterTap the banner is INVISIBLE again, and none of the three checks opened a
        // dialog or a screen.
        laterTap();
        assertEquals(View.INVISIBLE, login.findViewById(R.id.warn_layout).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void serverRefusalsShowDialogs() {
        Dialog refused = dialogAfterLogin("13800000001", "wrong");
        assertEquals(login.getString(R.string.login_fail), text(refused, R.id.dialog_title));
        // The dialog message is the server's own text, not a string resource.
        assertEquals("用户名或密码错误", text(refused, R.id.dialog_message));
        // This account lacks profile details, so it gets the please_perfect_msg dialog with a
        // detail text, and no IM login is made.
        Dialog incomplete = dialogAfterLogin("13800000002", "student1002");
        assertEquals(login.getString(R.string.please_perfect_msg), text(incomplete, R.id.dialog_title));
        assertEquals("http://www.liveclass.net", text(incomplete, R.id.message_detail));
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void imLoginErrorsShowTheirMessages() {
        // A dropped IM connection maps to network_not. Once the connection is restored, an s1001
        // session elsewhere maps to kick_logout.
        IMServerStandIn.dropConnection();
        assertEquals(login.getString(R.string.network_not),
                text(dialogAfterLogin("13800000001", "student1001"), R.id.dialog_message));
        IMServerStandIn.restoreConnection();
        IMServerStandIn.loginElsewhere("s1001");
        assertEquals(login.getString(R.string.kick_logout),
                text(dialogAfterLogin("13800000001", "student1001"), R.id.dialog_message));
        // Any other IM code gives the general message.
        login.initLoginError(70003);
        assertEquals(login.getString(R.string.login_error),
                text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
