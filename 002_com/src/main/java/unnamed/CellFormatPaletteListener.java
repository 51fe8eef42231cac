/*
 * Receives the cell palette's edits for the selection: fill colour, wrap, merge, decimal places
 * and a thousands-separator flag.
 */
package unnamed;

/**
 * The cell palette's controls for the selected cells: fill colour, text wrap, merge and number
 * format.
 */
public interface CellFormatPaletteListener {

    void applyFormat(ColorChoice fillColor);

    void setWrapText(boolean wrap);

    void toggleMerge(boolean merge);

    void setNumberFormat(int decimalPlaces);

    void setNumberFormatEnabled(boolean thousandsSeparator);
}
