/*
 * Hands a clicked item's entry to MenuManagerImpl.onPicked, along with the popup flag.
 */
package com.google.android.apps.docs.editors.menu;

import android.view.MenuItem;

import unnamed.MenuEntry;

/**
 * Hands a picked menu item to its entry.
 */
final class EntryClickListener implements MenuItem.OnMenuItemClickListener {

    private final MenuManagerImpl manager;

    private final MenuEntry<?> entry;

    /**
     * Makes onPicked report the label through popupEvent rather than menuEvent.
     */
    private final boolean popup;

    EntryClickListener(MenuManagerImpl manager, MenuEntry<?> entry, boolean popup) {
        this.manager = manager;
        this.entry = entry;
        this.popup = popup;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        manager.onPicked(entry, popup);
        // Returning true marks the click as handled.
        return true;
    }
}
