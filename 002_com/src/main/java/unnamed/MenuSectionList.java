/*
 * Keeps the given sections in a fixed-size, read-only list view; that view is backed by the array
 * passed in, so writing to the array later changes the list.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The sections of a menu, in the order the menu shows them.
 */
public class MenuSectionList {

    private final List<MenuSection> sections;

    public MenuSectionList(MenuSection[] sections) {
        this.sections = Collections.unmodifiableList(Arrays.asList(sections));
    }

    public List<MenuSection> getSections() {
        return sections;
    }
}
