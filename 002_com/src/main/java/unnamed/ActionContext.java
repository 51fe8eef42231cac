/*
 * Lists what menu actions may ask of their host: showing a pop-up menu for a model, starting and
 * ending an action mode, and refreshing entry states. The pop-up and the action mode are handed
 * back to the caller as MenuPopup and ActionMode objects.
 */
package unnamed;

import android.view.ActionMode;
import android.view.View;
import android.widget.PopupMenu;

/**
 * What actions ask of the editor's menus: pop-up menus, and the action mode (a contextual bar
 * that stands in for the action bar while, for example, a search runs).
 */
public interface ActionContext {

    /**
     * Shows the model's entries in a pop-up at the anchor view.
     *
     * @param gravity where the pop-up opens against the anchor; null for the default
     * @param dismissListener told when the pop-up closes; may be null
     */
    MenuPopup showPopup(MenuModel model, View anchor, Integer gravity, PopupMenu.OnDismissListener dismissListener);

    ActionMode startActionMode(ActionMode.Callback callback);

    void finishActionMode();

    /** Asks the shown entries for their state again, as after an action ran. */
    void refresh();
}
