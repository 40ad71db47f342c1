/*
 * Robolectric tests of the MVP base classes on two screens: the whiteboard activity with its
 * fragment, and a small Screen activity wired by hand. Each test builds the activity with setup
 * and checks the layout, view binding, injected model and presenter, and the presenter's link to
 * its view. It then recreates the activity to check that the old presenter is detached and that
 * saved state reaches the new one. Screen, its binding class and the Note presenter are nested so
 * the test controls each step: Screen records the order of bindView and initData in steps, and
 * Note saves and restores one string.
 */
package com.pelronex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.Unbinder;

import com.pelronex.core.arch.BaseActivity;
import com.pelronex.core.arch.BaseActivity_MembersInjector;
import com.pelronex.core.arch.base.BaseModel;
import com.pelronex.core.arch.base.BasePresenter;
import com.pelronex.core.arch.mvp.IView;
import com.renroria.openlive.AppTestBase;
import com.tech.whiteboard.R;
import com.tech.whiteboard.WhiteBoardActivity;
import com.tech.whiteboard.WhiteBoardFragment;
import com.tech.whiteboard.WhiteBoardJobTest;
import com.tech.whiteboard.mvp.model.WhiteBoardModel;
import com.tech.whiteboard.mvp.presenter.WhiteBoardPresenter;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The MVP bases build the screen, bind it, inject and attach presenter and model, keep state. */
public class MvpCoreJobTest extends AppTestBase {

    @Test
    public void fragmentGetsLayoutBindingAndInjectedPresenter() {
        // Prepares the MQTT side the whiteboard uses, as WhiteBoardJobTest does, before the
        // activity is built.
        WhiteBoardJobTest.wireMqtt();
        ActivityController<WhiteBoardActivity> controller = Robolectric.buildActivity(WhiteBoardActivity.class).setup();
        // The activity puts the board into fl_contain; the cast fails if another fragment type is
        // there.
        WhiteBoardFragment board = (WhiteBoardFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fl_contain);
        assertNotNull(board.getView().findViewById(R.id.draw_view));
        WhiteBoardPresenter presenter = board.getMvpPresenter();
        // The fragment acts as its own presenter factory.
        assertSame(board, board.getPresenterFactory());
        assertSame(board, presenter.getMvpView());
        assertTrue(board.getMvpModel() instanceof WhiteBoardModel);
        // Fragment and presenter must hold one and the same model instance.
        assertSame(board.getMvpModel(), presenter.getMvpModel());

        // recreated: the restored fragment gets its own presenter, the old one is detached
        controller.recreate();
        // After recreate the fragment manager holds the restored fragments, and each must be the
        // view of its own presenter.
        List<Fragment> boards = controller.get().getSupportFragmentManager().getFragments();
        // The first presenter lost its view when the old fragment was destroyed.
        assertNull(presenter.getMvpView());
        for (Fragment f : boards) {
            assertSame(f, ((WhiteBoardFragment) f).getMvpPresenter().getMvpView());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void activityGetsLayoutBindingInjectedPresenterAndState() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen first = controller.get();
        // getView is the root inflated from getContentLayout, which is the fl_contain view of
        // ac_white_board.
        assertSame(first.getView(), first.findViewById(R.id.fl_contain));
        // box is filled by Screen_ViewBinding, so the binding ran on that same root.
        assertSame(first.getView(), first.box);
        // bindView runs after the presenter is attached and before initData.
        assertEquals("bind attached, data", first.steps);
        Note note = first.getMvpPresenter();
        assertSame(first.getMvpModel(), note.getMvpModel());
        // Set before recreate so that Note.onSaveInstanceState writes it into the state bundle.
        note.text = "kept";

        controller.recreate();
        // Destroying the first instance unbinds it, which clears box.
        assertNull(first.box);
        assertNull(note.getMvpView());
        // The new Screen's presenter reads the saved text back in onCreatePresenter.
        assertEquals("kept", controller.get().getMvpPresenter().restored);
        controller.pause().stop().destroy();
    }

    /** Test-only screen: the first commit has no concrete core BaseActivity. */
    public static class Screen extends BaseActivity<Screen, Note, BaseModel> implements IView {
        View box;
        String steps = "";

        @Override protected void onCreate(Bundle savedInstanceState) {
            // Members must be injected before super.onCreate, because the base class attaches the
            // presenter there and bindView already reads it.
            BaseActivity_MembersInjector.<Screen, Note, BaseModel>create(() -> new BaseModel(null), Note::new)
                    .injectMembers(this);
            super.onCreate(savedInstanceState);
        }

        @Override public int getContentLayout() {
            return R.layout.ac_white_board;
        }

        @Override public void bindView(View view, Bundle savedInstanceState) {
            // Records whether the presenter is already attached to this view when binding happens.
            steps += getMvpPresenter().getMvpView() == this ? "bind attached" : "bind";
        }

        @Override public void initData() {
            steps += ", data";
        }

        @Override public void onLoadComplete() {
        }
    }

    /** ButterKnife's binding for Screen, as its annotation processor would write it. */
    public static class Screen_ViewBinding implements Unbinder {
        private Screen target;

        public Screen_ViewBinding(Screen target, View source) {
            this.target = target;
            // ButterKnife.bind finds this class by the target's name with the _ViewBinding suffix.
            target.box = source.findViewById(R.id.fl_contain);
        }

        @Override public void unbind() {
            target.box = null;
        }
    }

    public static class Note extends BasePresenter<Screen, BaseModel> {
        String text;
        String restored;

        @Override public void onCreatePresenter(Bundle savedState) {
            // savedState is null on first creation, so restored stays null then.
            restored = savedState == null ? null : savedState.getString("text");
        }

        @Override public void onSaveInstanceState(Bundle outState) {
            outState.putString("text", text);
        }
    }
}
