/*
 * Collects feedback text and optional contact details and posts them to the service on the login
 * host. onCreate points the static HttpManager.baseUrl at that host and onDestroy sets it back to
 * the other host, so other HttpManager requests made while this screen is open also go to the
 * login host. A tap on the LoadingView runs commitMsg, which checks the input, shows the spinner
 * and posts. Success shows a toast and closes the screen after two seconds; failure shows a
 * warning banner for one second. After the first layout, a one-time event bus message is also
 * sent.
 */
package com.renroria.openlive.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroria.common.CustomMessageConstant;
import com.renroria.common.HttpAddress;
import com.renroria.common.MyApplication;
import com.renroria.openlive.R;
import com.renroria.openlive.bean.HttpBean.CommitMessageBean;
import com.renroria.openlive.net.HttpManager;
import com.renroria.openlive.utils.EventBusUtil;
import com.renroria.openlive.utils.NoFastClickUtils;
import com.renroria.openlive.utils.ToastUtil;
import com.renroria.openlive.view.LoadingView;
import com.renroria.openlive.view.ToastView;

import java.net.URLDecoder;

import org.json.JSONObject;

public class FeedbackActivity extends SuperActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private EditText mInputMobile;
    private EditText mInputMsg;
    private LoadingView mLoadingView;
    private TextView mMessageSize;
    /**
     * The warning banner that showErrorMsg shows and later hides again.
     */
    private View mWarnLayout;
    private TextView mWarnMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = View.inflate(this, R.layout.activity_feedback, null);
        setContentView(view);

        // Must be set before commitMsg sends its relative path; onDestroy restores the other host.
        HttpManager.baseUrl = HttpAddress.getLoginUrl();

        // Runs after the first full layout pass and removes itself, so the message below is sent
        // once per activity instance.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16, and older devices need
                        // the deprecated method name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        Message msg = new Message();
                        msg.what = CustomMessageConstant.CLOSE_MAIN;
                        EventBusUtil.sendMessage(msg);
                    }
                });

        initView();
    }

    protected void initView() {
        mBack = (ImageView) findViewById(R.id.user_top_view_back);
        mTitle = (TextView) findViewById(R.id.user_top_view_title);
        mInputMobile = (EditText) findViewById(R.id.input_mobile);
        mInputMsg = (EditText) findViewById(R.id.input_message);
        mLoadingView = (LoadingView) findViewById(R.id.loading_btn);
        mMessageSize = (TextView) findViewById(R.id.message_size_tip);
        mWarnLayout = findViewById(R.id.warn_layout);
        mWarnMsg = (TextView) findViewById(R.id.warn_msg);
        mInputMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing 37 characters shows "37/200"; the text turns red when the length is
                // exactly 200 and is grey otherwise.
                mMessageSize.setText(s.length() + "/200");
                if (s.length() == 200) {
                    mMessageSize.setTextColor(Color.parseColor("#FFFF6C6C"));
                } else {
                    mMessageSize.setTextColor(Color.parseColor("#FFBFBFBF"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mLoadingView.setText(getString(R.string.commit_btn));
        mTitle.setText(R.string.feedback_title);
        mBack.setOnClickListener(this);
        mLoadingView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Restored before super.onDestroy so that later requests from other screens use the other
        // host again.
        HttpManager.baseUrl = HttpAddress.getShuangShiUrl();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_btn:
                // A submit is sent only while the LoadingView's spinner is INVISIBLE and the tap is
                // not a rapid repeat, so one tap sends one request.
                if (mLoadingView.getLoadingStatus() == View.INVISIBLE && !NoFastClickUtils.isFastClick()) {
                    commitMsg();
                }
                break;
            case R.id.user_top_view_back:
                finish();
                break;
        }
    }

    /**
     * 显示错误消息框
     *
     * @param msg
     */
    private void showErrorMsg(String msg) {
        // Hiding the spinner lets the button accept another tap after an error.
        mLoadingView.hiddenLoading();
        mWarnMsg.setText(msg);
        mWarnLayout.setVisibility(View.VISIBLE);
        // After 1000 ms the banner becomes INVISIBLE rather than GONE, so the layout does not
        // shift.
        mWarnLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWarnLayout.setVisibility(View.INVISIBLE);
            }
        }, 1000);
    }

    /**
     * 提交反馈消息
     */
    private void commitMsg() {
        String message = mInputMsg.getText().toString().trim();
        String mobile = mInputMobile.getText().toString().trim();
        // Only the message is required; input of only spaces trims to empty and shows the tip
        // without a request, while the mobile field may stay empty.
        if (TextUtils.isEmpty(message)) {
            showErrorMsg(getString(R.string.input_msg_tip));
            return;
        }

        // Both outcomes later call hiddenLoading, through showErrorMsg or showSuccessDialog.
        mLoadingView.showLoading();

        CommitMessageBean commitMessageBean = new CommitMessageBean();
        commitMessageBean.setContent(message);
        commitMessageBean.setUserinfo(mobile);
        commitMessageBean.setUid(MyApplication.getCurrentUser().getUid());
        commitMessageBean.setTypeid("1");

        try {
            HttpManager.getInstance().postRequestByAsyn(HttpAddress.USER_REPORT, commitMessageBean, new HttpManager.RequestCallBack<String>() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        // The reply uses the same envelope as the login API: a success flag plus a
                        // URL-encoded message on failure.
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.optBoolean("success");
                        if (success) {
                            showSuccessDialog();
                        } else {
                            String message = jsonObject.optString("message");
                            showErrorMsg(URLDecoder.decode(message, "UTF-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorMsg(getString(R.string.data_error));
                    }
                }

                @Override
                public void onRequestFailed(String msg) {
                    showErrorMsg(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示提交成功toast
     */
    private void showSuccessDialog() {
        mLoadingView.hiddenLoading();
        ToastUtil.toastShowImage(FeedbackActivity.this, "", ToastView.COMMIT_SUCCESS);
        // Blocks further taps during the 2000 ms before finish, so the same feedback cannot be
        // sent twice.
        mLoadingView.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }
}
