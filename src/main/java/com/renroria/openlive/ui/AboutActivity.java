/*
 * Shows an about screen with a title, the app's version name and a back icon that closes the
 * activity.
 */
package com.renroria.openlive.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroria.common.MyApplication;
import com.renroria.openlive.R;

/**
 * 描述：关于我们
 */
public class AboutActivity extends SuperActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    /**
     * Views come from the shared top bar layout ids, so the title text is set here rather than in
     * the layout.
     */
    private void initView() {
        mBack = (ImageView) findViewById(R.id.user_top_view_back);
        mTitle = (TextView) findViewById(R.id.user_top_view_title);
        mVersionName = (TextView) findViewById(R.id.version_name);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.about_title);
        // The version name is read at runtime through MyApplication, so it always matches the
        // installed build.
        mVersionName.setText(MyApplication.getAppVersionName(AboutActivity.this));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.user_top_view_back:
                finish();
                break;
        }
    }
}
