/*
 * Turns a view's raw touches into double-tap and single-tap callbacks for a subclass. onTouch
 * stores the touched view and feeds the event to a GestureDetector, whose listener forwards double
 * taps together with that stored view.
 */
package com.renroria.openlive.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports double taps (with the touched view) and single taps.
 */
public abstract class OnDoubleTapListener implements View.OnTouchListener {
    private final GestureDetector mGestureDetector;
    private View mView;

    public OnDoubleTapListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector see the rest of the gesture
                // and recognise taps.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                OnDoubleTapListener.this.onDoubleTap(mView, e);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // This fires on each tap's lift, so the first tap of a double tap reports here
                // too.
                OnDoubleTapListener.this.onSingleTapUp();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mView = v;
        return mGestureDetector.onTouchEvent(event);
    }

    public abstract void onDoubleTap(View view, MotionEvent event);

    public abstract void onSingleTapUp();
}
