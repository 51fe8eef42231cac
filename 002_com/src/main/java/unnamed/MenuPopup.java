/*
 * Holds an Android PopupMenu so that callers can close it through dismiss.
 */
package unnamed;

import android.widget.PopupMenu;

/**
 * A menu model shown as a pop-up next to a view.
 */
public class MenuPopup {

    private final PopupMenu popupMenu;

    public MenuPopup(PopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    public void dismiss() {
        popupMenu.dismiss();
    }
}
