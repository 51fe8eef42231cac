/*
 * Immutable pair of resource ids, title and icon, which classes in this package read directly.
 */
package unnamed;

/**
 * The title and icon resources of a menu entry (0: no icon).
 */
public class ActionLabel {

    final int titleId;

    final int iconId;

    public ActionLabel(int titleId, int iconId) {
        this.titleId = titleId;
        this.iconId = iconId;
    }
}
