package unnamed;

/**
 * A source of the selection's state that the palettes show: the font and the cell helpers of an
 * editor. It marks them as such; each state comes through the helper's own listener interfaces.
 */
public interface FontPaletteSource {
}
