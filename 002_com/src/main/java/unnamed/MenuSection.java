/*
 * MenuGroup implements this, and sections reach ActionMenu inside a MenuSectionList.
 */
package unnamed;

import java.util.List;

/**
 * A run of entries that a menu shows together.
 */
public interface MenuSection {

    List<MenuEntry<?>> getEntries();
}
