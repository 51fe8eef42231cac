/*
 * One callback, with no arguments, for a chosen share item.
 */
package unnamed;

/**
 * Told when the user picks one of the share choices in a share view shown in the action bar, so
 * that the bar can close the view.
 */
public interface ShareActionListener {

    void onShareAction();
}
