/*
 * Static helper that cannot be instantiated; its attach call hands the editor's shortcut key
 * listener to the menu manager through setShortcutListener.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.docs.editors.menu.MenuManagerImpl;

/**
 * Joins an editor's menus to its screen. The palettes place themselves in their container and
 * pop-ups take their anchor when shown; the menu manager keeps the shortcut key listener, which
 * gets the key presses no view handled.
 */
public final class MenuSetup {
    private MenuSetup() {
    }

    public static void attach(MenuManagerImpl menus, Activity activity, ViewGroup paletteContainer,
            View popupAnchor, PaletteBase palette, View.OnKeyListener shortcuts) {
        menus.setShortcutListener(shortcuts);
    }
}
