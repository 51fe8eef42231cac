/*
 * The single method a menu entry calls when it is chosen.
 */
package unnamed;

/**
 * What a menu entry does when the user picks it.
 */
public interface Action {

    void perform();
}
