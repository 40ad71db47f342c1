/*
 * Runs the student's join flow for a class. A tap on the loading button checks the inputs, then
 * starts a chain of asynchronous calls where each success callback starts the next step: course
 * type lookup, join request, class detail fetch, and IM group create or join. The chain ends by
 * opening LiveRoomActivity once the camera, storage and audio permissions are held. Every failure
 * path that shows a message goes through showErrorMsg, which stops the spinner and shows the
 * warning strip for one second. onClick refuses to start while the spinner or the warning is
 * visible, so a second flow cannot begin on top of a running one. The course type and the course
 * detail are written into MyApplication along the way.
 */
package com.renroria.openlive.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renroria.common.HttpAddress;
import com.renroria.common.MyApplication;
import com.renroria.openlive.R;
import com.renroria.openlive.bean.CourseDetail;
import com.renroria.openlive.bean.HttpBean.CourseIdBean;
import com.renroria.openlive.bean.HttpBean.CourseTypeBean;
import com.renroria.openlive.bean.HttpBean.UserJoinBean;
import com.renroria.openlive.bean.JoinInfo;
import com.renroria.openlive.bean.User;
import com.renroria.openlive.net.HttpManager;
import com.renroria.openlive.ui.LiveRoomActivity;
import com.renroria.openlive.utils.NetUtil;
import com.renroria.openlive.utils.NoFastClickUtils;
import com.dorvonia.permission.PermissionManager;
import com.dorvonia.presenter.GroupManagerPresenter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMValueCallBack;

import java.net.URLDecoder;

import org.json.JSONObject;

public class JoinClassView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ClearEditText mInputClassNumber;
    private ClearEditText mInputClassPass;
    private LoadingView mLoadingView;
    private View mWarnLayout;
    private TextView mWarnMsg;
    /**
     * Only the first three entries are checked in joinChatRoom, each by index, while the whole
     * array is passed when permissions are requested.
     */
    private String[] permissions = new String[]{
        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO};


    public JoinClassView(Context context) {
        super(context);
        this.mContext = context;
    }

    public JoinClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public JoinClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor no children are looked up, so every view field stays null there.
        if (isInEditMode()) {
            return;
        }
        // initView finds the children by id, so this view must be inflated from a layout that
        // contains input_class_number, input_class_pass, loading_btn, warn_layout and warn_msg.
        initView();
    }

    private void initView() {
        mInputClassNumber = findViewById(R.id.input_class_number);
        mInputClassPass = findViewById(R.id.input_class_pass);

        mLoadingView = findViewById(R.id.loading_btn);
        mWarnLayout = findViewById(R.id.warn_layout);
        mWarnMsg = findViewById(R.id.warn_msg);
        mLoadingView.setText(mContext.getString(R.string.start_class));
        // The button's clicks are routed to this view's own onClick, which only handles the
        // loading_btn id.
        mLoadingView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_btn:
                // The guards run in order. A fast repeated tap is dropped. A tap while the spinner
                // is visible or a warning is still showing is ignored. With no network, the
                // warning is shown instead of sending any request.
                if (!NoFastClickUtils.isFastClick()) {
                    if (mLoadingView.getLoadingStatus() == INVISIBLE && mWarnLayout.getVisibility() == INVISIBLE) {
                        if (NetUtil.checkNet(mContext)) {
                            getCourseType();
                        } else {
                            showErrorMsg(getResources().getString(R.string.network_not));
                        }
                    }
                }
                break;
        }

    }

    /**
     * Empties both inputs only; the spinner and the warning are left as they are.
     */
    public void clearMsg() {
        mInputClassNumber.setText("");
        mInputClassPass.setText("");
    }


    /**
     * The spinner is stopped first so the idle check in onClick can pass again. The warning stays
     * VISIBLE for 1000 ms, and onClick ignores taps for that whole second.
     */
    private void showErrorMsg(String msg) {
        mLoadingView.hiddenLoading();
        mWarnMsg.setText(msg);
        mWarnLayout.setVisibility(VISIBLE);
        mWarnLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWarnLayout.setVisibility(INVISIBLE);
            }
        }, 1000L);
    }

    private void getCourseType() {
        // Both inputs are trimmed and only the class number is required, so an empty password is
        // sent as an empty string.
        final String classNumber = mInputClassNumber.getText().toString().trim();
        final String classPass = mInputClassPass.getText().toString().trim();
        if(TextUtils.isEmpty(classNumber)){
            showErrorMsg(mContext.getString(R.string.input_class_number_tip));
            return;
        }

        final User user = MyApplication.getCurrentUser();
        // With no signed-in user or an empty uid the method returns silently, before the spinner
        // starts and without any message.
        if (null == user || null == user.getUid() || TextUtils.isEmpty(user.getUid())) {
            return;
        }
        // The spinner starts only after validation, so the early returns above leave the button in
        // its idle state.
        mLoadingView.showLoading();
        //获取课堂的类型
        CourseTypeBean courseTypeBean = new CourseTypeBean();
        courseTypeBean.setSc_course_number(classNumber);
        try {
            // Only the course number is sent here. The returned type selects the join and detail
            // endpoints used later, so it is stored in MyApplication and passed down the chain.
            HttpManager.getInstance().getRequestByAsyn("api/shuangshi/getcoursetype", courseTypeBean, new HttpManager.RequestCallBack<String>() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean isSuccess = jsonObject.optBoolean("success");
                        if (isSuccess) {
                            // optInt yields 0 when data is missing or not numeric, and that 0 is
                            // then used as the type.
                            int data = jsonObject.optInt("data");
                            MyApplication.setType(data);
                            joinClass(classNumber, classPass, user, data);
                        } else {
                            String errMessage = jsonObject.optString("message");
                            // The server message is URL-decoded as UTF-8 before it is shown. A
                            // malformed escape throws, which falls into the catch below and shows
                            // the generic data error instead.
                            showErrorMsg(URLDecoder.decode(errMessage, "UTF-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorMsg(mContext.getString(R.string.data_error));
                    }
                }

                @Override
                public void onRequestFailed(String error) {
                    showErrorMsg(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Posts the course number, password and uid to the join address that HttpAddress picks for the
     * type. On success, the sc_id from the reply goes to getClassDetail with the same type.
     */
    private void joinClass(final String classNumber, String classPass, final User user, final int type) {
        UserJoinBean userJoinBean = new UserJoinBean();
        userJoinBean.setSc_course_number(classNumber);
        userJoinBean.setSc_password(classPass);
        userJoinBean.setUid(user.getUid());

        try {
            HttpManager.getInstance().postRequestByAsyn(HttpAddress.getJoinClassAddress(type), userJoinBean, new HttpManager.RequestCallBack<String>() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean isSuccess = object.optBoolean("success");
                        if (isSuccess) {
                            //进入课堂
                            String data = object.optString("data");
                            // optString returns the nested data object as JSON text, which Gson
                            // then parses into JoinInfo.
                            JoinInfo joinInfo = new Gson().fromJson(data, JoinInfo.class);
                            if (TextUtils.isEmpty("" + joinInfo.getSc_id())) {
                                return;
                            }
                            //请求获取课堂详情
                            getClassDetail("" + joinInfo.getSc_id(), type);
                        } else {
                            // optInt gives 0 when errCode is absent, so that case shows
                            // error_code_0. Codes outside 0 to 8 keep errorMsg as an empty string,
                            // so the warning shows no text.
                            int errCode = object.optInt("errCode");
                            String errorMsg = "";
                            switch (errCode) {
                                case 0:
                                    errorMsg = mContext.getString(R.string.error_code_0);   //平台上没有课程
                                    break;
                                case 1:
                                    errorMsg = mContext.getString(R.string.error_code_1);   //课程已经结束
                                    break;
                                case 2:
                                    errorMsg = mContext.getString(R.string.error_code_2);   //您不是该课程的学生
                                    break;
                                case 3:
                                    errorMsg = mContext.getString(R.string.error_code_3);   //没有课程数据
                                    break;
                                case 4:
                                    errorMsg = mContext.getString(R.string.error_code_4);   //您已经上过该课程
                                    break;
                                case 5:
                                    errorMsg = mContext.getString(R.string.error_code_5);   //密码错误
                                    break;
                                case 6:
                                    errorMsg = mContext.getString(R.string.error_code_6);   //报名时间未开始
                                    break;
                                case 7:
                                    errorMsg = mContext.getString(R.string.error_code_7);   //报名时间已结束
                                    break;
                                case 8:
                                    errorMsg = mContext.getString(R.string.error_code_8);   //教师给学生点到
                                    break;
                            }
                            showErrorMsg(errorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorMsg(mContext.getString(R.string.data_error));
                    }
                }

                @Override
                public void onRequestFailed(String error) {
                    showErrorMsg(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the course detail by sc_id from the type-specific address. The detail's code is
     * compared with the current user's uid: a match stops with join_class_error. Otherwise the
     * detail is stored and its course number, not sc_id, names the IM group.
     */
    private void getClassDetail(final String classId, final int type) {
        //请求获取课堂详情
        CourseIdBean courseIdBean = new CourseIdBean();
        courseIdBean.setSc_id(classId);
        try {
            HttpManager.getInstance().getRequestByAsyn(HttpAddress.getClassDetailAddress(type), courseIdBean, new HttpManager.RequestCallBack<String>() {

                @Override
                public void onRequestSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean isSuccess = jsonObject.optBoolean("success");
                        if (isSuccess) {
                            String data = jsonObject.optString("data");
                            CourseDetail courseDetail = new Gson().fromJson(data, CourseDetail.class);
                            if (TextUtils.isEmpty("" + courseDetail.getCode())) {
                                return;
                            }
                            //判断是否是老师
                            if (MyApplication.getCurrentUser().getUid().equals("" + courseDetail.getCode())) {
                                showErrorMsg(getResources().getString(R.string.join_class_error));
                            } else {
                                // The detail is stored before the group step, so it is already set
                                // when joinChatRoom opens the room.
                                MyApplication.setCourseDetail(courseDetail);
                                createGroup(courseDetail.getSc_course_number());
                            }
                        } else {
                            String errMessage = jsonObject.optString("message");
                            showErrorMsg(URLDecoder.decode(errMessage, "UTF-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorMsg(mContext.getString(R.string.data_error));
                    }

                }

                @Override
                public void onRequestFailed(String error) {
                    showErrorMsg(error);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The IM group id is the course number. Error 10021 leads to a join attempt and 10025 goes
     * straight to the room; any other error is shown with the IM's description.
     */
    private void createGroup(final String groupId) {
        GroupManagerPresenter.createGroup(groupId, new TIMValueCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (code == 10021) {
                    joinGroup(groupId);
                } else if (code == 10025) {
                    joinChatRoom();
                } else {
                    showErrorMsg(desc);
                }
            }

            @Override
            public void onSuccess(Object o) {
                // A newly created group leads straight to the room as well.
                joinChatRoom();
            }
        });
    }

    /**
     * Applies to join with an empty reason string. Among errors, only code 10013 continues to the
     * room; any other error just stops the spinner and shows no warning, leaving the button ready
     * for another tap.
     */
    private void joinGroup(String groupId) {
        GroupManagerPresenter.applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String errorMsg) {
                mLoadingView.hiddenLoading();
                if (code == 10013) {
                    joinChatRoom();
                }
            }

            @Override
            public void onSuccess() {
                joinChatRoom();
            }
        });
    }

    /**
     * The spinner is stopped before the permission check, so the button returns to idle whether
     * the room opens or permissions are requested.
     */
    private void joinChatRoom() {
        mLoadingView.hiddenLoading();
        if (PermissionManager.hasPermission(mContext, permissions[0])
                && PermissionManager.hasPermission(mContext, permissions[1])
                && PermissionManager.hasPermission(mContext, permissions[2])) {
            Intent intent = new Intent(mContext, LiveRoomActivity.class);
            mContext.startActivity(intent);
        } else {
            // The cast requires mContext to be an Activity; if this view was inflated with any
            // other context, a ClassCastException is thrown here.
            PermissionManager.requestPermission((Activity) mContext, 0, permissions);
        }

    }
}
