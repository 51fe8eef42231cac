/*
 * Setters the palette calls when the user changes the kind of format, the number of decimal places
 * or the thousands separator.
 */
package unnamed;

import com.google.android.apps.docs.editors.menu.palettes.NumberFormat;

/**
 * The number format palette's controls: the kind of format, decimal places and thousands
 * separator of the selection.
 */
public interface NumberFormatActions {

    void setNumberFormat(NumberFormat format);

    void setDecimalPlaces(int decimalPlaces);

    void setThousandsSeparator(boolean useSeparator);
}
