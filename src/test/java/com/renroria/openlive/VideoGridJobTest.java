/*
 * Tests GridVideoViewContainerAdapter's ordering, cell sizing, double-tap handling and rebinding,
 * using plain SurfaceViews keyed by uid. Five uids are handed in, but only four cells are kept,
 * with the local uid (0 here) first. The same adapter is then given a new uid map, and the local
 * uid moves to the front. After rebinding, every cell shows its own user's view.
 */
package com.renroria.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renroria.openlive.adapter.GridVideoViewContainerAdapter;
import com.renroria.openlive.model.VideoStatusData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoGridJobTest extends AppTestBase {

    private static void touch(ViewGroup cell, long time, int action) {
        // The event sits at (10, 10), with its down time and event time both set to the given
        // time.
        MotionEvent event = MotionEvent.obtain(time, time, action, 10, 10, 0);
        cell.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void fourCellsLocalFirstAndDoubleTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<Integer, SurfaceView> uids = new HashMap<>();
        for (int uid : new int[]{7, 8, 9, 10, 0}) {
            uids.put(uid, new SurfaceView(activity));
        }
        List<VideoStatusData> tapped = new ArrayList<>();
        GridVideoViewContainerAdapter adapter = new GridVideoViewContainerAdapter(activity, 0, uids,
                (view, user) -> tapped.add(user));
        // Five views were given, yet the count is four.
        assertEquals(4, adapter.getItemCount());
        assertEquals(0, adapter.getItem(0).mUid);
        // A local uid known from the start leads too.
        HashMap<Integer, SurfaceView> known = new HashMap<>();
        known.put(7, uids.get(7));
        known.put(9, uids.get(9));
        // Here uid 9 is the local uid from the start, so its view comes first.
        assertSame(uids.get(9), new GridVideoViewContainerAdapter(activity, 9, known, null).getItem(0).mView);

        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 2));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // Lets layout and posted work run for 100 ms so the grid creates its cells.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4, grid.getChildCount());
        ViewGroup first = (ViewGroup) grid.getChildAt(0);
        assertSame(uids.get(0), first.getChildAt(0));
        // With two columns each cell is half the screen width; a 1080 px wide screen gives 540.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, first.getLayoutParams().width);

        ViewGroup second = (ViewGroup) grid.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        touch(second, t, MotionEvent.ACTION_DOWN);
        touch(second, t + 50, MotionEvent.ACTION_UP);
        touch(second, t + 150, MotionEvent.ACTION_DOWN);
        touch(second, t + 200, MotionEvent.ACTION_UP);
        // Two taps 100 ms apart (up at t+50, next down at t+150) count as one double tap, so the
        // listener runs once with the second item's status object.
        assertEquals(1, tapped.size());
        assertSame(adapter.getItem(1), tapped.get(0));

        // Once the local uid is known it leads the list; users no longer handed are dropped.
        uids.put(20, uids.remove(0));
        uids.remove(8);
        adapter.setLocalUid(20);
        adapter.init(uids, 20, true);
        assertEquals(4, adapter.getItemCount());
        assertEquals(20, adapter.getItem(0).mUid);
        assertSame(uids.get(20), adapter.getItem(0).mView);
        for (int i = 1; i < 4; i++) {
            assertSame(uids.get(adapter.getItem(i).mUid), adapter.getItem(i).mView);
        }
        // Cells bound again show their new users' video.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Each cell's first child is now the view of the user at that position.
        for (int i = 0; i < 4; i++) {
            assertSame(adapter.getItem(i).mView, ((ViewGroup) grid.getChildAt(i)).getChildAt(0));
        }
    }
}
