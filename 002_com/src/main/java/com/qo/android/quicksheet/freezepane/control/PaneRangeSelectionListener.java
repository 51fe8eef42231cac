package com.qo.android.quicksheet.freezepane.control;

import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.freezepane.model.simple.BaseFreezePane;
import com.qo.android.quicksheet.freezepane.ui.ModelCallback;

/**
 * Class passed to {@link FreezePaneLayout#scrollPanes(int, int, ModelCallback)}
 * Its job is to listen for model when pane model is created from scroll 
 *
 * @see ModelCallback
 * @see BaseFreezePane
 */
final class PaneRangeSelectionListener implements ModelCallback {

    /** Controller */
    private FreezePaneController controller;

    /**
     * Constructs the listener for pane model for scrolling pane
     */
    PaneRangeSelectionListener(final FreezePaneController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onModelReady(BaseFreezePane model) {
        SheetManager sheet = controller.sheetManager;
        
        // Select model area
        int firstRow = sheet.getRowAt(model.getRowOffset());
        // The last row is the one at the pane's bottom edge, found from the row offset plus the
        // visible height.
        int lastRow  = sheet.getRowAt(model.getRowOffset() + model.getVisibleBounds().bottom);
        
        // The range covers the rows and columns visible in the pane, converted from pixel offsets;
        // the column span is kept from the model.
        model.setBounds(new org.apache.poi.ss.util.b(firstRow, sheet.getColumnAt(model.getColumnOffset()), 
                                             lastRow,  sheet.getColumnAt(model.getColumnOffset() + model.getVisibleBounds().right),
                                             model.getColumnSpan()));
        // The pane is made non-interactive once its range has been set.
        controller.paneLayout.enablePassThrough();
    }

}
