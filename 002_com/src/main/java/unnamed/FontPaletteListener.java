/*
 * The two-way link between the font palette and an editor. The getters supply what the palette
 * shows, and the setters apply the user's choices to the selection.
 */
package unnamed;

import com.google.android.apps.docs.editors.menu.palettes.FontPaletteState;

import java.util.List;

/**
 * What the font palette shows and the font choices made in it: the fonts on offer, the font of the
 * selection, and a new font family or colour for it.
 */
public interface FontPaletteListener {

    List<FontFamilyItem> getAvailableFonts();

    FontFamilyItem getCommonFontFamily();

    FontPaletteState getFontPaletteState();

    void setFontFamily(String fontFamily);

    void setFontColor(ColorChoice color);
}
