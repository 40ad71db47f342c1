/*
 * Checks that each refused attempt to join a class from the main screen of a logged-in account
 * ends with the warning banner, and that no activity is started. The causes covered are an empty
 * form, server refusal codes, no network, a reply that is not JSON, a dropped IM connection, the
 * course's own teacher, and missing runtime permissions. tapJoin fills the form and presses the
 * button, and waitForWarning polls until the banner shows the expected text. closeAll runs after
 * every test to tear down what loginToMain opened.
 */
package com.renroria.openlive;

import static com.renroria.openlive.JoinClassJobTest.tapJoin;
import static com.renroria.openlive.MainScreenJobTest.loginToMain;
import static com.renroria.openlive.MainScreenJobTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.renroria.openlive.net.HttpManager;
import com.renroria.openlive.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.IMServerStandIn;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class JoinClassErrorsTest extends AppTestBase {

    /**
     * Waits for both visibility and the exact text, because several taps run in one test and the
     * banner can still be visible with the previous attempt's message.
     */
    private static void waitForWarning(Activity main, String message) {
        waitUntil(() -> main.findViewById(R.id.warn_layout).getVisibility() == View.VISIBLE
                && message.equals(text(main, R.id.warn_msg)));
    }

    @After
    public void close() {
        MainScreenJobTest.closeAll();
    }

    @Test
    public void refusalsShowTheirMessages() throws Exception {
        JoinClassJobTest.grantJoinPermissions();
        MainActivity main = loginToMain("13800000001", "student1001").get();
        // An empty class number is refused with the input tip before any course lookup.
        tapJoin(main, "", "1234");
        waitForWarning(main, main.getString(R.string.input_class_number_tip));
        tapJoin(main, "999999", "1234");
        // The expected text is the server's own message for an unknown course, not a string
        // resource.
        waitForWarning(main, "课程不存在");
        int[] codes = {R.string.error_code_0, R.string.error_code_1, R.string.error_code_2,
                R.string.error_code_3, R.string.error_code_4, R.string.error_code_5,
                R.string.error_code_6, R.string.error_code_7, R.string.error_code_8};
        // Course numbers 200000 to 200008 are expected to map to error codes 0 to 8; for example,
        // i = 3 taps 200003 and expects the error_code_3 text.
        for (int i = 0; i < codes.length; i++) {
            tapJoin(main, "20000" + i, "1234");
            waitForWarning(main, main.getString(codes[i]));
        }
        // With no active network, even the valid course 100001 is refused with the network_not
        // message.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        tapJoin(main, "100001", "1234");
        waitForWarning(main, main.getString(R.string.network_not));
        // Peeking leaves the queue untouched, and null shows that none of the refusals started
        // another screen.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void unreadableReplyAndGroupErrorEndTheWait() throws Exception {
        JoinClassJobTest.grantJoinPermissions();
        MainActivity main = loginToMain("13800000001", "student1001").get();
        // A server answering the course type with a page instead of JSON.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] page = "<html></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        broken.start();
        // HttpManager.baseUrl is static, so the old value is saved and restored in finally;
        // otherwise later requests, here and in other tests, would go to the stopped server.
        String baseUrl = HttpManager.baseUrl;
        HttpManager.baseUrl = "http://127.0.0.1:" + broken.getAddress().getPort() + "/";
        try {
            tapJoin(main, "100001", "1234");
            waitForWarning(main, main.getString(R.string.data_error));
        } finally {
            HttpManager.baseUrl = baseUrl;
            broken.stop(0);
        }
        // With the IM connection dropped, the join fails at the group step, and the banner shows
        // the text of that failure instead of leaving the wait open.
        IMServerStandIn.dropConnection();
        tapJoin(main, "100001", "1234");
        waitForWarning(main, "server unreachable");
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void teacherOfTheCourseIsRefused() throws Exception {
        JoinClassJobTest.grantJoinPermissions();
        // The course's own teacher account gets join_class_error instead of entering as a student.
        MainActivity main = loginToMain("13900000001", "teacher2001").get();
        tapJoin(main, "100001", "1234");
        waitForWarning(main, main.getString(R.string.join_class_error));
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void withoutPermissionsTheJoinAsksForThem() throws Exception {
        // No grantJoinPermissions call is made here, so the join asks for camera, storage and
        // audio with request code 0 instead of going on.
        MainActivity main = loginToMain("13800000001", "student1001").get();
        tapJoin(main, "100001", "1234");
        waitUntil(() -> shadowOf(main).getLastRequestedPermission().requestCode == 0);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // Drains every queued start, and each one must be the permission request, which shows that
        // no room was opened.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
    }
}
