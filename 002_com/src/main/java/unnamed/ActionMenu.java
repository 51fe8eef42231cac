/*
 * Menu entry that holds a list of sections, an optional parent menu and an optional state updater;
 * picking it runs nothing itself, and it can remember the pop-up it is shown in so that dismiss
 * can close it.
 */
package unnamed;

/**
 * A menu of sections under a label: the overflow menu of the action bar, or a submenu that opens
 * from an entry of its parent.
 */
public class ActionMenu extends MenuEntry<ActionMenu> {

    private final ActionStateUpdater<ActionMenu> stateUpdater;

    private final MenuSectionList sections;

    /** The menu this one opens from; null for a top menu. */
    private final ActionMenu parent;

    private boolean overflow;

    /** The pop-up the menu is shown in; null when it is not shown as one. */
    private MenuPopup popup;

    public ActionMenu(ActionLabel label, ActionStateUpdater<ActionMenu> stateUpdater, String name,
            MenuSectionList sections, ActionMenu parent) {
        super(label, name);
        this.stateUpdater = stateUpdater;
        // Sections are required; label, name, updater and parent are stored as given.
        this.sections = Preconditions.checkNotNull(sections);
        this.parent = parent;
    }

    /** An overflow menu puts its entries into the action bar's overflow rather than a submenu. */
    public void setOverflow(boolean overflow) {
        this.overflow = overflow;
    }

    public boolean isOverflow() {
        return overflow;
    }

    public MenuSectionList getSections() {
        return sections;
    }

    /** Picking the entry opens the menu, which the menu manager does. */
    @Override
    public void perform() {
    }

    @Override
    public void updateState() {
        // Without an updater, the menu keeps its current state.
        if (stateUpdater != null) {
            stateUpdater.update(this);
        }
    }

    /** Keeps the pop-up the menu is shown in, which {@link #dismiss()} closes. */
    public void setPopup(MenuPopup popup) {
        // A new pop-up replaces the stored reference without closing the old one; passing null
        // makes dismiss do nothing.
        this.popup = popup;
    }

    /** Closes the pop-up the menu is shown in; nothing when it is not shown as one. */
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
