/*
 * Carries out the tab action menu's commands for the active sheet, which it reads from the
 * document controller on every call. Move left and move right build a reorder action and add it as
 * an undo entry. Row and column changes rewrite the sheet's saved cell address, and drop it when
 * both values are 0. Rename opens a dialog on tablets. Delete shows a confirmation whose positive
 * button hands off to DeleteSheetClickListener.
 */
package com.qo.android.quicksheet.sheetsbar;

import android.content.res.Resources;

import com.qo.android.R;
import com.qo.android.dialogs.DialogBuilder;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.SheetChangeFlagsHolder;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.actions.ReorderSheetsAction;
import com.qo.android.quicksheet.dialogs.SheetRenameDialog;

import unnamed.ActionMenu;
import unnamed.DeviceUtils;
import unnamed.SheetActions;

final class SheetActionsListener implements SheetActions {

    final SheetsBarController controller;

    SheetActionsListener(SheetsBarController controller) {
        this.controller = controller;
    }

    /**
     * direction is +1 or -1, and the target index is the active index plus direction. Nothing here
     * checks bounds; TabStateProvider reports canMoveLeft and canMoveRight for the menu.
     */
    private void moveSheet(int direction) {
        int activeSheetIndex = controller.quicksheet.getGridController().getDocumentController().getActiveSheet();
        Undoable undoAction = ActionsFactory.getInstance().createReorderSheetsAction(controller.listeners, activeSheetIndex, activeSheetIndex
                + direction);
        // Menu-driven moves turn listener notification off, while the drag-and-drop path in
        // DragTouchListener turns it on.
        if (undoAction instanceof ReorderSheetsAction) {
            ((ReorderSheetsAction) undoAction).setNotifyListeners(false);
        }
        ActionsFactory.getInstance().addUndoEntry(undoAction);
    }

    @Override
    public void onDragStarted() {
    }

    @Override
    public void onRowChanged(int row) {
        SheetManager sheetManager = controller.quicksheet.getGridController().getDocumentController();
        int sheetId = sheetManager.getActiveSheet();
        org.apache.poi.ss.util.a address = sheetManager.getSavedAddress(sheetId);
        // The saved column is kept and only the row changes. With no saved address, the column
        // defaults to 0.
        int savedColumn = null == address ? 0 : address.b();

        // Row 0 with column 0 counts as no saved position, so the entry is removed rather than
        // stored. For example, row 5 with column 0 saves (5, 0, sheet).
        if (row == 0 && savedColumn == 0) {
            // remove initial saved address if both column and row are set to 0
            if (address != null) {
                sheetManager.removeSavedAddress(address);
            }
        } else {
            sheetManager.saveAddress(new org.apache.poi.ss.util.a(row, savedColumn, sheetId));
        }
    }

    @Override
    public void onRenameRequested(ActionMenu sender) {
        // The menu is dismissed on every device, but the rename dialog opens only on tablets.
        sender.dismiss();

        if (DeviceUtils.isTablet()) {
            // Grid popups are dismissed before the rename dialog is shown.
            if (controller.quicksheet != null) {
                controller.quicksheet.getGridController().dismissPopups();
            }

            // show the dialog
            new SheetRenameDialog(controller.quicksheet, controller.activeSheetName, controller.activeIndex, controller.listeners, controller.sheetNames)
                    .show();
        }
    }

    @Override
    public void onDeleteRequested() {
        // ask if the user really wants to delete the sheet
        int sheetIndex = controller.quicksheet.getGridController().getDocumentController().getActiveSheet();
        // The name is looked up in the list last passed to setSheets, using the active index, and
        // appears in the confirmation text.
        String sheetName = controller.sheetNames.get(sheetIndex);

        // The confirmation appears only when the change-flags state reports pending content;
        // otherwise the request does nothing.
        if (SheetChangeFlagsHolder.state.hasPendingContent()) {

            // Let listeners know
            for (RefreshListener listener : controller.refreshListeners) {
                listener.onRefresh();
            }

            final Resources r = controller.quicksheet.getResources();

            // Yes hands the captured index to DeleteSheetClickListener; No only dismisses the
            // dialog.
            DialogBuilder.newBuilder(controller.quicksheet).setTitle(r.getString(R.string.delete_sheet_confirm_title))
                    .setMessage(r.getString(R.string.delete_sheet_confirm_text, sheetName)).setPositiveButton(android.R.string.yes, new DeleteSheetClickListener(this, sheetIndex))
                    .setNegativeButton(android.R.string.no, new DismissClickListener()).build().show();
        }
    }

    @Override
    public void onColumnChanged(int column) {
        SheetManager sheetManager = controller.quicksheet.getGridController().getDocumentController();
        int sheetId = sheetManager.getActiveSheet();
        org.apache.poi.ss.util.a address = sheetManager.getSavedAddress(sheetId);
        // Works like onRowChanged: it keeps the saved row, replaces the column, and removes the
        // entry when both values are 0.
        int savedRow = null == address ? 0 : address.a();

        if (savedRow == 0 && column == 0) {
            // remove initial saved address if both column and row are set to 0
            if (address != null) {
                sheetManager.removeSavedAddress(address);
            }
        } else {
            sheetManager.saveAddress(new org.apache.poi.ss.util.a(savedRow, column, sheetId));
        }

    }

    @Override
    public void onDragEnded() {
    }

    @Override
    public void onMoveRightRequested() {
        moveSheet(1);
    }

    @Override
    public void onMoveLeftRequested() {
        moveSheet(-1);
    }

}
