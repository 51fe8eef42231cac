/*
 * Base for actions that build menu entries, holding the ActionContext they need.
 */
package unnamed;

/**
 * Base of the editor's actions that build menu entries; holds the menus' context.
 */
public abstract class BaseUiAction {

    private final ActionContext actionContext;

    protected BaseUiAction(ActionContext actionContext) {
        // The context goes through Preconditions.checkNotNull once, here at construction.
        this.actionContext = Preconditions.checkNotNull(actionContext);
    }

    public ActionContext getActionContext() {
        return actionContext;
    }
}
