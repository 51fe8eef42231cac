/*
 * Wraps a caller's pop-up dismiss listener so MenuManagerImpl always learns of the dismissal, and
 * learns of it before the caller does.
 */
package com.google.android.apps.docs.editors.menu;

import android.widget.PopupMenu;

import unnamed.MenuPopup;

/**
 * Tells the menu manager that its pop-up closed, then the caller's own dismiss listener.
 */
final class PopupCloser implements PopupMenu.OnDismissListener {

    private final MenuManagerImpl manager;

    private final MenuPopup popup;

    private final PopupMenu.OnDismissListener callerListener;

    PopupCloser(MenuManagerImpl manager, MenuPopup popup, PopupMenu.OnDismissListener callerListener) {
        this.manager = manager;
        this.popup = popup;
        this.callerListener = callerListener;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // The manager hears first, so its state is already updated when the caller's listener
        // runs.
        manager.onPopupClosed(popup);
        // Callers may pass no listener of their own.
        if (callerListener != null) {
            callerListener.onDismiss(menu);
        }
    }
}
