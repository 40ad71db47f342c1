/*
 * Drags a view by rewriting its left and top margins. ACTION_DOWN stores the raw finger position
 * and the starting margins. Each ACTION_MOVE adds the finger's travel since then to those margins,
 * clamps them to the parent and applies them.
 */
package com.renroria.openlive.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drags the touched view (a small video window) by moving its left and top margins, keeping it
 * inside its parent.
 */
public class MyTouchListener implements View.OnTouchListener {
    private float mDownX, mDownY;
    private int mStartLeft, mStartTop;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without margin params there is nothing to move, so the touch is left to other handlers.
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return false;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay steady while the view itself moves under the finger;
                // view-local ones would shift with it.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartLeft = params.leftMargin;
                mStartTop = params.topMargin;
                return true;
            case MotionEvent.ACTION_MOVE:
                int left = mStartLeft + (int) (event.getRawX() - mDownX);
                int top = mStartTop + (int) (event.getRawY() - mDownY);
                View parent = (View) v.getParent();
                if (parent != null && parent.getWidth() > 0 && parent.getHeight() > 0) {
                    // For example, with a parent 1080 wide and a view 300 wide, left is held in
                    // 0..780. The clamp is skipped before the parent has been measured.
                    left = Math.max(0, Math.min(left, parent.getWidth() - v.getWidth()));
                    top = Math.max(0, Math.min(top, parent.getHeight() - v.getHeight()));
                }
                params.leftMargin = left;
                params.topMargin = top;
                v.setLayoutParams(params);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return false;
        }
    }
}
