/*
 * Callback that sets state on a menu entry of type T.
 */
package unnamed;

/**
 * Sets a menu entry's state (enabled, shown) from the editor's state; the menu asks it each time
 * it is built or refreshed.
 */
public interface ActionStateUpdater<T> {

    void update(T item);
}
