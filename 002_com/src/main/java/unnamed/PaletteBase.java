package unnamed;

/**
 * The room the editor gives the palettes (font, cell, number format) at the bottom of its screen.
 */
public abstract class PaletteBase {

    /** Gives the editor the height the palettes take. */
    public abstract void applyHeight();
}
