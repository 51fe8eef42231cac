/*
 * Supplies the current TabMenuState; ReorderHelper asks it each time it opens a menu.
 */
package unnamed;

/**
 * Gives the state of a sheet tab for its menu.
 */
public interface TabStateSource {

    TabMenuState getState();
}
