package com.qo.android.quicksheet.freezepane.control;

import com.qo.android.quicksheet.QuicksheetGridController;

/**
 * Class translate long click to grid 
 *
 */
public final class LongClickTranslator {

    private final QuicksheetGridController gridController;

    /**
     * Constructs the translator to be used when long click occurs 
     *
     */
    public LongClickTranslator(final QuicksheetGridController gridController) {
        this.gridController = gridController;
    }
    
    /**
     * Forwards the long click to the grid view
     */
    public boolean handleLongClick() {
        // Returns the grid's result, so the caller knows whether the long click was consumed.
        return gridController.onLongClick(gridController.getGridView());
    }
}
