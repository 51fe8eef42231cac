package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.copypaste.CopyPasteController;
import com.qo.android.quicksheet.copypaste.MergedCellException;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;

import java.util.HashSet;

/**
 * Does the paste: cut or copy from the source, move into the destination, then refresh the view.
 * Always marks the action done, even after an error.
 */
final class PasteCellsRunnable implements Runnable {

    final PasteCellsAction pasteAction;

    PasteCellsRunnable(PasteCellsAction pasteAction) {
        this.pasteAction = pasteAction;
    }

    @Override
    public void run() {
        try {
            // set correct "paste" sheet state
            pasteAction.actionsFactory.getSelection().setSelectionMode(pasteAction.selectionMode);

            // Runs before the cut or copy of the source range.
            PasteCellsAction.createMergeActions(pasteAction);
            // in case of "cut" operation fill old range with blanks
            // fill source cells with blanks only when we've got
            // a valid cell selection
            if (pasteAction.sourceRange != null) {
                // A cut copies the source to the clipboard first and only then removes its cells,
                // so the move can still read them.
                if (pasteAction.cut) {
                    // cut cells
                    CopyPasteController.getInstance().cut(pasteAction.actionsFactory.getSelection(), pasteAction.sourceRange, pasteAction.sourceSheetIndex);
                    // remove the source cells
                    for (int currentColumn = pasteAction.sourceRange.b(); currentColumn <= pasteAction.sourceRange.f(); ++currentColumn) {
                        for (int currentRow = pasteAction.sourceRange.a(); currentRow <= pasteAction.sourceRange.c(); ++currentRow) {
                            // obtain target address and remove cell
                            org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(currentRow, currentColumn, pasteAction.sourceSheetIndex);
                            // Every cell in the inclusive source rectangle is removed.
                            pasteAction.actionsFactory.getSelection().removeCell(address);
                        }
                    }
                    // clear cached cell addresses
                    pasteAction.actionsFactory.getSheetView().clearCellViews();
                } else {
                    // if there is no clipboard content - copy all
                    if (CopyPasteController.getInstance().getClipboardProvider().getClipboard().getCellValues().size() == 0) {
                        // A copy fills the clipboard only when it is empty, so existing clipboard
                        // content is kept.
                        CopyPasteController.getInstance().copy(pasteAction.actionsFactory.getSelection(),
                                                               pasteAction.sourceRange,
                                                               pasteAction.sourceSheetIndex);
                    }
                }
            }

            // paste cells, apply "move" mode, might be "copy" mode a well
            CopyPasteController.getInstance().move(pasteAction.actionsFactory.getSelection(),
                                                   pasteAction.destRange,
                                                   pasteAction.destSheetIndex);

            PasteCellsAction copySnapshot = pasteAction;

            CopyPasteController.getInstance().getClipboardProvider().getClipboard().getCellValues().size();

            if (pasteAction.destRange != null) {
                // Caches are cleared after the move, so the pasted cells are read again.
                pasteAction.actionsFactory.getSelection().clearCellCache();

                pasteAction.actionsFactory.getSheetView().clearCellViews();
                // apply cell height / width changes
                PasteCellsAction.redoUndoActions(pasteAction);
                // re-apply column changes, if needed
                if (pasteAction.actionsFactory.getSelection().getActiveSheet() == pasteAction.destSheetIndex) {
                    // Column changes and the new selection are applied only when the destination
                    // sheet is shown.
                    pasteAction.applyColumnChanges(true);
                    pasteAction.applyRowChanges(true);

                    pasteAction.actionsFactory.getSelection().updateSelection(pasteAction.destRange);
                }
            }
        } catch (final MergedCellException mce) {
            // let's use a runnable for UI changes
            pasteAction.actionsFactory.getSheetController().post(new PasteErrorCleanupRunnable(this, mce));
        }

        // set row heights for source and destination sheets
        if (pasteAction.sourceRange != null) {
            // Row heights are set for both sheets, whether or not an error occurred.
            pasteAction.applyRowHeightsToBoth();
        }

        // reset the sheet view, since underlying data might have been changed
        pasteAction.actionsFactory.getSheetController().resetView();
        // refresh scroll
        pasteAction.actionsFactory.getSheetController().refreshScrollLayout();

        // on destination cells' range perform sheet refresh
        pasteAction.actionsFactory.getSheetView().clearCellViews();

        // restore last cells selection state and update selection boundaries
        InsertMenuDialog.resetSheet(pasteAction.actionsFactory.getSelection(), pasteAction.actionsFactory.getSheetController());
        // mark this operation as done
        pasteAction.done = true;
    }
}
