/*
 * Builds an action-bar menu labelled Insert whose single section is one unlabelled group. addItem
 * and addItemWithFlags put entries into that group. Because buildMenu hands over the group itself
 * and not a copy, entries added after building still show.
 */
package unnamed;

import com.qo.android.R;

/**
 * Builds the Insert submenu of the action bar. The menu is built first and shows the entries added
 * to the builder afterwards, in the order they were added.
 */
public class MenuBuilder {

    private final MenuGroup entries = new MenuGroup(null, null);

    /**
     * The menu needs nothing of the menus it is shown in or of the action it belongs to: the menu
     * manager shows it and asks its entries for their state.
     */
    public MenuBuilder(ActionContext actionContext, BaseUiAction owner) {
    }

    public ActionMenu buildMenu() {
        return new ActionMenu(new ActionLabel(R.string.menu_insert, 0), null, "Insert",
                new MenuSectionList(new MenuSection[] { entries }), null);
    }

    public void addItem(MenuEntry<?> entry) {
        entries.add(entry);
    }

    /** Adds the item at the given place among the menu's items (its priority). */
    public void addItemWithFlags(ActionItem item, int priority) {
        item.setPriority(priority);
        entries.add(item);
    }
}
