/*
 * Menu entry whose chosen action is a method of its own subclass, with its title given either as
 * resource ids or as a ready ActionLabel; perform simply forwards to execute.
 */
package unnamed;

/**
 * A menu entry that is its own action: subclasses do the work in {@link #execute()} and set
 * their state in {@link #updateState()}.
 */
public abstract class ActionCallback extends MenuEntry<ActionCallback> {

    public ActionCallback(int titleId, int iconId, String label) {
        this(new ActionLabel(titleId, iconId), label);
    }

    public ActionCallback(ActionLabel actionLabel, String label) {
        super(actionLabel, label);
    }

    public abstract void execute();

    @Override
    public void perform() {
        execute();
    }
}
