/*
 * Builds CopyPasteMenu over a MenuManagerImpl, with one fake sheet serving as both its text
 * actions and its row and column visibility. It checks the menu in two ways. First, an Android
 * Menu is populated from the menu model and refreshed after the sheet's answers change. Second,
 * the menu is enabled so that it pops up at the selection rectangle. Every action and every
 * listener event goes into one log, so the order of both can be checked together.
 */
package com.qo.android.quickcommon.copypaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.google.android.apps.docs.editors.menu.MenuManagerImpl;
import com.google.android.apps.docs.editors.menu.palettes.SwitchStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import unnamed.MenuListener;

/**
 * The cut/copy/paste menu through the menu manager: each item is enabled, shown and titled as its
 * state updater says, again on every refresh, and picking an item runs its action.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyPasteMenuTest {

    /** The selection's text clipboard abilities and the rows' visibility, as the sheet reports them. */
    private final class Sheet implements TextActions, SheetVisibility {
        /**
         * These fields are the answers the state updaters read; the test changes them and then
         * refreshes.
         */
        boolean canPaste = true;
        SwitchStatus rows = SwitchStatus.ON;
        SwitchStatus columns = SwitchStatus.ON;

        public void cut() { log.add("cut"); }
        public boolean canCut() { return true; }
        public void copy() { log.add("copy"); }
        public boolean canCopy() { return true; }
        public void paste() { log.add("paste"); }
        public boolean canPaste() { return canPaste; }
        public SwitchStatus getRowStatus() { return rows; }
        public void setRowsHidden(boolean hidden) { log.add("rows hidden " + hidden); }
        public SwitchStatus getColumnStatus() { return columns; }
        public void setColumnsHidden(boolean hidden) { log.add("columns hidden " + hidden); }
    }

    /**
     * Shared by the sheet's actions and the manager's listener.
     */
    private final List<String> log = new ArrayList<String>();

    private final Sheet sheet = new Sheet();

    private Activity activity;

    private View anchor;

    private MenuManagerImpl manager;

    private CopyPasteMenu copyPaste;

    @Before
    public void build() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = new View(activity);
        FrameLayout content = new FrameLayout(activity);
        content.addView(anchor);
        activity.setContentView(content);
        manager = new MenuManagerImpl(activity);
        manager.setListener(new MenuListener() {
            public void menuEvent(String action) { log.add("menu " + action); }
            public void popupEvent(String action) { log.add("popup " + action); }
            public void tabEvent(String action) { log.add("tab " + action); }
        });
        // The sheet fills both the text-action and the visibility slots, and nulls go to the three
        // it does not supply. The supplier stands for the selection, with left 10, top 20, right
        // 60 and bottom 40.
        copyPaste = new CopyPasteMenu(manager, sheet, null, null, null, sheet, () -> new Rect(10, 20, 60, 40), anchor);
    }

    @Test
    public void itemsFollowTheirStateUpdatersAndRunTheirActions() {
        manager.setMenuModel(copyPaste.menu);
        Menu menu = new PopupMenu(activity, anchor).getMenu();
        // Items come in model order: 0 is Cut (as the popup test shows), 2 is Paste, 3 is the rows
        // item, and 4 follows the column status.
        assertTrue(manager.populateMenu(menu));
        assertEquals(5, menu.size());
        assertTrue(menu.getItem(4).isVisible());
        assertEquals("Paste", menu.getItem(2).getTitle().toString());
        assertTrue(menu.getItem(2).isEnabled());
        assertEquals("Hide rows", menu.getItem(3).getTitle().toString());

        sheet.canPaste = false;
        sheet.rows = SwitchStatus.OFF;
        sheet.columns = SwitchStatus.DISABLED;
        // The same Menu is read after refresh, so the updaters must run again on the items already
        // there.
        manager.refresh();
        assertFalse(menu.getItem(2).isEnabled());
        // A column status of DISABLED hides the last item instead of only disabling it.
        assertFalse(menu.getItem(4).isVisible());
        assertTrue(menu.getItem(1).isEnabled());
        // Rows OFF turns the title to the unhide form.
        assertEquals("Unhide rows", menu.getItem(3).getTitle().toString());

        menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
        menu.performIdentifierAction(menu.getItem(3).getItemId(), 0);
        // Copy runs only the sheet's copy. The rows item calls setRowsHidden(false) for rows that
        // were OFF and only then reports HideRows to the listener.
        assertEquals(Arrays.asList("copy", "rows hidden false", "menu HideRows"), log);
    }

    @Test
    public void enablingTheMenuShowsItAtTheSelection() {
        copyPaste.setEnabled(true);
        // Idles the main looper before looking, so anything setEnabled posted has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10, anchor.getLeft());
        // The anchor is laid out at the selection: left 10 and bottom 40 come from the supplier's
        // Rect(10, 20, 60, 40).
        assertEquals(40, anchor.getBottom());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        assertEquals("Cut", popup.getMenu().getItem(0).getTitle().toString());
    }
}
