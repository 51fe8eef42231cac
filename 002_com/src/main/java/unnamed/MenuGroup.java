/*
 * Lets a menu show several entries as one section. A MenuGroup is both a MenuEntry, so it can sit
 * inside another menu, and a MenuSection, which reaches ActionMenu through MenuSectionList.
 * Entries keep the order they were added in, and each one first passes through
 * Preconditions.checkNotNull. updateState forwards to an optional ActionStateUpdater.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entries that a menu shows together, in the order they were added; a group may hold submenus.
 * Groups without a label take no title of their own.
 */
public class MenuGroup extends MenuEntry<MenuGroup> implements MenuSection {

    private final List<MenuEntry<?>> entries = new ArrayList<MenuEntry<?>>();

    private final ActionStateUpdater<MenuGroup> stateUpdater;

    public MenuGroup(ActionLabel label, ActionStateUpdater<MenuGroup> stateUpdater) {
        // A null label becomes ids 0 and 0, so an unlabelled group has neither title nor icon.
        super(label == null ? new ActionLabel(0, 0) : label, null);
        this.stateUpdater = stateUpdater;
    }

    public void add(MenuEntry<?> entry) {
        entries.add(Preconditions.checkNotNull(entry));
    }

    /**
     * Adds a submenu of parent that shows the entries of group under label.
     */
    public void addSubmenu(ActionMenu parent, MenuGroup group, ActionLabel label) {
        add(new ActionMenu(label, null, null, new MenuSectionList(new MenuSection[] { group }), parent));
    }

    @Override
    public List<MenuEntry<?>> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /** A group is not picked itself; its entries are. */
    @Override
    public void perform() {
    }

    @Override
    public void updateState() {
        if (stateUpdater != null) {
            stateUpdater.update(this);
        }
    }
}
