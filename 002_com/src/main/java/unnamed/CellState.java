/*
 * Immutable snapshot of the cell palette's values, filled only from a CellStateBuilder; only wrap
 * and merge status have getters.
 */
package unnamed;

import com.google.android.apps.docs.editors.menu.palettes.NumberFormat;
import com.google.android.apps.docs.editors.menu.palettes.SwitchStatus;

/**
 * What the cell palette shows for the selected cells: fill colour, text wrap, merge state and
 * number format. Built with {@link #builder()}.
 */
public final class CellState {

    private final ColorChoice fillColor;
    private final boolean wrapText;
    private final SwitchStatus mergeStatus;
    private final NumberFormat numberFormat;
    private final boolean thousandsSeparator;
    private final int decimalPlaces;

    /**
     * Copies each builder field, so later changes to the builder do not reach this object; unset
     * fields arrive as null, false or 0.
     */
    CellState(CellStateBuilder builder) {
        fillColor = builder.fillColor;
        wrapText = builder.wrapText;
        mergeStatus = builder.mergeStatus;
        numberFormat = builder.numberFormat;
        thousandsSeparator = builder.thousandsSeparator;
        decimalPlaces = builder.decimalPlaces;
    }

    public boolean isWrapText() {
        return wrapText;
    }

    public SwitchStatus getMergeStatus() {
        return mergeStatus;
    }

    /**
     * Each call gives a fresh, empty builder.
     */
    public static CellStateBuilder builder() {
        return new CellStateBuilder();
    }
}
