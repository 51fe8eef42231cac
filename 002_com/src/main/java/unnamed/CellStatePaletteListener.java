/*
 * Supplies the current CellState when the cell palette asks.
 */
package unnamed;

/**
 * Gives the cell palette the state of the selected cells.
 */
public interface CellStatePaletteListener {

    CellState getCellState();
}
