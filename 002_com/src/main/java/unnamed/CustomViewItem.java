/*
 * A menu entry that carries a factory for its action-bar view and an expanded flag that menu code
 * sets and reads. Picking the entry runs its optional action, and refreshing it runs its optional
 * state updater on the entry itself.
 */
package unnamed;

/**
 * A menu entry that opens a view of its own in the action bar (made by its factory) when picked;
 * its state updater may ask for the view to open.
 */
public class CustomViewItem extends MenuEntry<CustomViewItem> {

    private final ActionViewFactory viewFactory;

    private final ActionStateUpdater<CustomViewItem> stateUpdater;

    private final Action action;

    private boolean expanded;

    public CustomViewItem(ActionLabel label, ActionViewFactory viewFactory,
            ActionStateUpdater<CustomViewItem> stateUpdater, Action action, String name) {
        super(label, name);
        // The factory is required. The updater and the action may be null, in which case perform
        // and updateState do nothing.
        this.viewFactory = Preconditions.checkNotNull(viewFactory);
        this.stateUpdater = stateUpdater;
        this.action = action;
    }

    public ActionViewFactory getViewFactory() {
        return viewFactory;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void perform() {
        if (action != null) {
            action.perform();
        }
    }

    @Override
    public void updateState() {
        if (stateUpdater != null) {
            stateUpdater.update(this);
        }
    }
}
