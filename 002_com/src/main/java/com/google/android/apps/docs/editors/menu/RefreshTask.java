/*
 * A Runnable that calls MenuManagerImpl.refresh when run, so a refresh can be posted to a thread's
 * queue.
 */
package com.google.android.apps.docs.editors.menu;

/** Refreshes the menus on the thread it is posted to. */
final class RefreshTask implements Runnable {
    private final MenuManagerImpl menus;

    RefreshTask(MenuManagerImpl menus) {
        this.menus = menus;
    }

    @Override
    public void run() {
        menus.refresh();
    }
}
