/*
 * Wraps a list of entries in a read-only view; the builder passes in a fresh copy, so its later
 * additions do not show here.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The entries of a menu, in the order the menu shows them.
 */
public class MenuModel {

    final List<MenuEntry<?>> entries;

    MenuModel(List<MenuEntry<?>> entries) {
        this.entries = Collections.unmodifiableList(entries);
    }

    public List<MenuEntry<?>> getEntries() {
        return entries;
    }
}
