/*
 * Sets or flips each style of the selection. Strikethrough has only a setter, so callers flip it
 * themselves from the current state.
 */
package unnamed;

/**
 * The font palette's style buttons: bold, italic, underline and strikethrough of the selection.
 * The toggles return the new state.
 */
public interface FontStyleActions {

    void setBold(boolean bold);

    boolean toggleBold();

    void setItalic(boolean italic);

    boolean toggleItalic();

    void setUnderline(boolean underline);

    boolean toggleUnderline();

    void setStrikethrough(boolean strikethrough);
}
