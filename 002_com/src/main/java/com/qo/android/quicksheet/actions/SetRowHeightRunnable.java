/*
 * Brings a row-height change into view. If the target sheet is not active, it stores the range's
 * first row and column in rowStyle and switches to that sheet. Otherwise it scrolls to the range's
 * top-left cell if that cell is hidden and selects the range.
 */
package com.qo.android.quicksheet.actions;

final class SetRowHeightRunnable implements Runnable {

    private ActionsFactory     actionsFactory;

    private int                sheetIndex;

    private org.apache.poi.ssf.o rowStyle;

    private org.apache.poi.ss.util.b range;

    SetRowHeightRunnable(ActionsFactory actionsFactory1, int sheetIndex1, org.apache.poi.ssf.o rowStyle1, org.apache.poi.ss.util.b range1) {
        actionsFactory = actionsFactory1;
        sheetIndex = sheetIndex1;
        rowStyle = rowStyle1;
        range = range1;
    }

    @Override
    public void run() {
        // Nothing is scrolled or selected on this path; the sheet change is the only view step.
        if (actionsFactory.selection.getActiveSheet() != sheetIndex) {
            // the range is on another sheet: store its position there
            rowStyle.d(range.a());
            rowStyle.setActiveColumn(range.b());
            // change the real sheet
            if (actionsFactory.sheetController.getQuicksheet() != null) {
                // The switch is skipped when no Quicksheet is attached, so only rowStyle is
                // updated then.
                actionsFactory.sheetController.getQuicksheet().changeSheet(sheetIndex);
            }
        } else {
            // Only the top-left cell of the range, row a() and column b(), is checked and scrolled
            // to, not the whole range.
            if (!actionsFactory.sheetController.getScrollManager().isCellVisible(new org.apache.poi.ss.util.a(range.a(),
                                                                                                              range.b(), sheetIndex))) {
                actionsFactory.sheetController.getScrollManager().scrollToCell(range.a(), range.b());
            }

            // The selection is left alone when it already equals the range, so repeated runs issue
            // no extra update.
            if (!actionsFactory.selection.getSelection().equals(range)) {
                org.apache.poi.ss.util.b newRange = new org.apache.poi.ss.util.b(range);
                actionsFactory.selection.updateSelection(newRange);
            }
        }

    }

}
