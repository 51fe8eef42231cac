/*
 * Menu entry that hands picking to a separate Action object and state changes to an optional
 * ActionStateUpdater; it also carries a subtitle resource, a replaceable icon and an ordering
 * priority.
 */
package unnamed;

/**
 * A menu entry made of an {@link Action} and the {@link ActionStateUpdater} that gives its state.
 */
public class ActionItem extends MenuEntry<ActionItem> {

    private final Action action;

    private final ActionStateUpdater<ActionItem> stateUpdater;

    private int subtitleId;

    private int priority;

    public ActionItem(int titleId, int iconId, Action action, ActionStateUpdater<ActionItem> stateUpdater,
            String label) {
        this(new ActionLabel(titleId, iconId), action, stateUpdater, label);
    }

    public ActionItem(ActionLabel actionLabel, Action action, ActionStateUpdater<ActionItem> stateUpdater, String label) {
        super(actionLabel, label);
        // The action goes through Preconditions.checkNotNull, while the state updater is stored as
        // given, so only the updater may be null.
        this.action = Preconditions.checkNotNull(action);
        this.stateUpdater = stateUpdater;
    }

    public static ActionItem create(int titleId, int iconId, Action action, ActionStateUpdater<ActionItem> stateUpdater) {
        // Builds an item with no label string.
        return new ActionItem(titleId, iconId, action, stateUpdater, null);
    }

    /** A second line under the title: the menu shows it as the item's tooltip. */
    public void setSubtitle(int subtitleId) {
        this.subtitleId = subtitleId;
    }

    public int getSubtitleId() {
        return subtitleId;
    }

    public void setIcon(int iconId) {
        // Writes the icon id inherited from MenuEntry, replacing the one taken from the
        // ActionLabel.
        this.iconId = iconId;
    }

    /** The item's order among its menu's items (Menu.NONE by default): higher comes later. */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void perform() {
        action.perform();
    }

    @Override
    public void updateState() {
        // With no updater, the item keeps whatever state it already has.
        if (stateUpdater != null) {
            stateUpdater.update(this);
        }
    }
}
