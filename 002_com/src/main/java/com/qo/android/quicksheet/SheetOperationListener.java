/*
 * Turns sheet-bar gestures into workbook changes. Selecting a tab closes the formula builder and
 * switches sheets. A range event rebuilds the sheet list and switches asynchronously to the
 * resulting index. Renaming and inserting go through undoable actions added to the redo history,
 * and removal runs only when editing is enabled. The selection, rename and insert handlers return
 * early while the activity's action tracker is disabled.
 */
package com.qo.android.quicksheet;

import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.copypaste.CopyPasteController;
import com.qo.android.quicksheet.dialogs.menu.MenuItem2;
import com.qo.android.quicksheet.listeners.OnSelectionListener;
import com.qo.android.quickcommon.undoredo.Undoable;

import unnamed.DeviceUtils;

import java.util.LinkedList;
import java.util.List;

/** Listens to various user interactions w/ the sheet operations */
final class SheetOperationListener implements OnSelectionListener {
    private Quicksheet quicksheet;

    SheetOperationListener(Quicksheet quicksheet) {
        this.quicksheet = quicksheet;
    }

    @Override
    public void onIndexSelected(int sheetIndex) {
        if (!quicksheet.actionStateTracker.isEnabled()) {
            return;
        }
        quicksheet.closeFormulaBuilder();
        quicksheet.changeSheet(sheetIndex);
    }

    @Override
    public void onRangeSelected(int insertBefore, int count) {
        // The shared copy-paste buffer and cell selection are cleared first, so no copy or
        // selection carries across the changed sheet order.
        CopyPasteController.getInstance().clear();

        if (quicksheet.gridController != null) {
            quicksheet.gridController.clearCellSelection();
        }

        // The model cache is dropped before the workbook calls that take the object at
        // insertBefore and the count.
        quicksheet.workbookManager.clearModelCache();
        org.apache.poi.ssf.o rowStore = quicksheet.workbookManager.getWorkbook().a(insertBefore);
        quicksheet.workbookManager.getWorkbook().a(rowStore, count);
        // Menu items are rebuilt from the updated workbook, and their labels become the sheet
        // bar's names in the same order.
        quicksheet.sheetMenuItems = Quicksheet.createPlainMenuItems(quicksheet, quicksheet.workbookManager.getWorkbook());

        List<String> sheetNames = new LinkedList<String>();
        for (final MenuItem2 item : quicksheet.sheetMenuItems) {
            sheetNames.add(item.getLabel());
        }
        // Clamps by one only. Example: count 4 with 3 sheets becomes 3, and that index is then
        // used for the bar, the model switch and the async change.
        if (count > quicksheet.workbookManager.getWorkbook().getNumberOfSheets()) {
            count--;
        }
        quicksheet.sheetsBar.setSheets(sheetNames, count);

        quicksheet.workbookManager.switchSheet(count);
        quicksheet.workbookManager.getSelection().a(count);
        // Any active drawing edit is stopped before the asynchronous sheet change.
        if (quicksheet.gridController.getDrawingController().isActive()) {
            quicksheet.gridController.getDrawingController().stopEditing();
        }

        quicksheet.changeSheetAsync(count);
    }

    @Override
    public void onValueSelected(int sheetIndex, String sheetName) {
        // Both a disabled tracker and a missing workbook manager ignore the rename.
        if (!quicksheet.actionStateTracker.isEnabled() || quicksheet.workbookManager == null) {
            return;
        }
        final org.apache.poi.ssf.p workbook = quicksheet.workbookManager.getWorkbook();
        if (workbook != null) {
            // The old name is read before the action is built, so undo can restore it.
            final String oldName = workbook.getSheetName(sheetIndex);
            Undoable command = ActionsFactory.getInstance()
                    .createRenameSheetAction(quicksheet, sheetIndex, oldName, sheetName);
            ActionsFactory.getInstance().addRedoEntry(command);
        }
        // Runs even when the workbook was null, so a drawing edit still ends.
        if (quicksheet.gridController.getDrawingController().isActive()) {
            quicksheet.gridController.getDrawingController().stopEditing();
        }
    }

    @Override
    public void onIndexRemoved(int sheetIndex) {
        // On devices without editing, removal requests are ignored.
        if (DeviceUtils.isEditingEnabled()) {
            quicksheet.removeSheet(sheetIndex);
        }
    }

    @Override
    public void onSelectionRefresh() {
        if (!quicksheet.actionStateTracker.isEnabled()) {
            return;
        }
        quicksheet.closeFormulaBuilder();
        // Insertion is wrapped as an undoable action and recorded in the redo history.
        final Undoable command = ActionsFactory.getInstance().createInsertSheetAction(quicksheet);
        ActionsFactory.getInstance().addRedoEntry(command);
    }
}
