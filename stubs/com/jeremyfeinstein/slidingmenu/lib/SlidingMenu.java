// Stand-in for the SlidingMenu library's SlidingMenu (not served): a plain view that takes the
// activity's content and shows a left menu over it, opened and closed by toggle(); a tap on the
// uncovered part of the content closes the menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** Menu on the left of the content. */
    public static final int LEFT = 0;
    /** A swipe anywhere on the content may open the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** Only the activity's content (below the title) slides. */
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout mMenuFrame;
    private View mContent;
    private View mMenu;
    /** Width of the content left uncovered while the menu shows. */
    private int mBehindOffset;
    private float mFadeDegree;

    public SlidingMenu(Activity activity) {
        super(activity);
        mMenuFrame = new FrameLayout(activity);
        // Touches on the menu stay in the menu instead of reaching the content below it.
        mMenuFrame.setClickable(true);
        mMenuFrame.setVisibility(GONE);
        addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        if (mode != LEFT) {
            throw new IllegalArgumentException("Only SlidingMenu.LEFT is supported");
        }
    }

    /** No swipe opens this plain menu, and it draws no shadow: toggle() alone opens it. */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setOffsetFadeDegree(float degree) {
        if (degree < 0 || degree > 1) {
            throw new IllegalArgumentException("The fade degree must be between 0.0f and 1.0f");
        }
        mFadeDegree = degree;
    }

    /** Moves the activity's content view into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (slideStyle != SLIDING_CONTENT) {
            throw new IllegalArgumentException("Only SlidingMenu.SLIDING_CONTENT is supported");
        }
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContent = content;
        if (content != null) {
            // Below the menu frame, which stays the top child.
            addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setMenu(int res) {
        mMenuFrame.removeAllViews();
        mMenu = LayoutInflater.from(getContext()).inflate(res, mMenuFrame, false);
        mMenuFrame.addView(mMenu);
    }

    public View getMenu() {
        return mMenu;
    }

    public boolean isMenuShowing() {
        return mMenuFrame.getVisibility() == VISIBLE;
    }

    public void toggle() {
        toggle(true);
    }

    /** Opens the menu when closed, closes it when open; nothing is animated here. */
    public void toggle(boolean animate) {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        mMenuFrame.setVisibility(VISIBLE);
        if (mContent != null) {
            mContent.setAlpha(1f - mFadeDegree);
        }
    }

    private void showContent() {
        mMenuFrame.setVisibility(GONE);
        if (mContent != null) {
            mContent.setAlpha(1f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams params = (LayoutParams) mMenuFrame.getLayoutParams();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            params.width = LayoutParams.MATCH_PARENT;
        } else {
            params.width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the menu shows, touches on the uncovered content go to this view, not the content.
        return isMenuShowing() && ev.getX() >= mMenuFrame.getRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isMenuShowing()) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            showContent();
        }
        return true;
    }
}
