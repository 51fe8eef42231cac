package unnamed;

/**
 * A menu entry made of an {@link Action} and the {@link ActionStateUpdater} that gives its state.
 */
public class ActionItem extends MenuEntry<ActionItem> {

    private final Action action;

    private final ActionStateUpdater<ActionItem> stateUpdater;

    public ActionItem(int titleId, int iconId, Action action, ActionStateUpdater<ActionItem> stateUpdater,
            String label) {
        super(new ActionLabel(titleId, iconId), label);
        this.action = Preconditions.checkNotNull(action);
        this.stateUpdater = stateUpdater;
    }

    public static ActionItem create(int titleId, int iconId, Action action, ActionStateUpdater<ActionItem> stateUpdater) {
        return new ActionItem(titleId, iconId, action, stateUpdater, null);
    }

    @Override
    public void perform() {
        action.perform();
    }

    @Override
    public void updateState() {
        if (stateUpdater != null) {
            stateUpdater.update(this);
        }
    }
}
