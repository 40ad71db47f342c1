/*
 * Combines an image and a label into a button-like view, where the image plays a looping animation
 * as a spinner. showLoading and hiddenLoading toggle that image, and getLoadingStatus reports its
 * visibility, so callers such as JoinClassView treat INVISIBLE as idle. The children are looked up
 * in onFinishInflate, so the public methods work only after inflation.
 */
package com.renroria.openlive.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renroria.openlive.R;

public class LoadingView extends RelativeLayout {
    private Context mContext;
    private Animation mLoadingAnim;
    private ImageView mLoadingImg;
    private TextView mText;

    public LoadingView(Context context) {
        super(context);
        this.mContext = context;
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(this.isInEditMode()){
            return;
        }
        initView();
    }

    private void initView() {
        mLoadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_anim);
        // The linear interpolator keeps the animation's pace constant instead of easing in and
        // out.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        mLoadingAnim.setInterpolator(linearInterpolator);
        mLoadingImg = findViewById(R.id.loading_img);
        mText = findViewById(R.id.loading_text);

    }

    public void setText(String text) {
        mText.setText(text);
    }

    public int getLoadingStatus() {
        return mLoadingImg.getVisibility();
    }

    public void showLoading() {
        mLoadingImg.setVisibility(VISIBLE);
        mLoadingImg.startAnimation(mLoadingAnim);
    }

    public void hiddenLoading(){
        // The animation is cleared before hiding so it stops running on the invisible image.
        mLoadingImg.clearAnimation();
        mLoadingImg.setVisibility(INVISIBLE);
    }

}
