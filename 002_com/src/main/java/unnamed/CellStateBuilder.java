/*
 * Fluent builder whose setters each store one value and return the builder, so calls chain into
 * build(); its fields are package-private so that CellState reads them directly.
 */
package unnamed;

import com.google.android.apps.docs.editors.menu.palettes.NumberFormat;
import com.google.android.apps.docs.editors.menu.palettes.SwitchStatus;

/**
 * Collects the values of a {@link CellState}.
 */
public final class CellStateBuilder {

    ColorChoice fillColor;
    boolean wrapText;
    SwitchStatus mergeStatus;
    NumberFormat numberFormat;
    boolean thousandsSeparator;
    int decimalPlaces;

    /**
     * Package-private: code outside this package gets a builder only through CellState.builder().
     */
    CellStateBuilder() {
    }

    public CellStateBuilder setFillColor(ColorChoice fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CellStateBuilder setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
        return this;
    }

    public CellStateBuilder setMergeStatus(SwitchStatus mergeStatus) {
        this.mergeStatus = mergeStatus;
        return this;
    }

    public CellStateBuilder setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
        return this;
    }

    public CellStateBuilder setThousandsSeparator(boolean thousandsSeparator) {
        this.thousandsSeparator = thousandsSeparator;
        return this;
    }

    public CellStateBuilder setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        return this;
    }

    /**
     * Can be called more than once; each call snapshots the values set so far into a new
     * CellState.
     */
    public CellState build() {
        return new CellState(this);
    }
}
