/*
 * Runs a live classroom as a participant who starts in the audience role. It configures the RTC
 * engine and joins a channel named after the course number. It shows the teacher's video and
 * reacts to engine callbacks and to room commands arriving through the ChatView methods. Engine
 * callbacks are moved onto the UI thread with runOnUiThread before they touch views or the shared
 * lists. mMyId, the role and mute flags, mIdList and otherIds are shared across these paths. The
 * normal order is initView joining the channel, then onJoinChannelSuccess, judgeStatus or
 * joinClass, and classStart, with leaveRoom running from onDestroy.
 */
package com.renroria.openlive.ui;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelronex.core.utils.EmptyUtils;
import com.renroria.common.CustomMessageConstant;
import com.renroria.common.MyApplication;
import com.renroria.openlive.R;
import com.renroria.openlive.bean.CourseDetail;
import com.renroria.openlive.bean.User;
import com.renroria.openlive.bean.type.ENUM_CODE_TYPE;
import com.renroria.openlive.bean.type.ENUM_COURSE_TYPE;
import com.renroria.openlive.bean.type.ENUM_MEMBER_STATUS;
import com.renroria.openlive.bean.type.ENUM_MEMBER_TYPE;
import com.renroria.openlive.listener.AnimationImp;
import com.renroria.openlive.model.AGEventHandler;
import com.renroria.openlive.model.ConstantApp;
import com.renroria.openlive.utils.EventBusUtil;
import com.renroria.openlive.utils.LiveMsgUtils;
import com.renroria.openlive.utils.NetUtil;
import com.renroria.openlive.utils.ToastUtil;
import com.renroria.openlive.view.ClassDetailView;
import com.renroria.openlive.view.MyDialog;
import com.renroria.openlive.view.VideoViewLayout;
import com.dorvonia.presenter.MessagePresenter;
import com.dorvonia.view.ChatView;
import com.tech.whiteboard.WhiteBoardFragment;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;

import io.agora.rtc.Constants;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoomActivity extends BaseActivity implements AGEventHandler, View.OnClickListener, ChatView {

    /**
     * Uid the engine assigns in onJoinChannelSuccess; it stays 0 until then, and the hand,
     * join-success and leave messages all carry this value.
     */
    private int mMyId;

    private VideoViewLayout mVideoViewLayout;
    private ImageButton mCloseBtn;
    private ImageButton mSwitchBtn;
    private ImageButton mHandBtn;
    private ImageView mSwitchVoice;

    private ClassDetailView mClassMsg;
    private View mClassDetailLayout;
    private TextView mTeacherName;
    private TextView mTeacherMobile;
    private TextView mTeacherSchool;
    private View mHandView;
    private View mClickView;
    private View mBottomContainer;
    private ImageView mHandDisable;

    /**
     * Ids added by initVideoView; a non-empty list marks the class as started, so joinClass does
     * not start it again. It is cleared when the teacher drops and in leaveRoom.
     */
    private final ArrayList mIdList = new ArrayList();

    private String mRoomName;
    private ImageButton mVideoHidden;


    /**
     * Holds the other student whose video this client receives; only element 0 is ever compared,
     * and interActive adds to it or clears it.
     */
    private ArrayList<Integer> otherIds = new ArrayList<>();

    //角色:默认为学生
    private int mRole = Constants.CLIENT_ROLE_AUDIENCE;
    /**
     * Hand-raise toggle, mirrored in mHandBtn's selected state; it is reset when the teacher drops
     * or when interActive reports isDisable.
     */
    private boolean isHand;
    //是否可以上麦
    private boolean mIsBroadCast = false;
    //是否关闭音频
    private boolean mMuteAudio = true;
    //是否关闭视频
    private boolean mMuteVideo = true;
    //是否是老师关闭音频
    private boolean mIsMuteAudio = true;
    //创建聊天
    private MessagePresenter mPresenter;
    /**
     * Milliseconds before the bottom controls hide themselves, here 15 seconds.
     */
    private static final int HIDE_TIME = 15 * 1000;
    /**
     * Only used to post and remove hideRunnable; handleMessage adds nothing to the default.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Runs showOrHide, so it toggles the controls rather than only hiding them.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showOrHide();
        }
    };
    /**
     * Cached whiteboard fragment, set on first show and reused by later show and hide calls.
     */
    private Fragment mFragment;

    /**
     * Registers for event-bus messages such as OFFLINE; the matching unregister happens in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
        setContentView(R.layout.activity_live_room);
    }

    /**
     * Chat and the engine event handler are set up before the channel join, and every view is
     * looked up before initWorker, because join callbacks use mVideoViewLayout.
     */
    @Override
    protected void initView() {
        //初始化消息
        mPresenter = new MessagePresenter(MyApplication.getCourseDetail().getSc_course_number(), TIMConversationType.Group, this);
        //注册事件
        event().addEventHandler(this);
        // The course number is used both as the chat group id and as the RTC channel name.
        mRoomName = MyApplication.getCourseDetail().getSc_course_number();
        //双模式
        worker().getRtcEngine().enableDualStreamMode(true);
        //配置引擎
        doConfigEngine(mRole);
        mCloseBtn = (ImageButton) findViewById(R.id.btn_close);
        mSwitchBtn = (ImageButton) findViewById(R.id.btn_switch);
        mHandBtn = (ImageButton) findViewById(R.id.btn_hand);
        mVideoHidden = (ImageButton) findViewById(R.id.btn_hidden);
        mClassDetailLayout = findViewById(R.id.class_detail_layout);
        mHandView = findViewById(R.id.hand_layout);
        mClassMsg = (ClassDetailView) findViewById(R.id.class_detail_msg);
        mSwitchVoice = (ImageView) findViewById(R.id.switch_voice);
        mTeacherName = (TextView) findViewById(R.id.teacher_name);
        mTeacherMobile = (TextView) findViewById(R.id.teacher_mobile);
        mTeacherSchool = (TextView) findViewById(R.id.teacher_school);
        mClickView = findViewById(R.id.click_view);
        mBottomContainer = findViewById(R.id.bottom_container);
        mHandDisable = (ImageView) findViewById(R.id.hand_disable);
        mVideoViewLayout = (VideoViewLayout) findViewById(R.id.video_view_layout);

        mCloseBtn.setOnClickListener(this);
        mSwitchBtn.setOnClickListener(this);
        mHandBtn.setOnClickListener(this);
        mClickView.setOnClickListener(this);
        mVideoHidden.setOnClickListener(this);

        // Any pending hide is removed before posting, so one timer is pending and the controls
        // hide 15 seconds after the room opens.
        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, HIDE_TIME);
        initClassDetail();
        initWorker();
    }

    /**
     * 进入教室判断状态
     */
    private void judgeStatus() {
        // Only a SPEAKER member already in ENTER status starts the class at once; everyone else
        // waits for joinClass from the teacher.
        CourseDetail courseDetail = MyApplication.getCourseDetail();
        if (courseDetail != null && courseDetail.getSm_member_type() == ENUM_MEMBER_TYPE.SPEAKER.value()
                && courseDetail.getSm_member_status() == ENUM_MEMBER_STATUS.ENTER.value()) {
            LiveMsgUtils.sendMsg(ENUM_CODE_TYPE.ENTER_ROOM.value());
            classStart();
        }
    }

    /**
     * 初始化引擎
     */
    private void initWorker() {
        //配置信息
        worker().getEngineConfig().mUid = Integer.parseInt(MyApplication.getCurrentUser().getUid());
        //默认不开启音频
        worker().getRtcEngine().muteLocalAudioStream(true);
        // Video is muted but local capture stays enabled, so initLocalRole can later publish video
        // just by unmuting.
        worker().getRtcEngine().muteLocalVideoStream(true);
        worker().getRtcEngine().enableLocalVideo(true);
        worker().joinChannel(mRoomName, config().mUid);
    }

    /**
     * Applies the current mIsBroadCast, mMuteAudio and mMuteVideo flags: it reconfigures the
     * engine role at once and shows the hide-video button only to a broadcaster. The mute state
     * and layout role are applied one second later, reading the fields when the runnable runs, so
     * flags changed within that second take effect.
     */
    private void initLocalRole() {
        //初始化角色
        doSwitchToBroadcaster(mIsBroadCast);
        if (mIsBroadCast) {
            mVideoHidden.setVisibility(View.VISIBLE);
        } else {
            mVideoHidden.setVisibility(View.GONE);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //初始化音频
                worker().getRtcEngine().muteLocalAudioStream(mMuteAudio);
                worker().getRtcEngine().muteLocalVideoStream(mMuteVideo);
                if (mMuteAudio) {
                    mSwitchVoice.setImageResource(R.drawable.close_voice);
                } else {
                    mSwitchVoice.setImageResource(R.drawable.open_voice);
                }
                //初始化角色
                mVideoViewLayout.switchMyRole(rtcEngine(), mIsBroadCast);
                boolean hiddenState = mVideoViewLayout.getHiddenState();
                mVideoHidden.setSelected(hiddenState);
            }
        }, 1000);
    }

    private void doConfigEngine(int cRole) {
        // Every role uses the same profile entry, index 1; only the client role changes between
        // calls.
        int profile = ConstantApp.VIDEO_PROFILES[1];
        worker().configEngine(cRole, profile);
    }

    private void doSwitchToBroadcaster(boolean isBroadcaster) {
        //根据角色配置引擎
        if (isBroadcaster) {
            doConfigEngine(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
        } else {
            doConfigEngine(Constants.CLIENT_ROLE_AUDIENCE);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        // mMyId is stored before posting, so the UI runnable and later message builders see the
        // engine's uid.
        mMyId = uid;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化ID
                mVideoViewLayout.setMyId(mMyId);
                //判断角色状态
                judgeStatus();
            }
        });
    }

    @Override
    public void onRejoinChannelSuccess(String channel, final int uid, int elapsed) {
        // After a reconnect, the join-success message is resent only when the rejoined uid equals
        // the current user's numeric uid; it carries mMyId from the first join.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User user = MyApplication.getCurrentUser();
                if (user != null) {
                    int userUid = Integer.parseInt(user.getUid());
                    if (userUid == uid) {
                        //发送进入频道成功消息
                        mPresenter.sendMessage(LiveMsgUtils.sendJoinSuccessMsg(mMyId, user.getMobile(), user.getRealname(), user.getDefaultSchoolName()));
                    }
                }
            }
        });
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        // Only a dropped connection is handled here; a normal quit goes to onUserQuit, which only
        // hides the whiteboard.
        if (reason == Constants.USER_OFFLINE_DROPPED) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The course code is compared with the uid because it doubles as the teacher's
                    // uid; losing the teacher resets the room to its before-class state.
                    if (MyApplication.getCourseDetail() != null && MyApplication.getCourseDetail().getCode() == uid) {
                        mClassDetailLayout.setVisibility(View.VISIBLE);
                        mVideoViewLayout.initVideoView(rtcEngine());
                        // The teacher's video is gone, so the teacher's next join starts the class again.
                        mIdList.clear();
                        mClassMsg.setVisibility(View.VISIBLE);
                        mHandView.setVisibility(View.GONE);
                        isHand = false;
                        mHandBtn.setSelected(isHand);
                        //隐藏白板
                        hideWhiteBroadFragment();

                    } else if (otherIds.size() > 0 && otherIds.get(0) == uid) {
                        // A dropped tracked student loses their tile and remote video, and the
                        // whole otherIds list is cleared.
                        mVideoViewLayout.switchOtherRole(rtcEngine(), uid, "", false);
                        worker().getRtcEngine().muteRemoteVideoStream(uid, true);
                        otherIds.clear();
                    }
                }
            });

        }
    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        // The course code doubles as the teacher's uid; the teacher's video is always received,
        // while another user's video is received only if that user is the student held in
        // otherIds, which is read on the UI thread where it changes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uid != MyApplication.getCourseDetail().getCode()) {
                    //举手接受视频流
                    if (otherIds.size() > 0 && uid == otherIds.get(0)) {
                        worker().getRtcEngine().muteRemoteVideoStream(uid, false);
                    } else {
                        worker().getRtcEngine().muteRemoteVideoStream(uid, true);
                    }
                } else {
                    //接受老师视频流
                    worker().getRtcEngine().muteRemoteVideoStream(uid, false);
                }
            }
        });
    }

    /**
     * Shows the given uid, in practice the teacher's, as the main video and records it in mIdList.
     */
    private void initVideoView(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the add when the activity is finishing and one id is already recorded.
                if (isFinishing() && mIdList.size() == 1) {
                    return;
                }
                mIdList.add(uid);
                //显示视频
                mVideoViewLayout.showMainVideoView(rtcEngine(), uid);
                //显示主视频
                rtcEngine().setRemoteVideoStreamType(uid, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each button's view id is sent through this one switch.
        switch (v.getId()) {
            case R.id.btn_close://关闭
                showLeaveDialog();
                break;
            case R.id.btn_switch://切换摄像头
                worker().getRtcEngine().switchCamera();
                break;
            case R.id.btn_hidden://开启关闭视频
                // The selected state follows the hidden state the layout returns, not a local
                // toggle.
                boolean hidden = mVideoViewLayout.hiddenMyVideoView();
                mVideoHidden.setSelected(hidden);
                break;
            case R.id.btn_hand://举手
                isHand = !isHand;
                // A hand change is reported twice: as a code through LiveMsgUtils.sendMsg and as a
                // chat message tagged with mMyId.
                if (isHand) {
                    ToastUtil.toastShow(LiveRoomActivity.this, R.string.start_hand);
                    LiveMsgUtils.sendMsg(ENUM_CODE_TYPE.HAND_UP.value());
                } else {
                    ToastUtil.toastShow(LiveRoomActivity.this, R.string.end_hand);
                    LiveMsgUtils.sendMsg(ENUM_CODE_TYPE.HAND_DOWN.value());
                }
                mHandBtn.setSelected(isHand);
                //发送举手消息
                mPresenter.sendMessage(LiveMsgUtils.sendHandMsg(mMyId, isHand));
                break;
            case R.id.click_view:
                // A tap toggles the controls at once; showOrHide cancels the pending auto-hide
                // first.
                mHandler.post(hideRunnable);
                break;
        }

    }

    /**
     * 显示离开对话框
     */
    private void showLeaveDialog() {
        // Confirming only finishes the activity; channel and chat cleanup then happens through
        // onDestroy and leaveRoom.
        final MyDialog myDialog = new MyDialog(LiveRoomActivity.this, MyDialog.LEAVE_ROOM);
        myDialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                finish();
            }
        });
        myDialog.show();
    }

    /**
     * Sends the leave messages first, because mPresenter is released and set to null further down.
     */
    private void leaveRoom() {
        LiveMsgUtils.sendMsg(ENUM_CODE_TYPE.LEAVE_ROOM.value());
        mPresenter.sendMessage(LiveMsgUtils.LeaveMsg(mMyId));
        //离开频道
        worker().leaveChannel(config().mChannel);
        //移除事件
        event().removeEventHandler(this);
        //移除点击回调
        mHandler.removeCallbacks(hideRunnable);
        //释放聊天
        mPresenter.release(this);
        mPresenter = null;
        //清除IDs
        mIdList.clear();
        otherIds.clear();
    }

    @Override
    protected void onDestroy() {
        // The bus is unregistered and the room left before the base class tears down.
        EventBusUtil.unregister(this);
        leaveRoom();
        super.onDestroy();
    }

    /**
     * 上课
     */
    private void classStart() {
        // The Wi-Fi check only shows a warning toast; the class starts on any network.
        if (!NetUtil.isWifi(getApplicationContext())) {
            ToastUtil.toastShow(this, R.string.net_status_tip);
        }
        mHandView.setVisibility(View.VISIBLE);
        User user = MyApplication.getCurrentUser();
        if (user != null) {
            //发送进入频道成功消息
            mPresenter.sendMessage(LiveMsgUtils.sendJoinSuccessMsg(mMyId, user.getMobile(), user.getRealname(), user.getDefaultSchoolName()));
        }
        // Role setup runs before the teacher's video is shown with the course code as uid, and the
        // course detail panel is then hidden.
        initLocalRole();
        initVideoView(MyApplication.getCourseDetail().getCode());
        mClassDetailLayout.setVisibility(View.GONE);
    }

    /**
     * 管理员控制切换角色
     */
    @Override
    public void switchRole(int id, boolean isBroadcast, boolean isMuteAudio, boolean isMuteVideo) {
        // Own role change: the client becomes a broadcaster only when broadcast is allowed and
        // video is not muted. For example, isBroadcast true with isMuteVideo true leaves
        // mIsBroadCast false.
        if (mMyId == id) {
            if (isBroadcast && !isMuteVideo) {
                mIsBroadCast = true;
            } else {
                mIsBroadCast = false;
            }
            // A toast appears only when the teacher-side audio mute actually changes, so repeated
            // identical commands stay silent.
            if (mIsMuteAudio != isMuteAudio) {
                mIsMuteAudio = isMuteAudio;
                if (mIsMuteAudio) {
                    ToastUtil.toastShow(this, R.string.close_voice);
                } else {
                    ToastUtil.toastShow(this, R.string.open_voice);
                }
            }
            this.mMuteAudio = isMuteAudio;
            this.mMuteVideo = isMuteVideo;
            initLocalRole();
        } else {
            // For other users, the remote video stays received only for the student held in
            // otherIds.
            if (otherIds.size() > 0 && otherIds.get(0) == id) {
                worker().getRtcEngine().muteRemoteVideoStream(id, false);
            } else {
                worker().getRtcEngine().muteRemoteVideoStream(id, true);
            }
        }
    }

    /**
     * 互动
     */
    @Override
    public void interActive(int id, boolean isDisable, boolean muteAudio, boolean muteVideo, boolean isBroadcast, String name) {
        //还原举手
        if (isDisable) {
            // Any interaction start clears this client's raised hand, whoever the target is.
            isHand = false;
            mHandBtn.setSelected(isHand);
        }
        if (mMyId == id) {
            if (isBroadcast) {
                mIsBroadCast = true;
            } else {
                mIsBroadCast = false;
            }
            // For the target student, the hand button is swapped for the disabled image during the
            // interaction and restored and made clickable when it ends.
            if (isDisable) {
                mHandDisable.setVisibility(View.VISIBLE);
                mHandBtn.setVisibility(View.GONE);
                ToastUtil.toastShow(this, R.string.start_action);
            } else {
                mHandBtn.setVisibility(View.VISIBLE);
                mHandDisable.setVisibility(View.GONE);
                ToastUtil.toastShow(this, R.string.stop_action);
                mHandBtn.setClickable(true);
            }
            this.mMuteAudio = muteAudio;
            this.mMuteVideo = muteVideo;
            initLocalRole();
        } else {
            // For another student, the tile is switched and the video received while interacting;
            // ending it clears every tracked id and mutes that user's video.
            mVideoViewLayout.switchOtherRole(rtcEngine(), id, name, isDisable);
            if (isDisable) {
                otherIds.add(id);
                worker().getRtcEngine().muteRemoteVideoStream(id, false);
            } else {
                otherIds.clear();
                worker().getRtcEngine().muteRemoteVideoStream(id, true);
            }
        }
    }


    /**
     * 加入课堂
     */
    @Override
    public void joinClass(int id) {
        // Only the teacher's join counts. If the teacher's video is already shown, the client just
        // resends its join-success message; otherwise it announces entry and starts the class. For
        // example, after the teacher drops and mIdList is cleared, the next joinClass runs
        // classStart again.
        if (id == MyApplication.getCourseDetail().getCode()) {
            mClassDetailLayout.setVisibility(View.GONE);
            mHandView.setVisibility(View.VISIBLE);
            if (mIdList.size() > 0) {
                User user = MyApplication.getCurrentUser();
                if (user != null) {
                    //发送进入频道成功消息
                    mPresenter.sendMessage(LiveMsgUtils.sendJoinSuccessMsg(mMyId, user.getMobile(), user.getRealname(), user.getDefaultSchoolName()));
                }
                return;
            }
            LiveMsgUtils.sendMsg(ENUM_CODE_TYPE.ENTER_ROOM.value());
            classStart();
        }

    }


    @Override
    public void leaveClass() {
        // END_CLASS is posted on the event bus before this activity finishes.
        Message message = new Message();
        message.what = CustomMessageConstant.END_CLASS;
        EventBusUtil.sendMessage(message);
        // The toast uses the resolved string rather than the resource id.
        ToastUtil.toastShow(this, getResources().getString(R.string.leave_room));
        finish();
    }

    @Override
    public void onUserQuit(final int uid) {
        // The whiteboard is hidden only when the quitting uid is the teacher's course code.
        if (EmptyUtils.isNotEmpty(MyApplication.getCourseDetail()) && MyApplication.getCourseDetail().getCode() == uid) {
            hideWhiteBroadFragment();
        }
    }

    @Override
    public void startWhiteBoard(String proportion) {
        // Failures while showing the board, such as a non-numeric uid, are printed and swallowed,
        // so the room keeps running without it.
        try {
            showWhiteBroadFragment(proportion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopWhiteBoard() {
        hideWhiteBroadFragment();
    }

    /**
     * 初始化课程信息上
     */
    private void initClassDetail() {
        // With no course detail, none of the texts are filled in.
        CourseDetail courseDetail = MyApplication.getCourseDetail();
        if (courseDetail != null) {
            // The class message panel is hidden for a SPEAKER in ENTER status, since judgeStatus
            // will start the class at once.
            if (courseDetail.getSm_member_type() == ENUM_MEMBER_TYPE.SPEAKER.value() && courseDetail.getSm_member_status() == ENUM_MEMBER_STATUS.ENTER.value()) {
                mClassMsg.setVisibility(View.GONE);
            } else {
                mClassMsg.setVisibility(View.VISIBLE);
            }
            mClassMsg.initMsg(courseDetail);
            mTeacherSchool.setText(courseDetail.getDefaultSchoolName());
            //显示学校名称
            mVideoViewLayout.setTeacherSchool(courseDetail.getDefaultSchoolName());
            // For the USER course type the teacher's real name and mobile are shown; otherwise the
            // c_name is shown and the mobile field is hidden.
            int type = MyApplication.getType();
            if (type == ENUM_COURSE_TYPE.USER.value()) {
                mTeacherName.setText(courseDetail.getRealname());
                mTeacherMobile.setText(courseDetail.getMobile());
            } else {
                mTeacherName.setText(courseDetail.getC_name());
                mTeacherMobile.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the voice-call stream with the system UI shown.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            // Back asks for confirmation instead of closing the room.
            case KeyEvent.KEYCODE_BACK:
                showLeaveDialog();
                return true;
            // Every other key is also consumed and never reaches the default handling.
            default:
                return true;
        }
    }

    /**
     * 显示或隐藏底部按钮
     */
    private void showOrHide() {
        // Cancels any running animation and pending hide, so overlapping toggles do not leave a
        // stale timer.
        mBottomContainer.clearAnimation();
        mHandler.removeCallbacks(hideRunnable);
        if (mBottomContainer.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
            animation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // The container becomes GONE only after the exit animation ends, so the
                    // slide-out stays visible.
                    mBottomContainer.setVisibility(View.GONE);
                }
            });
            mBottomContainer.startAnimation(animation);
        } else {
            // The container is made visible before the entry animation so the slide-in shows, and
            // the auto-hide is rescheduled only on this path.
            mBottomContainer.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
            mBottomContainer.startAnimation(animation);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        // Only OFFLINE closes the room; other event messages are ignored.
        if (msg.what == CustomMessageConstant.OFFLINE) {
            // finish leads to onDestroy, which unregisters and leaves the room.
            finish();
        }
    }


    public void showWhiteBroadFragment(String proportion) {
        // The whiteboard fragment is created once and later only shown or hidden; the first
        // proportion given is the one it is created with. A recreated room finds it restored.
        if (mFragment == null) {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.fl_contain);
        }
        if (mFragment == null) {
            mFragment = WhiteBoardFragment.
                    newInstance(mRoomName, Integer.parseInt(MyApplication.getCurrentUser().getUid()),proportion);

            // State-loss commits keep the transaction from throwing if the activity state is
            // already saved.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_contain, mFragment).commitAllowingStateLoss();
        } else {
            ((WhiteBoardFragment)mFragment).onRestart();
            // onRestart is called on the existing fragment before it is shown again.
            getSupportFragmentManager().beginTransaction().show(mFragment).commitAllowingStateLoss();
        }

    }


    public void hideWhiteBroadFragment() {
        // Hiding is skipped when no fragment exists or it is not attached.
        if (mFragment != null && mFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(mFragment).commitAllowingStateLoss();
        }

    }

}
