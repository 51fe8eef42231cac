package com.qo.android.quicksheet.listeners;

/**
 * Notified once a cell edit has been committed, with its row, column and new text.
 */
public interface OnCellEditListener {

    /**
     * Invoked after a cell has been edited
     * @param rowIndex the row on which the cell is positioned
     * @param columnIndex the column on which the cell is positioned
     * @param value the new value of the cell
     */
    public abstract void onCellEdited(int rowIndex, int columnIndex, String value);
}
