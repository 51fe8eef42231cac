/*
 * Robolectric tests of MenuManagerImpl. One checks that a registered mode opens a contextual bar
 * whose items and closing run the registered actions. The other checks that Back closes an open
 * pop-up exactly once. Each test gets a fresh activity, manager and one-item undo model from
 * build, and the actions append to log so their order can be checked.
 */
package com.google.android.apps.docs.editors.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ActionMode;
import android.view.View;
import android.widget.FrameLayout;

import com.qo.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import unnamed.ActionItem;
import unnamed.MenuModel;
import unnamed.MenuModelBuilder;

/**
 * The editing modes' contextual bar and Back on an open pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuManagerImplTest {

    /** Keeps the contextual bar the window opened. */
    public static class Editor extends Activity {
        ActionMode mode;

        @Override
        public void onActionModeStarted(ActionMode mode) {
            this.mode = mode;
        }
    }

    private final List<String> log = new ArrayList<String>();

    private Editor activity;

    private MenuManagerImpl manager;

    private MenuModel model;

    @Before
    public void build() {
        activity = Robolectric.buildActivity(Editor.class).setup().get();
        manager = new MenuManagerImpl(activity);
        MenuModelBuilder builder = new MenuModelBuilder();
        builder.addEntry(ActionItem.create(R.string.menu_undo, 0, () -> log.add("undo"), null));
        model = builder.build();
    }

    @Test
    public void aModeShowsItsMenuAndClosingItRunsItsDoneAction() {
        // Before anything is registered for mode 0, switching to it runs no action.
        manager.setMode(0);
        assertEquals(0, log.size());

        manager.register(0, model);
        manager.register(0, () -> log.add("done"));
        manager.setMode(0);
        ActionMode mode = activity.mode;
        // Tapping the only item runs undo and finishing the bar runs the done action, which gives
        // the log order undo, done.
        mode.getMenu().performIdentifierAction(mode.getMenu().getItem(0).getItemId(), 0);
        mode.finish();
        assertEquals(Arrays.asList("undo", "done"), log);

        // Switching to the mode again opens a new bar rather than reusing the finished one.
        manager.setMode(0);
        assertTrue(activity.mode != mode);
    }

    @Test
    public void backClosesTheOpenPopupOnce() {
        // The anchor is placed in the window's content so the pop-up is anchored to a view inside
        // the window.
        View anchor = new View(activity);
        FrameLayout content = new FrameLayout(activity);
        content.addView(anchor);
        activity.setContentView(content);
        assertFalse(manager.handleBackKey(null));

        manager.showPopup(model, anchor, null, null);
        assertTrue(manager.handleBackKey(null));
        assertFalse(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
        assertFalse(manager.handleBackKey(null));

        manager.showPopup(model, anchor, null, null);
        // A pop-up closed outside the manager is not reported as closed by dismissMenus.
        ShadowPopupMenu.getLatestPopupMenu().dismiss();
        assertFalse(manager.dismissMenus());
    }
}
