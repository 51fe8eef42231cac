package com.google.android.apps.docs.editors.menu;

import android.app.Activity;
import android.os.Looper;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Action;
import unnamed.ActionContext;
import unnamed.ActionItem;
import unnamed.ActionMenu;
import unnamed.CustomViewItem;
import unnamed.MenuGroup;
import unnamed.MenuEntry;
import unnamed.MenuListener;
import unnamed.MenuModel;
import unnamed.MenuPopup;
import unnamed.MenuSection;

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

    /** The pop-up on screen, null when none is. */
    private MenuPopup shownPopup;

    private View.OnKeyListener shortcutListener;

    /** The contextual bar's menu and its done action of each editing mode. */
    private final Map<Integer, MenuModel> modeMenus = new HashMap<Integer, MenuModel>();

    private final Map<Integer, Action> modeDoneActions = new HashMap<Integer, Action>();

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

    /**
     * Asks every shown entry's state updater again and applies the answer to its item, on the UI
     * thread (the editor's model changes, which ask for this, also happen on its loader's thread).
     */
    @Override
    public void refresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new RefreshTask(this));
            return;
        }
        for (int i = 0; i < shownEntries.size(); i++) {
            apply(shownEntries.get(i), shownItems.get(i));
        }
    }

    /** Key releases the menus handle themselves; none so far. */
    public boolean handleKeyUp(int keyCode) {
        return false;
    }

    /** The editor's shortcut keys, for key presses no view handled. */
    public void setShortcutListener(View.OnKeyListener shortcutListener) {
        this.shortcutListener = shortcutListener;
    }

    public boolean handleKeyDown(KeyEvent event) {
        return shortcutListener != null
                && shortcutListener.onKey(activity.getCurrentFocus(), event.getKeyCode(), event);
    }

    @Override
    public MenuPopup showPopup(MenuModel model, View anchor, Integer gravity,
            PopupMenu.OnDismissListener dismissListener) {
        PopupMenu popupMenu = gravity == null ? new PopupMenu(activity, anchor)
                : new PopupMenu(activity, anchor, gravity);
        addItems(popupMenu.getMenu(), model, true);
        shownPopup = new MenuPopup(popupMenu);
        popupMenu.setOnDismissListener(new PopupCloser(this, shownPopup, dismissListener));
        popupMenu.show();
        return shownPopup;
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
        addEntries(menu, model.getEntries(), popup);
    }

    /**
     * A group's entries take its place; a menu puts its sections' entries into a submenu under its
     * title, or (the overflow menu) straight into the overflow.
     */
    private void addEntries(Menu menu, List<MenuEntry<?>> entries, boolean popup) {
        for (MenuEntry<?> entry : entries) {
            if (entry instanceof MenuGroup) {
                addEntries(menu, ((MenuGroup) entry).getEntries(), popup);
            } else if (entry instanceof ActionMenu) {
                addMenu(menu, (ActionMenu) entry, popup);
            } else {
                addItem(menu, entry, popup);
            }
        }
    }

    private void addMenu(Menu menu, ActionMenu actionMenu, boolean popup) {
        Menu target = menu;
        if (!actionMenu.isOverflow()) {
            SubMenu subMenu = menu.addSubMenu(Menu.NONE, Menu.FIRST + menu.size(), Menu.NONE,
                    actionMenu.getTitleId());
            if (actionMenu.getIconId() != 0) {
                subMenu.setIcon(actionMenu.getIconId());
            }
            apply(actionMenu, subMenu.getItem());
            if (!popup) {
                shownEntries.add(actionMenu);
                shownItems.add(subMenu.getItem());
            }
            target = subMenu;
        }
        for (MenuSection section : actionMenu.getSections().getSections()) {
            addEntries(target, section.getEntries(), popup);
        }
    }

    private void addItem(Menu menu, MenuEntry<?> entry, boolean popup) {
        // items are numbered in model order from Menu.FIRST; an item's priority is its order
        int order = entry instanceof ActionItem ? ((ActionItem) entry).getPriority() : Menu.NONE;
        MenuItem item = menu.add(Menu.NONE, Menu.FIRST + menu.size(), order, entry.getTitleId());
        if (entry.getIconId() != 0) {
            item.setIcon(entry.getIconId());
        }
        if (entry instanceof ActionItem && ((ActionItem) entry).getSubtitleId() != 0) {
            item.setTooltipText(activity.getText(((ActionItem) entry).getSubtitleId()));
        }
        if (entry instanceof CustomViewItem) {
            // the item opens the factory's view in the bar; the view closes it when it is done
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            item.setActionView(((CustomViewItem) entry).getViewFactory()
                    .createActionView(activity, new ActionViewCloser(item)).getView());
        }
        item.setOnMenuItemClickListener(new EntryClickListener(this, entry, popup));
        apply(entry, item);
        if (!popup) {
            shownEntries.add(entry);
            shownItems.add(item);
        }
    }

    private static void apply(MenuEntry<?> entry, MenuItem item) {
        entry.updateState();
        item.setTitle(entry.getTitleId());
        item.setEnabled(entry.isEnabled());
        item.setVisible(entry.isVisible());
        if (entry instanceof CustomViewItem && ((CustomViewItem) entry).isExpanded()) {
            item.expandActionView();
        }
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

    /** The action mode started through this context, or null when none is running. */
    public ActionMode getActionMode() {
        return actionMode;
    }

    /** The pop-up closed (picked, dismissed or touched outside). */
    void onPopupClosed(MenuPopup popup) {
        if (shownPopup == popup) {
            shownPopup = null;
        }
    }

    /** Closes the pop-up on screen; false when there was none. */
    public boolean dismissMenus() {
        MenuPopup popup = shownPopup;
        if (popup == null) {
            return false;
        }
        popup.dismiss();
        shownPopup = null;
        return true;
    }

    /** Back closes the pop-up on screen first. */
    public boolean handleBackKey(KeyEvent event) {
        return dismissMenus();
    }

    /** The menu that the contextual bar shows in the given editing mode. */
    public void register(int mode, MenuModel model) {
        modeMenus.put(mode, model);
    }

    /** What runs when the user closes the contextual bar of the given editing mode. */
    public void register(int mode, Action doneAction) {
        modeDoneActions.put(mode, doneAction);
    }

    /**
     * Opens the contextual bar of an editing mode with the mode's menu; nothing happens without a
     * registered menu or while a bar is open.
     */
    public void setMode(int mode) {
        MenuModel model = modeMenus.get(mode);
        if (model == null || actionMode != null) {
            return;
        }
        startActionMode(new ModeCallback(this, model, modeDoneActions.get(mode)));
    }

    /** The user closed the contextual bar. */
    void onModeClosed(ActionMode mode) {
        if (actionMode == mode) {
            actionMode = null;
        }
    }

    /** Fills the contextual bar of an editing mode. */
    void addModeItems(Menu menu, MenuModel model) {
        addItems(menu, model, true);
    }
}
