/*
 * Checks what happens when the IM service forces the user offline, both on the main screen and
 * inside a live room, and how the room reacts to reconnecting over different network types. The
 * tests reuse MainScreenJobTest's helpers, so every activity opened is recorded in its shared list
 * and closeAll runs after each test. forceOffline is asserted to return true, and dialogOn then
 * waits for the offline dialog on the expected activity. The room test grants permissions and
 * joins a class through JoinClassJobTest before opening the room with the intent the main screen
 * started.
 */
package com.renroria.openlive;

import static com.renroria.openlive.MainScreenJobTest.dialogOn;
import static com.renroria.openlive.MainScreenJobTest.loginToMain;
import static com.renroria.openlive.MainScreenJobTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.renroria.common.SESSION;
import com.renroria.openlive.ui.LiveRoomActivity;
import com.renroria.openlive.ui.MainActivity;
import com.tencent.imsdk.IMServerStandIn;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class OfflineJobTest extends AppTestBase {

    /**
     * Makes the given network type the connected active network, then drops and restores the IM
     * connection so the app handles a reconnect on that network.
     */
    private static void reconnectOn(int networkType) {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        networkType, 0, true, NetworkInfo.State.CONNECTED));
        IMServerStandIn.dropConnection();
        IMServerStandIn.restoreConnection();
        waitUntil(() -> true);
    }

    @After
    public void close() {
        MainScreenJobTest.closeAll();
    }

    @Test
    public void outsideTheRoomTheDialogLogsInAgainOrExits() throws Exception {
        MainActivity main = loginToMain("13800000001", "student1001").get();
        assertTrue(IMServerStandIn.forceOffline());
        Dialog dialog = dialogOn(main);
        assertEquals(main.getString(R.string.goto_login), ((TextView) dialog.findViewById(R.id.yes)).getText().toString());
        // By the time the dialog shows, the IM user is already empty, so logging in again has to
        // go through the dialog.
        assertEquals("", TIMManager.getInstance().getLoginUser());
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        // Tapping yes logs in again with the stored account and gets back the same IM user as the
        // first login.
        waitUntil(() -> "s1001".equals(TIMManager.getInstance().getLoginUser()));

        assertTrue(IMServerStandIn.forceOffline());
        // A second forced offline, answered with no this time: the main screen is restarted and
        // the session flag is cleared.
        dialogOn(main).findViewById(R.id.no).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(main));
        assertFalse(SESSION.getInstance().getIsLogin());
    }

    @Test
    public void withNoScreenLeftNoDialogIsShown() throws Exception {
        loginToMain("13800000001", "student1001");
        // Every screen is destroyed before the push, so no activity is left to host a dialog.
        MainScreenJobTest.closeAll();
        assertTrue(IMServerStandIn.forceOffline());
        // Runs everything queued on the main looper, so a dialog posted there would already exist
        // when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void insideTheRoomMobileTipAndOfflineEvent() throws Exception {
        JoinClassJobTest.grantJoinPermissions();
        MainActivity main = loginToMain("13800000001", "student1001").get();
        JoinClassJobTest.tapJoin(main, "100001", "1234");
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        LiveRoomActivity room = MainScreenJobTest.open(LiveRoomActivity.class,
                shadowOf(main).getNextStartedActivity()).get();
        // The room counts as joined once the worker thread's engine config holds a channel.
        waitUntil(() -> app().getWorkerThread().getEngineConfig().mChannel != null);

        int toasts = ShadowToast.shownToastCount();
        reconnectOn(ConnectivityManager.TYPE_WIFI);
        // A reconnect on Wi-Fi adds no toast; a mobile reconnect adds exactly one, which carries
        // the network tip text.
        assertEquals(toasts, ShadowToast.shownToastCount());
        reconnectOn(ConnectivityManager.TYPE_MOBILE);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(room.getString(R.string.net_status_tip),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

        // In the room the offline notice is event 10009: the room closes, the main screen asks
        assertTrue(IMServerStandIn.forceOffline());
        waitUntil(room::isFinishing);
        // Passing is the check: dialogOn waits until the offline dialog shows on the main screen.
        dialogOn(main);
    }
}
