/*
 * Tests the saved-account history of the login screen, which SqlUtils stores. A drop-down popup
 * lists the saved accounts newest first. Picking a row fills the phone field and closes the popup,
 * and deleting rows removes them from storage until the drop-down button hides. A second test
 * covers which clear button serves the phone field with and without history, the password
 * visibility toggle, and the head image that shows only when the typed number exactly matches a
 * saved account. Each opened login screen is kept in a list and destroyed after the test.
 */
package com.renroria.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renroria.openlive.ui.UserLoginActivity;
import com.renroria.openlive.utils.SqlUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HistoryJobTest extends AppTestBase {

    /**
     * Head image in data URI form, saved with the first account.
     */
    private static final String HEAD = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNgYGD4DwABBAEAHnOcQAAAAABJRU5ErkJggg==";

    /**
     * Every login screen opened by openLogin, destroyed in closeScreens.
     */
    private final List<ActivityController<UserLoginActivity>> mScreens = new ArrayList<>();

    private UserLoginActivity openLogin() {
        mScreens.add(Robolectric.buildActivity(UserLoginActivity.class).setup());
        // Runs the posted main-thread work so that setup has finished before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return mScreens.get(mScreens.size() - 1).get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<UserLoginActivity> screen : mScreens) {
            screen.destroy();
        }
    }

    private static PopupWindow popup() {
        // The latest popup the application has shown; each row call opens it again.
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** Opens the drop-down and returns its row at the position. */
    private static View row(UserLoginActivity login, int position) {
        login.findViewById(R.id.show_user_list).performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Builds a fresh row view from the adapter, so clicks reach that row's own listeners.
        return list.getAdapter().getView(position, null, list);
    }

    private static int visibility(UserLoginActivity login, int id) {
        return login.findViewById(id).getVisibility();
    }

    @Test
    public void pickAndDeleteSavedAccounts() {
        // The second account saved is the newest and comes first in the list.
        SqlUtils.saveUser("13800000001", HEAD, 100, "x", "数学");
        SqlUtils.saveUser("13900000001", "", 200, "y", "语文");
        UserLoginActivity login = openLogin();
        EditText phone = login.findViewById(R.id.input_phone);
        assertEquals(View.VISIBLE, visibility(login, R.id.show_user_list));

        View newest = row(login, 0);
        assertEquals("13900000001", ((TextView) newest.findViewById(R.id.user_phone)).getText().toString());
        // A tap on the row's phone area picks that account.
        newest.findViewById(R.id.input_phone_layout).performClick();
        // Closing the popup and filling the field happen through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup().isShowing());
        assertEquals("13900000001", phone.getText().toString());

        // Deleting one of two rows removes it from storage, keeps the drop-down button and leaves
        // one row in the adapter.
        row(login, 0).findViewById(R.id.user_delete).performClick();
        assertNull(SqlUtils.selectUser("13900000001"));
        assertEquals(View.VISIBLE, visibility(login, R.id.show_user_list));
        ListView list = (ListView) popup().getContentView();
        assertEquals(1, list.getAdapter().getCount());

        // Deleting the last row empties storage, hides the drop-down button and dismisses the
        // popup.
        list.getAdapter().getView(0, null, list).findViewById(R.id.user_delete).performClick();
        assertTrue(SqlUtils.getUsers().isEmpty());
        assertEquals(View.GONE, visibility(login, R.id.show_user_list));
        assertFalse(popup().isShowing());
    }

    @Test
    public void headClearButtonsAndPasswordToggle() {
        // Without history the second clear button serves the phone field.
        UserLoginActivity first = openLogin();
        EditText phone = first.findViewById(R.id.input_phone);
        phone.setText("138");
        // Typing shows the second clear button; clearing empties the field and hides the button
        // again.
        assertEquals(View.VISIBLE, visibility(first, R.id.clear_phone_two));
        first.findViewById(R.id.clear_phone_two).performClick();
        assertEquals("", phone.getText().toString());
        assertEquals(View.GONE, visibility(first, R.id.clear_phone_two));

        EditText pass = first.findViewById(R.id.input_pass);
        pass.setText("secret");
        first.findViewById(R.id.show_pass_btn).performClick();
        // Showing the password removes the transformation, and the second tap restores the
        // masking.
        assertNull(pass.getTransformationMethod());
        first.findViewById(R.id.show_pass_btn).performClick();
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);

        // With a saved account, the screen uses clear_phone and the head image instead.
        SqlUtils.saveUser("13800000001", HEAD, 100, "x", "数学");
        UserLoginActivity login = openLogin();
        phone = login.findViewById(R.id.input_phone);
        phone.setText("13800000001");
        // The head shows only on an exact match: one digit short or a different last digit hides
        // it as INVISIBLE, which keeps its space.
        assertEquals(View.VISIBLE, visibility(login, R.id.user_head));
        assertEquals(View.VISIBLE, visibility(login, R.id.clear_phone));
        phone.setText("1380000000");
        assertEquals(View.INVISIBLE, visibility(login, R.id.user_head));
        phone.setText("13800000009");
        assertEquals(View.INVISIBLE, visibility(login, R.id.user_head));
        login.findViewById(R.id.clear_phone).performClick();
        assertEquals("", phone.getText().toString());
        // The clear button hides once the field is empty.
        assertEquals(View.GONE, visibility(login, R.id.clear_phone));
    }
}
