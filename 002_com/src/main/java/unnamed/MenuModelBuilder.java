/*
 * Collects entries in order; each build copies the list, so models built earlier are not changed
 * by later addEntry calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the entries of a {@link MenuModel}.
 */
public class MenuModelBuilder {

    private final List<MenuEntry<?>> entries = new ArrayList<MenuEntry<?>>();

    public void addEntry(MenuEntry<?> entry) {
        entries.add(entry);
    }

    public MenuModel build() {
        return new MenuModel(new ArrayList<MenuEntry<?>>(entries));
    }
}
