/*
 * Arranges a live-video screen with one main video area and two small overlay windows (upper and
 * lower), filling them with RtcEngine renderer views for the local user, the teacher and one other
 * uid. After inflation, initView binds the child views and posts two tasks that run once layout is
 * done: one fits the main area to 16:9 and one computes the small-window geometry. switchMyRole,
 * switchOtherRole, initVideoView and showMainVideoView share three pieces of state: myList (the
 * local id while on mic), otherList (the other uid) and mShowId (the uid in the main area). Each
 * method reads the others' state to decide which window gets which stream and where the school
 * label goes.
 */
package com.renroria.openlive.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renroria.common.MyApplication;
import com.renroria.openlive.R;
import com.renroria.openlive.listener.MyTouchListener;
import com.renroria.openlive.utils.ScreenUtils;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;

public class VideoViewLayout extends FrameLayout {

    /**
     * mLayoutUp and mLayoutDown are the small-window containers whose visibility and
     * RelativeLayout margins change; mViewUp and mViewDown hold their renderer views; mView is
     * only read for its left edge.
     */
    private View mLayoutUp, mLayoutDown, mView;
    private FrameLayout mViewUp, mViewDown;
    private FrameLayout mMainVideoView;
    private Context mContext;
    private int mMyId;
    private String mTeacherSchool, mOtherSchool;
    private TextView mSchoolUp, mSchoolDown;

    private int mTeacherId = 0;
    private int mShowId;
    /**
     * myList holds mMyId only while the local user is on mic, so its size is 0 or 1; many branches
     * depend on that size. otherList holds at most one uid, because it is cleared before each add.
     */
    private ArrayList<Integer> myList = new ArrayList<>();
    private ArrayList<Integer> otherList = new ArrayList<>();

    /**
     * Pixel geometry for both small windows, filled in by the task posted on mView; each stays 0
     * until that task runs.
     */
    private int LEFT, WIDTH, HEIGHT, UP_TOP, DOWN_TOP;

    public VideoViewLayout(Context context) {
        super(context);
        mContext = context;
    }

    public VideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VideoViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Set this before any switch call: createView compares uids with mMyId to choose local or
     * remote setup, and switchMyRole adds this value to myList.
     */
    public void setMyId(int mMyId) {
        this.mMyId = mMyId;
    }

    public void setTeacherSchool(String school) {
        this.mTeacherSchool = school;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If this method is called from UI editor, stop now.
        if (isInEditMode()) {
            return;
        }
        // findViewById only finds the children once inflation is finished, which is why the
        // lookups run here and not in the constructors.
        initView();
    }

    private void initView() {
        mLayoutUp = findViewById(R.id.video_view_up_layout);
        mViewUp = findViewById(R.id.video_view_up);
        mSchoolUp = (TextView) findViewById(R.id.user_school_up);
        mLayoutDown = findViewById(R.id.video_view_down_layout);
        mViewDown = findViewById(R.id.video_view_down);
        mSchoolDown = (TextView) findViewById(R.id.user_school_down);
        mMainVideoView = findViewById(R.id.main_video_view);
        mView = findViewById(R.id.view_location);

        // 设置主界面的宽高比为 16:9
        mMainVideoView.post(new Runnable() {
            @Override
            public void run() {
                // The task runs after layout, so these are measured sizes; read earlier, both
                // would be 0.
                int width = mMainVideoView.getWidth();
                int height = mMainVideoView.getHeight();

                int heightRatio = 9;
                int widthRatio = 16;

                // Cross-multiplying avoids division. At 1920x1200, 9*1920=17280 is less than
                // 16*1200=19200, so the height branch runs and sets height to 9*1920/16=1080. If
                // the two products are equal, nothing changes.
                if(heightRatio * width > widthRatio * height){
                    // width的占比偏大, width需要进行调整
                    FrameLayout.LayoutParams layoutParams = (LayoutParams) mMainVideoView.getLayoutParams();
                    layoutParams.height = height;
                    // Integer division truncates: a height of 1000 gives a width of 16000/9 =
                    // 1777.
                    layoutParams.width = height * widthRatio / heightRatio;
                    mMainVideoView.setLayoutParams(layoutParams);
                } else if(heightRatio * width < widthRatio * height){
                    // height的占比偏大，height需要进行调整
                    FrameLayout.LayoutParams layoutParams = (LayoutParams) mMainVideoView.getLayoutParams();
                    layoutParams.height = heightRatio * width / widthRatio;
                    layoutParams.width = width;
                    mMainVideoView.setLayoutParams(layoutParams);
                }
            }
        });
        mView.post(new Runnable() {
            @Override
            public void run() {
                // The posted task waits for layout so that getLeft returns mView's laid-out
                // position.
                LEFT = mView.getLeft();
                WIDTH = ScreenUtils.dip2px(mContext, 160);
                HEIGHT = ScreenUtils.dip2px(mContext, 90);
                // Both tops are measured from the full screen height, not from this view's height.
                // The windows are 90 dp tall and their tops are 94 dp apart, which leaves a 4 dp
                // gap between them.
                UP_TOP = ScreenUtils.getHeight(mContext) - ScreenUtils.dip2px(mContext, 188);// 小屏幕在上
                DOWN_TOP = ScreenUtils.getHeight(mContext) - ScreenUtils.dip2px(mContext, 94);// 小屏幕在下
                // Later calls to initLayoutUp and initLayoutDown reapply these same default
                // params, replacing any other margins set on them.
                initLayoutDown();
                initLayoutUp();
            }
        });

        mLayoutUp.setOnTouchListener(new MyTouchListener());
        mLayoutDown.setOnTouchListener(new MyTouchListener());
    }

    // 点击隐藏或者显示自己小图
    public boolean hiddenMyVideoView(){
        // Acts only when the local user is on mic and the lower window already has a renderer. It
        // hides or shows both the surface and its container, then returns true if they are now
        // hidden.
        if(myList.size() == 1 && mViewDown.getChildCount() > 0) {
            if (mLayoutDown.getVisibility() == View.VISIBLE) {
                mViewDown.getChildAt(0).setVisibility(View.INVISIBLE);
                mLayoutDown.setVisibility(View.INVISIBLE);
                return true;
            } else {
                mViewDown.getChildAt(0).setVisibility(View.VISIBLE);
                mLayoutDown.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return false;
    }

    // 获取当前布局页面的隐藏和显示的状态
    public boolean getHiddenState(){
        // Reports hidden whenever the local user is off mic, whatever the lower window's
        // visibility.
        if(myList.size() == 1){
            if(mLayoutDown.getVisibility() == View.VISIBLE){
                return false;
            }else {
                return true;
            }
        }
        return true;
    }

    private void initLayoutDown(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutDown.getLayoutParams();
        layoutParams.height = HEIGHT;
        layoutParams.width = WIDTH;
        layoutParams.leftMargin = LEFT;
        layoutParams.topMargin = DOWN_TOP;
        mLayoutDown.setLayoutParams(layoutParams);
    }

    private void initLayoutUp(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutUp.getLayoutParams();
        layoutParams.height = HEIGHT;
        layoutParams.width = WIDTH;
        layoutParams.leftMargin = LEFT;
        layoutParams.topMargin = UP_TOP;
        mLayoutUp.setLayoutParams(layoutParams);
    }

    public void switchMyRole(RtcEngine engine, boolean state) {
        // A repeat request to go on mic is ignored; going off mic always proceeds. The clear that
        // follows leaves myList with size 1 when on mic and 0 when off.
        if (myList.size() > 0 && state){
            return;
        }

        myList.clear();
        if (state) {// 上麦
            myList.add(mMyId);
            // With no other uid, only the local video is shown, in the lower window, and neither
            // school label is shown.
            if(otherList.size() == 0) {
                // 只有我一个人在麦上,就将我的视频图像放到下面小的屏幕上
                mViewUp.removeAllViews();
                mLayoutUp.setVisibility(View.GONE);
                initLayoutUp();
                initLayoutDown();
                mViewDown.removeAllViews();
                mLayoutDown.setVisibility(View.VISIBLE);
                mSchoolUp.setVisibility(View.GONE);
                mSchoolDown.setVisibility(View.GONE);
                SurfaceView surfaceView = createView(engine, mMyId);
                mViewDown.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }else{// 我上麦，把我的视频放在下面窗口，把另一路视频放到上面
                mLayoutDown.setVisibility(View.VISIBLE);
                mLayoutUp.setVisibility(View.VISIBLE);
                mViewUp.removeAllViews();
                mViewDown.removeAllViews();
                initLayoutUp();
                initLayoutDown();
                SurfaceView surfaceView = createView(engine, mMyId);
                mViewDown.addView(surfaceView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                // The upper window shows whichever of the teacher and the other uid is not already
                // in the main area.
                if (mShowId == getTeacherId()) {// 主屏幕是老师，上面小屏幕放主讲人
                    surfaceView = createView(engine, otherList.get(0));
                }else {// 主屏幕是主讲人，上面小屏幕放老师
                    surfaceView = createView(engine, getTeacherId());
                }
                // myList already contains mMyId here, so showSchoolName puts the label on the
                // upper window.
                showSchoolName();
                mViewUp.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } else {// 下麦
            // This branch uses otherList because myList was just cleared.
            if (otherList.size() == 0) {// 只有我一个人在上麦,那我下麦会,小的屏幕会消失
                mViewUp.removeAllViews();
                mLayoutUp.setVisibility(View.GONE);
                initLayoutUp();
                mViewDown.removeAllViews();
                mLayoutDown.setVisibility(View.GONE);
                initLayoutDown();
            }else {// 还有其他人在上麦，我下麦会我的小屏幕消失，把另一路视频放到下面小屏幕上
                mViewUp.removeAllViews();
                mLayoutUp.setVisibility(View.GONE);
                initLayoutUp();
                mViewDown.removeAllViews();
                mLayoutDown.setVisibility(View.VISIBLE);
                SurfaceView surfaceView;
                if(mShowId == getTeacherId()){
                    surfaceView = createView(engine, otherList.get(0));
                }else {
                    surfaceView = createView(engine, getTeacherId());
                }
                // myList is empty at this point, so the label goes on the lower window, next to
                // the stream that moved there.
                showSchoolName();
                mViewDown.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void switchOtherRole(RtcEngine engine,int uid, String school, boolean state) {
        mOtherSchool = school;
        if (state) {// 上麦
            // Only one other uid is tracked, so a new one replaces the previous one.
            otherList.clear();
            otherList.add(uid);
            // The main area switches to the new uid only when it is currently showing the teacher.
            if(mShowId == getTeacherId()) {// 上麦的为主讲，主屏幕显示的是老师，那么主屏幕就显示主讲人的图像
                showMainVideoView(engine, uid);
            }
            // The teacher's renderer is created before the branch: it goes to the lower window if
            // the local user is off mic, otherwise to the upper one.
            SurfaceView surfaceView = createView(engine, getTeacherId());
            if (myList.size() == 0) {// 我没有上麦，把老师显示到下面小屏幕
                mViewUp.removeAllViews();
                mLayoutUp.setVisibility(View.GONE);
                initLayoutUp();
                initLayoutDown();
                mViewDown.removeAllViews();
                mLayoutDown.setVisibility(View.VISIBLE);
                showSchoolName();
                mViewDown.addView(surfaceView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }else {// 说明我在此之前已经上过麦了，那么老师就显示到上面小屏幕
                mViewUp.removeAllViews();
                mLayoutUp.setVisibility(View.VISIBLE);
                showSchoolName();
                mViewUp.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }else {// 下麦
            // Both branches clear otherList, so a later call with state false skips this block.
            if (otherList.size() != 0) {// 说明主讲人之前在麦上
                if(myList.size() == 0){// 如果我自己也没有上麦过，上面是老师，我们都在大屏，所以只显示老师，下边隐藏
                    mViewUp.removeAllViews();
                    mLayoutUp.setVisibility(View.GONE);// 隐藏主讲人所在的小的屏幕
                    initLayoutUp();
                    mViewDown.removeAllViews();
                    mLayoutDown.setVisibility(View.GONE);
                    initLayoutDown();
                    otherList.clear();
                }else {// 如果我上麦了，那么就隐藏主讲人所在的小的屏幕
                    mViewUp.removeAllViews();
                    mLayoutUp.setVisibility(View.GONE);
                    initLayoutUp();
                    otherList.clear();
                }
            }
            // This runs even when otherList was already empty, so the teacher is restored to the
            // main area whenever someone else is shown there.
            if (mShowId != getTeacherId()) {
                showMainVideoView(engine, getTeacherId());
            }
        }
    }

    private void showSchoolName() {
        // The label sits next to the teacher/other window: upper when the local user is on mic,
        // lower otherwise. In each case the text is mTeacherSchool.
        if(myList.size() > 0){
            mSchoolUp.setVisibility(VISIBLE);
            mSchoolDown.setVisibility(GONE);
            if (mShowId == getTeacherId()) {
                mSchoolUp.setText(mTeacherSchool);
            }else {
                mSchoolUp.setText(mTeacherSchool);
            }
        }else {
            mSchoolDown.setVisibility(VISIBLE);
            mSchoolUp.setVisibility(GONE);
            if (mShowId == getTeacherId()) {
                mSchoolDown.setText(mTeacherSchool);
            }else {
                mSchoolDown.setText(mTeacherSchool);
            }
        }
    }

    /**
     * Puts the teacher back in the main area and removes the other uid's small window. myList and
     * the layout params are left unchanged.
     */
    public void initVideoView(RtcEngine engine) {
        if(mShowId != getTeacherId()){
            showMainVideoView(engine, getTeacherId());
        }
        if(otherList.size() > 0) {
            otherList.clear();
            if (myList.size() == 0) {// 我没有上麦
                mViewDown.removeAllViews();
                mLayoutDown.setVisibility(GONE);
            }else {
                mViewUp.removeAllViews();
                mLayoutUp.setVisibility(View.GONE);
            }
        }
    }

    public void showMainVideoView(RtcEngine engine, int uid) {
        // mShowId is updated before rendering, so the comparisons in other methods see the new
        // uid.
        mShowId = uid;
        mMainVideoView.removeAllViews();
        SurfaceView surfaceView = RtcEngine.CreateRendererView(mContext.getApplicationContext());
        // The main surface is not placed on top, while createView puts small-window surfaces on
        // top as media overlays, so the small windows draw above the main video. This method
        // always uses remote setup, even for mMyId.
        surfaceView.setZOrderOnTop(false);
        engine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        mMainVideoView.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private SurfaceView createView(RtcEngine engine, int uid) {
        // A new SurfaceView is made on each call; the callers remove the old views from the target
        // window before adding it.
        SurfaceView surfaceView = RtcEngine.CreateRendererView(mContext.getApplicationContext());
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        if (uid == mMyId) {
            engine.setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, mMyId));
        } else {
            engine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        return surfaceView;
    }

    private int getTeacherId(){
        // The course detail code is cached once it is positive. While the cached value is 0 or
        // less it is fetched again on each call, and it stays 0 while no course detail exists;
        // since mShowId also starts at 0, the main area then counts as showing the teacher.
        if (mTeacherId <= 0 && MyApplication.getCourseDetail() != null) {
            mTeacherId = MyApplication.getCourseDetail().getCode();
        }
        return mTeacherId;
    }
}
