package com.google.android.apps.docs.editors.menu;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionContext;
import unnamed.MenuEntry;
import unnamed.MenuListener;
import unnamed.MenuModel;
import unnamed.MenuPopup;

/**
 * Puts the editor's menu model into the action bar and its overflow menu, and pop-up models next
 * to views. Before an entry is shown its state updater runs, and the item is enabled and shown as
 * the updater said; {@link #refresh()} asks the updaters again. Picking an item performs its
 * action, reports its name to the listener and refreshes the menu.
 */
public class MenuManagerImpl implements ActionContext {

    private final Activity activity;

    private MenuListener listener;

    private MenuModel menuModel;

    /** The entries of the last populated menu and their items, index for index. */
    private final List<MenuEntry<?>> shownEntries = new ArrayList<MenuEntry<?>>();

    private final List<MenuItem> shownItems = new ArrayList<MenuItem>();

    private ActionMode actionMode;

    public MenuManagerImpl(Activity activity) {
        this.activity = activity;
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    /** The model of the action bar and overflow menu; the options menu is built again from it. */
    public void setMenuModel(MenuModel menuModel) {
        this.menuModel = menuModel;
        activity.invalidateOptionsMenu();
    }

    /**
     * Fills the options menu from the model; false (no menu) when there is no model yet.
     */
    public boolean populateMenu(Menu menu) {
        shownEntries.clear();
        shownItems.clear();
        if (menuModel == null) {
            return false;
        }
        addItems(menu, menuModel, false);
        return true;
    }

    /** Asks every shown entry's state updater again and applies the answer to its item. */
    public void refresh() {
        for (int i = 0; i < shownEntries.size(); i++) {
            apply(shownEntries.get(i), shownItems.get(i));
        }
    }

    /** Key releases the menus handle themselves; none so far. */
    public boolean handleKeyUp(int keyCode) {
        return false;
    }

    @Override
    public MenuPopup showPopup(MenuModel model, View anchor, Integer gravity,
            PopupMenu.OnDismissListener dismissListener) {
        PopupMenu popupMenu = gravity == null ? new PopupMenu(activity, anchor)
                : new PopupMenu(activity, anchor, gravity);
        addItems(popupMenu.getMenu(), model, true);
        popupMenu.setOnDismissListener(dismissListener);
        popupMenu.show();
        return new MenuPopup(popupMenu);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        actionMode = activity.startActionMode(callback);
        return actionMode;
    }

    @Override
    public void finishActionMode() {
        // cleared first: the mode's callback calls this again while the mode finishes
        ActionMode mode = actionMode;
        actionMode = null;
        if (mode != null) {
            mode.finish();
        }
    }

    private void addItems(Menu menu, MenuModel model, boolean popup) {
        for (MenuEntry<?> entry : model.getEntries()) {
            // items are numbered in model order from Menu.FIRST
            MenuItem item = menu.add(Menu.NONE, Menu.FIRST + menu.size(), Menu.NONE, entry.getTitleId());
            if (entry.getIconId() != 0) {
                item.setIcon(entry.getIconId());
            }
            item.setOnMenuItemClickListener(new EntryClickListener(this, entry, popup));
            apply(entry, item);
            if (!popup) {
                shownEntries.add(entry);
                shownItems.add(item);
            }
        }
    }

    private static void apply(MenuEntry<?> entry, MenuItem item) {
        entry.updateState();
        item.setTitle(entry.getTitleId());
        item.setEnabled(entry.isEnabled());
        item.setVisible(entry.isVisible());
    }

    void onPicked(MenuEntry<?> entry, boolean popup) {
        entry.perform();
        if (listener != null && entry.getLabel() != null) {
            if (popup) {
                listener.popupEvent(entry.getLabel());
            } else {
                listener.menuEvent(entry.getLabel());
            }
        }
        refresh();
    }
}
