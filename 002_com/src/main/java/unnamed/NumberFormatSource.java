/*
 * Read side of the palette's content: the current kind of format and the list of items on offer.
 */
package unnamed;

import com.google.android.apps.docs.editors.menu.palettes.NumberFormat;

import java.util.List;

/**
 * The number format palette's content: the selection's kind of format and the formats on offer.
 */
public interface NumberFormatSource {

    NumberFormat getNumberFormat();

    List<NumberFormatItem> getFormatList();
}
