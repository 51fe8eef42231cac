/*
 * An immutable holder whose public final fields the palette reads directly. The substituted flag
 * marks a typeface used in place of the named font.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * A font the font palette offers: the name the document uses, the typeface that shows it, and
 * whether that typeface stands in for a font the device does not have.
 */
public class FontFamilyItem {

    public final String name;

    public final Typeface typeface;

    public final boolean substituted;

    public FontFamilyItem(String name, Typeface typeface, boolean substituted) {
        this.name = name;
        this.typeface = typeface;
        this.substituted = substituted;
    }
}
