package example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renroria.openlive.ui.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/**
 * The start example (not a test; run by `mvn -q test -Pstart`): starts the stand-in servers and
 * the broker, lets Robolectric build the real MyApplication (through the host glue in
 * TestApplication), launches the launcher activity and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns.start();
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName() + "; the screen shows:");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
