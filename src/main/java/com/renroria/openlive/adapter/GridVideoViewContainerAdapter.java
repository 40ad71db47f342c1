/*
 * Feeds a RecyclerView grid of up to four video cells, one per user, each holding that user's
 * SurfaceView. init merges a uid-to-SurfaceView map into the ordered list mUsers: the local user
 * goes to the front, remote users go after it, and users missing from the map are dropped. init
 * also sizes the cells from the screen. onCreateViewHolder applies that cell size, and
 * onBindViewHolder moves the user's SurfaceView into the cell and forwards double taps to the
 * VideoViewEventListener. The constructor calls init, so the cell size is set before any cell is
 * created.
 */
package com.renroria.openlive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renroria.openlive.R;
import com.renroria.openlive.listener.OnDoubleTapListener;
import com.renroria.openlive.listener.VideoViewEventListener;
import com.renroria.openlive.model.VideoStatusData;
import com.renroria.openlive.view.VideoUserStatusHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GridVideoViewContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final Logger log = LoggerFactory.getLogger(GridVideoViewContainerAdapter.class);


    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected final VideoViewEventListener mListener;
    /**
     * Cell size in pixels. It is zero until init computes it, and later init calls keep it unless
     * force is true.
     */
    protected int mItemWidth;
    protected int mItemHeight;

    /**
     * Users in grid order. Index 0 holds the local user when init inserted it.
     */
    private ArrayList<VideoStatusData> mUsers;
    private int mLocalUid;


    public GridVideoViewContainerAdapter(Context ctx, int localUid, HashMap<Integer, SurfaceView> uids, VideoViewEventListener listener) {
        this.mContext = ctx;
        // The cast requires ctx to be an Activity; any other Context throws ClassCastException.
        this.mInflater = ((Activity) ctx).getLayoutInflater();
        this.mListener = listener;


        // Created before init runs, because init reads and edits this list.
        mUsers = new ArrayList<>();

        init(uids, localUid, false);
    }

    /**
     * Only the stored uid changes here; entries already in mUsers keep their uid until the next
     * init.
     */
    public void setLocalUid(int mLocalUid) {
        this.mLocalUid = mLocalUid;
    }

    public int getLocalUid() {
        return mLocalUid;
    }

    public void init(HashMap<Integer, SurfaceView> uids, int localUid, boolean force) {
        mLocalUid = localUid;

        // local user goes to the front, remote users are appended
        for (HashMap.Entry<Integer, SurfaceView> entry : uids.entrySet())
        {
            if (entry.getKey() == 0 || entry.getKey() == mLocalUid) {
                boolean find = false;
                for (VideoStatusData member : mUsers) {
                    // This parses as (mUid == 0 && key == 0) || mUid == mLocalUid. An entry stored
                    // under uid 0 is relabelled to the local uid and keeps its existing
                    // SurfaceView rather than taking the map's view.
                    if (member.mUid == 0 && entry.getKey() == 0 || member.mUid == mLocalUid) {
                        // replace
                        member.mUid = mLocalUid;
                        find = true;
                        break;
                    }
                }

                if (!find) { // add new member
                    mUsers.add(0, new VideoStatusData(mLocalUid, entry.getValue(), 0, 0));
                }
                continue;
            }

            boolean find = false;
            // A remote member that is already listed keeps its current view, even if the map now
            // holds a different one.
            for (VideoStatusData member : mUsers) {
                if (member.mUid == entry.getKey()) { // already exited
                    find = true;
                    break;
                }
            }

            if (!find) { // add new member
                mUsers.add(new VideoStatusData(entry.getKey(), entry.getValue(), 0, 0));
            }
        }

        // remove members no longer present in uids
        ArrayList<VideoStatusData> outers = new ArrayList<>();
        // Stale members are collected first and removed afterwards, so mUsers is never changed
        // while it is being iterated. A member survives only if uids maps its current mUid to a
        // non-null view.
        for (VideoStatusData member : mUsers) {
            if (uids.get(member.mUid) == null) {
                outers.add(member);
            }
        }

        for (VideoStatusData outer : outers) {
            // Masking with 0xFFFFFFFFL logs the uid as an unsigned 32-bit number.
            log.warn("after_changed remove not exited members " + (outer.mUid & 0xFFFFFFFFL) + " " + outer.mView);
            mUsers.remove(outer);
        }

        // calculate spec
        if (force || mItemWidth == 0 || mItemHeight == 0) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);

            // The span is based on uids.size(), not mUsers.size(). On a 1080x1920 screen, 0 or 1
            // users give 1080x1920 cells, 2 users give 1080x960 cells stacked vertically, and 3 or
            // more give 540x960 cells.
            int spanCount = 1;
            int size = uids.size();
            if (size == 2) {
                spanCount = 1;
            } else if (size >= 3) {
                spanCount = 2;
            }

            mItemWidth = outMetrics.widthPixels / spanCount;
            mItemHeight = outMetrics.heightPixels / (size == 2 ? 2 : spanCount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view is inflated with attachToRoot false so the parent supplies layout params that
        // can be resized. Cells created before a later resize keep their old size.
        View view = mInflater.inflate(R.layout.video_view_container, viewGroup, false);
        view.getLayoutParams().width = mItemWidth;
        view.getLayoutParams().height = mItemHeight;
        return new VideoUserStatusHolder(view);
    }

    /**
     * A SurfaceView can have only one parent, so it is detached before being added elsewhere. The
     * parent is cast to FrameLayout.
     */
    protected final void stripSurfaceView(SurfaceView view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            final FrameLayout parentLayout = (FrameLayout) parent;
            parentLayout.removeView(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VideoUserStatusHolder holder = (VideoUserStatusHolder)viewHolder;
        final VideoStatusData user = mUsers.get(position);

        log.debug("onBindViewHolder " + position + " " + user + " " + holder + " " + holder.itemView);

        final FrameLayout videoContainer = (FrameLayout) holder.itemView;
        // The listener is replaced on every bind so a double tap reports the user now bound to
        // this recycled cell. Single taps are ignored.
        videoContainer.setOnTouchListener(new OnDoubleTapListener(mContext) {
            @Override
            public void onDoubleTap(View view, MotionEvent event) {
                if (null != mListener) {
                    mListener.onItemDoubleClick(view, user);
                }
            }

            @Override
            public void onSingleTapUp() {
                //doNothing
            }
        });

        // A recycled cell that shows another user's video gets this user's instead.
        if (videoContainer.getChildAt(0) != user.mView) {
            // The target may still sit in another cell, so it is also removed from that parent
            // before being added here.
            videoContainer.removeAllViews();
            SurfaceView target = user.mView;
            stripSurfaceView(target);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoContainer.addView(target, params);
        }
    }

    @Override
    public int getItemCount() {
        int size = mUsers.size();
        // No more than four cells are shown. Users past the fourth stay in mUsers but are never
        // bound.
        return size >= 4 ? 4 : size;
    }

    public VideoStatusData getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        VideoStatusData data = mUsers.get(position);
        SurfaceView v = data.mView;
        if (v == null) {
            throw new NullPointerException("SurfaceView destroyed for user " + data.mUid + " " + data.mStatus + " " + data.mVolume);
        }
        // The id joins the uid and the view's identity hash as text. For example, uid 7 and hash
        // 12345 give "712345".hashCode(). The id changes when a user gets a new SurfaceView.
        return (String.valueOf(data.mUid) + System.identityHashCode(v)).hashCode();
    }
}
