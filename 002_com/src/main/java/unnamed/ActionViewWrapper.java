/*
 * Holds one View, set at construction and returned unchanged, for a custom menu item.
 */
package unnamed;

import android.view.View;

/**
 * The view a {@link CustomViewItem} shows in the action bar in place of its button.
 */
public class ActionViewWrapper {

    private final View view;

    public ActionViewWrapper(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
