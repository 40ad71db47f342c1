/*
 * Settings screen with a back button, an about link, an image-cache clear and a logout. Logout
 * asks for confirmation in a dialog, then runs the IM logout. Success and failure both end in
 * loggedOut, which posts a LOGIN_OUT event on the UI thread and closes this screen.
 */
package com.renroria.openlive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvonia.presenter.LoginPresenter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.renroria.common.CustomMessageConstant;
import com.renroria.openlive.R;
import com.renroria.openlive.utils.EventBusUtil;
import com.renroria.openlive.utils.ToastUtil;
import com.renroria.openlive.view.MyDialog;
import com.renroria.openlive.view.ToastView;
import com.tencent.imsdk.TIMCallBack;

/**
 * Settings: about, clear the image caches, and log out.
 */
public class SettingActivity extends SuperActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById lookups would otherwise
        // return null.
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.user_top_view_back);
        mTitle = (TextView) findViewById(R.id.user_top_view_title);
        mTitle.setText(R.string.setting_title);
        mBack.setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.setting_login_out).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each button registered in initView shares this one
        // handler.
        switch (v.getId()) {
            case R.id.user_top_view_back:
                finish();
                break;
            case R.id.setting_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.setting_clear_cache:
                // Memory and disk caches of the image pipeline.
                Fresco.getImagePipeline().clearCaches();
                ToastUtil.toastShowImage(this, "", ToastView.CLEAR_CACHE_OK);
                break;
            case R.id.setting_login_out:
                showLogoutDialog();
                break;
        }
    }

    private void showLogoutDialog() {
        // Nothing is logged out until the dialog's positive button is tapped.
        final MyDialog dialog = new MyDialog(this, MyDialog.LOGIN_OUT);
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before logging out, so it isn't left showing when
                // loggedOut finishes this activity.
                dialog.dismiss();
                // A new presenter is made for each logout, and its callback is the only path to
                // loggedOut.
                new LoginPresenter().logout(new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        // The IM session may already be gone (e.g. forced offline); the user still
                        // leaves for the login screen.
                        loggedOut();
                    }

                    @Override
                    public void onSuccess() {
                        // This takes the same path as onError, so the IM result never keeps the
                        // user on this screen.
                        loggedOut();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * MainActivity turns this event into the login screen. The IM callback may come on any
     * thread.
     */
    private void loggedOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // what carries the event code, which onEvent(Message) subscribers switch on.
                Message msg = new Message();
                msg.what = CustomMessageConstant.LOGIN_OUT;
                EventBusUtil.sendMessage(msg);
                // This closes only this screen; moving to the login screen is left to the event's
                // receiver.
                finish();
            }
        });
    }
}
