/*
 * Runs an Android contextual action mode for MenuManagerImpl. When the mode starts, the manager
 * fills the mode's menu from the model. When the mode ends, the manager is told first and the
 * optional done action runs after it.
 */
package com.google.android.apps.docs.editors.menu;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import unnamed.Action;
import unnamed.MenuModel;

/**
 * The contextual bar of an editing mode: it shows the mode's menu, and when the user closes the
 * bar the mode's done action runs.
 */
final class ModeCallback implements ActionMode.Callback {

    private final MenuManagerImpl manager;

    private final MenuModel model;

    private final Action doneAction;

    ModeCallback(MenuManagerImpl manager, MenuModel model, Action doneAction) {
        this.manager = manager;
        this.model = model;
        this.doneAction = doneAction;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start; false would cancel it.
        manager.addModeItems(menu, model);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu did not change, so it is not updated again.
        return false;
    }

    /** The items have their own click listeners. */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The manager hears of the close before the done action runs; doneAction may be null.
        manager.onModeClosed(mode);
        if (doneAction != null) {
            doneAction.perform();
        }
    }
}
