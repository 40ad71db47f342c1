/*
 * Hosts a single whiteboard fragment. onCreate sets the layout, builds the fragment with a fixed
 * topic, uid and "16:9" ratio, and adds it into the fl_contain container, unless it was restored.
 */
package com.tech.whiteboard;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelronex.core.arch.support.SupportActivity;

public class WhiteBoardActivity extends SupportActivity {

    private WhiteBoardFragment mBoardFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_white_board);
        // A recreated activity gets its fragment back from the fragment manager.
        mBoardFragment=(WhiteBoardFragment) getSupportFragmentManager().findFragmentById(R.id.fl_contain);
        if (mBoardFragment == null) {
            mBoardFragment=WhiteBoardFragment.newInstance("137886",123,"16:9");
            addFragment();
        }
    }

    public void addFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_contain, mBoardFragment).commit();
    }

    /**
     * Hides the fragment instead of removing it, so it keeps its state and is not destroyed. It
     * can be shown again later.
     */
    public void hindFragment(){
        getSupportFragmentManager().beginTransaction().hide(mBoardFragment).commit();
    }
}
