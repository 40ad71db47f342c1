/*
 * Checks the user agreement flow. A tap on the login screen's agree button starts
 * UserAgreementActivity, which loads the agreement page in a WebView with a progress bar driven by
 * its WebChromeClient. Progress below 100 shows the bar and 100 hides it, and a link followed
 * through the WebViewClient loads in the same view and shows the bar again. Both the top back
 * button and the back key finish the screen.
 */
package com.renroria.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.renroria.openlive.ui.UserAgreementActivity;
import com.renroria.openlive.ui.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public class AgreementJobTest extends AppTestBase {

    @Test
    public void agreementShowsPageWithProgressAndGoesBack() {
        ActivityController<UserLoginActivity> loginScreen = Robolectric.buildActivity(UserLoginActivity.class).setup();
        UserLoginActivity login = loginScreen.get();
        login.findViewById(R.id.agree_btn).performClick();
        // Robolectric records started activities instead of launching them, so the intent is
        // replayed into a new controller below.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), next.getComponent().getClassName());

        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, next).setup().get();
        WebView web = agreement.findViewById(R.id.web_view);
        ProgressBar progress = agreement.findViewById(R.id.progress_bar);
        ShadowWebView shadowWeb = shadowOf(web);
        // A plain HTTP address, as chosen by HttpManager.init with "net" in TestApplication.
        assertEquals("http://statics.liveclass.net/agreement.html", shadowWeb.getLastLoadedUrl());

        // The client is called directly because the shadow WebView loads nothing and reports no
        // progress.
        shadowWeb.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowWeb.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // A link opens in the same view and shows the progress again.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "http://statics.liveclass.net/more.html"));
        assertEquals("http://statics.liveclass.net/more.html", shadowWeb.getLastLoadedUrl());
        assertEquals(View.VISIBLE, progress.getVisibility());

        agreement.findViewById(R.id.user_top_view_back).performClick();
        assertTrue(agreement.isFinishing());
        // A second instance from the same intent, because the first one is already finishing.
        UserAgreementActivity again = Robolectric.buildActivity(UserAgreementActivity.class, next).setup().get();
        // Calls onKeyDown directly instead of sending the key through the window.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        loginScreen.destroy();
    }
}
