/*
 * Receives the border palette's choice: a border type int, a BorderStylePalette style and a
 * colour.
 */
package unnamed;

import com.google.android.apps.docs.editors.menu.palettes.BorderStylePalette;

/**
 * The border palette's choice for the selected cells: which borders (by the palette's type), in
 * which style and colour.
 */
public interface BorderPaletteListener {

    void onBorderChanged(int borderType, BorderStylePalette.BorderStyle style, ColorChoice color);
}
