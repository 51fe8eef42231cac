/*
 * Receives the reported name of a picked entry, through one callback for each place an entry can
 * be shown.
 */
package unnamed;

/**
 * Told the name of each entry the user picks: in the action bar or its overflow menu, in a
 * pop-up, or on a tab.
 */
public interface MenuListener {

    void menuEvent(String action);

    void popupEvent(String action);

    void tabEvent(String action);
}
