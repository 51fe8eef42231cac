/*
 * Receives the horizontal and vertical alignment chosen for the selected cells. The format menu
 * calls it from its alignment entries.
 */
package unnamed;

import com.google.android.apps.docs.editors.menu.palettes.FontPaletteState.CellHorizontalAlignment;
import com.google.android.apps.docs.editors.menu.palettes.FontPaletteState.VerticalAlignment;

/**
 * The font palette's alignment buttons for the selected cells.
 */
public interface FontAlignmentActions {

    void setHorizontalAlignment(CellHorizontalAlignment alignment);

    void setVerticalAlignment(VerticalAlignment alignment);
}
