/*
 * Receives the font size chosen for the selection.
 */
package unnamed;

/**
 * The font palette's size control.
 */
public interface FontSizeActions {

    void setFontSize(float fontSize);
}
