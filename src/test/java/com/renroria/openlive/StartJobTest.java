/*
 * Checks start-up: what the application sets up (session, database, images, HTTP client), and that
 * the launcher intent opens the login screen with the last phone filled in. The session phone is
 * set before the login screen is built, and the screen shows it once created.
 */
package com.renroria.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.renroria.common.HttpAddress;
import com.renroria.common.SESSION;
import com.renroria.openlive.net.HttpManager;
import com.renroria.openlive.ui.UserLoginActivity;
import com.renroria.openlive.utils.SqlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartJobTest extends AppTestBase {

    @Test
    public void launcherOpensLoginScreenWithLastPhone() throws Exception {
        // What MyApplication set up: session, database, images, HTTP client.
        SESSION.getInstance().setUserPhone("13800000001");
        // The database starts empty, which goes with the hidden account list checked below.
        assertTrue(SqlUtils.getUsers().isEmpty());
        assertTrue(Fresco.hasBeenInitialized());
        // This only has to return without throwing before any screen exists.
        HttpManager.getInstance();

        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(UserLoginActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<UserLoginActivity> screen = Robolectric.buildActivity(UserLoginActivity.class, launch).setup();
        UserLoginActivity login = screen.get();
        // Once the login screen is created, the client's base URL is the login address.
        assertEquals(HttpAddress.getLoginUrl(), HttpManager.baseUrl);
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.input_phone)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.show_user_list).getVisibility());
        assertEquals(login.getString(R.string.login_title),
                ((TextView) login.findViewById(R.id.loading_text)).getText().toString());
        screen.destroy();
    }
}
