/*
 * Decides when the spreadsheet's contextual copy/paste menu may be shown, and carries out the
 * menu's actions by delegating to the insert-menu helper, the sheet manager and the undoable
 * actions factory. Touch, scroll, content and selection callbacks update shared flags while
 * holding the object's lock, then call updateMenus. updateMenus combines those flags with the
 * current selection and clipboard state into one enable or disable call on the menu. Selection
 * changes also post a CopyPasteUpdater to the UI thread, which refreshes the availability flags
 * read by the can-methods and schedules the menu to show.
 */
package com.qo.android.quicksheet.copypaste;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.apps.docs.editors.menu.palettes.SwitchStatus;
import com.qo.android.R;
import com.qo.android.quickcommon.copypaste.CopyPasteMenu;
import com.qo.android.quickcommon.copypaste.LinkActions;
import com.qo.android.quickcommon.copypaste.SheetVisibility;
import com.qo.android.quickcommon.copypaste.TableActions;
import com.qo.android.quickcommon.copypaste.TextActions;
import com.qo.android.quickcommon.selection.BoundsProvider;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SelectionListener;
import com.qo.android.quicksheet.SelectionListener2;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;

import unnamed.ActionContext;
import unnamed.DeviceUtils;

/**
 * Shows and hides the core contextual menu
 */
public final class CopyPasteController2 implements TextActions, LinkActions, SheetVisibility,
        TableActions, SelectionListener, SelectionListener2 {
    /**
     * Availability flags written by CopyPasteUpdater on the UI thread and read by canPaste,
     * canFollowLink and canEditLink; all stay false until the first posted update runs.
     */
    boolean pasteAvailable = false;
    boolean pasteSpecialAvailable = false;
    boolean rangeSelected = false;
    final CopyPasteMenu copyPasteMenu;
    private Quicksheet sheet;
    final SheetManager sheetController;
    private final QuicksheetGridController selectionHelper;
    private final InsertMenuDialog menuHelper;
    /**
     * Set while the visible origin is moving during a scroll; while it is true updateMenus keeps
     * the menu disabled, and only onContentChanged or onIndexSelected clear it.
     */
    private boolean updatePending = false;
    /**
     * While a finger is down and the touch has not been cancelled, updateMenus keeps the menu
     * hidden.
     */
    private boolean touchDown = false;
    private boolean touchCancelled = false;
    /**
     * Top row and left column last reported by onScrolled; a repeated report of the same pair is
     * taken as the end of scrolling.
     */
    private int selectedRow = 0;
    private int selectedColumn = 0;
    /**
     * Active cell from the previous menu evaluation, compared by its formatted address to detect a
     * second tap on the same cell.
     */
    private org.apache.poi.ss.util.a lastCell = null;
    /**
     * Cleared by every touch, scroll and content change; only an outside call to
     * setCanShowMenu(true) re-arms the second-tap rule in updateMenus.
     */
    private boolean canShowMenu = true;

    public CopyPasteController2(final Quicksheet sheet, final BoundsProvider provider,
                                final SheetManager sheetController,
                                final QuicksheetGridController selectionHelper,
                                final ActionContext actionContext) {
        this.sheet = sheet;
        this.selectionHelper = selectionHelper;
        this.sheetController = sheetController;
        this.menuHelper = new InsertMenuDialog(sheet);
        View anchor = sheet.findViewById(R.id.contextual_menu_anchor);
        // Table actions are offered to the menu only on tablets; on other devices that argument is
        // null.
        CopyPasteController2 table = DeviceUtils.isTablet() ? this : null;
        this.copyPasteMenu = new CopyPasteMenu(actionContext, this, this, null, table, this, provider,
                anchor);
    }

    /**
     * True only when the active cell's style object exists and its e() value is 1 or 3; a null
     * style gives false. The result feeds rangeSelected and pasteSpecialAvailable through
     * CopyPasteUpdater.
     */
    public static boolean isInsertableSelection(SheetManager controller) {
        org.apache.poi.ssf.j hyperlink = controller.getActiveCellStyle();
        if (hyperlink != null && (hyperlink.e() == 3 || hyperlink.e() == 1)) {
            return true;
        }
        return false;
    }

    public void updateMenus() {
        synchronized (this) {
            if (!sheet.isDestroyed()) {
                final boolean showMenu;
                // The menu may show only when no scroll update is pending, no uncancelled touch is
                // in progress and the selection is visible on screen; in every other case it is
                // disabled.
                if (!sheet.isDestroyed() && !updatePending && ((!touchDown || touchCancelled) && selectionHelper.isSelectionOnScreen())) {
                    boolean isSingleCell = sheetController.getSelection().isSingleCell();
                    boolean clipboardContainsObject = CopyPasteController.getInstance().isModified();
                    // Second-tap rule: the previously evaluated active cell must have the same
                    // formatted address as the current one, the document must be writable, and
                    // canShowMenu must still be set.
                    boolean cellSelectedTwice = ((lastCell != null) && canShowMenu && sheet.document.isWritable() && lastCell.formatAsString().equals(sheetController.getActiveCell().formatAsString()));
                    // lastCell is refreshed on every evaluation that passes the gate, so the
                    // comparison above always uses the cell from the previous pass.
                    lastCell = sheetController.getActiveCell();
                    // Example: a single cell tapped with an unmodified clipboard and no cancelled
                    // touch gives false unless the second-tap rule holds; a multi-cell selection,
                    // a modified clipboard or a cancelled touch gives true.
                    showMenu = !(isSingleCell && !clipboardContainsObject && !touchCancelled) || cellSelectedTwice;
                } else {
                    showMenu = false;
                }
                copyPasteMenu.setEnabled(showMenu);
            }
        }
    }

    /**
     * The flag refresh is deferred to the UI thread and skipped once the sheet is destroyed.
     */
    private void postMenuUpdate() {
        if (!sheet.isDestroyed()) {
            sheet.runOnUiThread(new CopyPasteUpdater(this));
        }
    }

    @Override
    public void cut() {
        menuHelper.pasteCells(sheetController, sheetController.getSelection());
    }

    @Override
    public boolean canCut() {
        return true;
    }

    @Override
    public void copy() {
        menuHelper.copyCells(sheetController, sheetController.getSelection());
    }

    @Override
    public boolean canCopy() {
        return true;
    }

    @Override
    public void paste() {
        menuHelper.insertCellsWithinLimits(selectionHelper, sheetController.getSelection());
    }

    @Override
    public boolean canPaste() {
        return pasteAvailable;
    }

    @Override
    public void followLink() {
        sheetController.removeCachedCell(sheetController.getActiveCell());
        menuHelper.showFunctionHelp(selectionHelper);
    }

    @Override
    public boolean canFollowLink() {
        return rangeSelected;
    }

    @Override
    public void editLink() {
        menuHelper.showChooserDialog(selectionHelper, sheetController.getCell(sheetController.getActiveCell()));
    }

    @Override
    public boolean canEditLink() {
        return pasteSpecialAvailable;
    }

    /**
     * Cancelling a touch reopens the gate in updateMenus even while touchDown is still true.
     */
    public void onTouchCancelled() {
        synchronized (this) {
            touchCancelled = true;
            updateMenus();
        }
    }

    @Override
    public void deleteRow() {
        sheet.onOptionsItem(R.id.menu_quicksheet_delete_row);
    }

    @Override
    public boolean canDeleteRow() {
        // state 3 is a row selection
        return sheetController.getSheetState() == 3;
    }

    @Override
    public void deleteColumn() {
        sheet.onOptionsItem(R.id.menu_quicksheet_delete_column);
    }

    @Override
    public boolean canDeleteColumn() {
        // state 4 is a column selection
        return sheetController.getSheetState() == 4;
    }

    /**
     * Each event first clears canShowMenu. A down counts only when no touch is already down, and
     * it resets touchCancelled. An up counts only after a counted down, so repeated downs or a
     * stray up change nothing but canShowMenu.
     */
    public void onTouchEvent(MotionEvent event) {
        synchronized (this) {
            setCanShowMenu(false);
            if (event.getAction() == MotionEvent.ACTION_DOWN && !touchDown) {
                touchDown = true;
                touchCancelled = false;
                updateMenus();
            }
            if (event.getAction() == MotionEvent.ACTION_UP && touchDown) {
                touchDown = false;
                updateMenus();
            }
        }
    }

    /**
     * Acts only while a scroll update is pending: it clears that flag and re-evaluates the menu
     * with the second-tap rule disabled.
     */
    @Override
    public void onContentChanged() {
        synchronized (this) {
            if (updatePending) {
                updatePending = false;
                setCanShowMenu(false);
                updateMenus();
            }
        }
    }

    /**
     * Clears both the cancelled-touch and pending-scroll flags, re-evaluates the menu at once, and
     * also posts a flag refresh that runs later on the UI thread.
     */
    @Override
    public void onIndexSelected(int index) {
        synchronized (this) {
            touchCancelled = false;
            updatePending = false;
            postMenuUpdate();
            updateMenus();
        }
    }

    /**
     * Only posts the flag refresh; the menu's enabled state is not re-evaluated here and no lock
     * is taken.
     */
    @Override
    public void onRangeSelected(org.apache.poi.ss.util.b range) {
        postMenuUpdate();
    }

    /**
     * Example: reports of (10, 0) and then (12, 0) mark an update pending and hide the menu; a
     * following (12, 0) is treated as settled and goes through onContentChanged, which
     * re-evaluates the menu.
     */
    @Override
    public void onScrolled(int topVisibleRow, int leftVisibleColumn) {
        synchronized (this) {
            if (topVisibleRow == selectedRow && leftVisibleColumn == selectedColumn) {
                onContentChanged();
            } else {
                selectedRow = topVisibleRow;
                selectedColumn = leftVisibleColumn;
                // Further moves while an update is already pending only record the new origin.
                if (!updatePending) {
                    updatePending = true;
                    setCanShowMenu(false);
                    updateMenus();
                }
            }
        }
    }

    /**
     * DISABLED unless the sheet is in the row-selection state; OFF when the selection includes a
     * hidden row, otherwise ON.
     */
    @Override
    public SwitchStatus getRowStatus() {
        if (sheetController.getSheetState() != 3) {
            return SwitchStatus.DISABLED;
        } else {
            if (sheetController.selectionHasHiddenRow()) {
                return SwitchStatus.OFF;
            }
            return SwitchStatus.ON;
        }
    }

    /**
     * Hides or unhides the selected rows through an undoable action handed to the factory's
     * addUndoEntry. If the selection's top-left cell is merged, the end row becomes the merged
     * region's last row. For example, a selection of row 5 whose top-left cell is merged over rows
     * 5 to 7 acts on rows 5 to 7.
     */
    @Override
    public void setRowsHidden(boolean hidden) {
        org.apache.poi.ss.util.b selection = sheetController.getSelection();
        int startColumn = selection.b();
        int startRow = selection.a();
        int endRow = selection.c();
        int sheetIndex = selection.g();
        if (sheetController.isMergedCell(new org.apache.poi.ss.util.a(startRow, startColumn, 0), sheetIndex))
            endRow = sheetController.getMergedLastRow(startRow, startColumn, sheetIndex);
        Undoable undoable;

        if (hidden) {
            undoable = ActionsFactory.getInstance().createHideRowsAction(startRow, endRow, sheetIndex);
        } else {
            undoable = ActionsFactory.getInstance().createUnhideRowsAction(startRow, endRow, sheetIndex);
        }
        ActionsFactory.getInstance().addUndoEntry(undoable);
    }

    /**
     * DISABLED unless the sheet is in the column-selection state; OFF when the selection includes
     * a hidden column, otherwise ON.
     */
    @Override
    public SwitchStatus getColumnStatus() {
        if (sheetController.getSheetState() != 4) {
            return SwitchStatus.DISABLED;
        } else {
            if (sheetController.isSelectionHiddenColumn()) {
                return SwitchStatus.OFF;
            }
            return SwitchStatus.ON;
        }
    }

    @Override
    public void setColumnsHidden(boolean hidden) {
        org.apache.poi.ss.util.b selection = sheetController.getSelection();
        int startColumn = selection.b();
        int startRow = selection.a();
        int endColumn = selection.f();
        int sheetIndex = selection.g();

        // Same merged-cell widening as for rows, here replacing the end column with the merged
        // region's last column.
        if (sheetController.isMergedCell(new org.apache.poi.ss.util.a(startRow, startColumn, 0), sheetIndex))
            endColumn = sheetController.getMergedLastColumn(startRow, startColumn, sheetIndex);
        Undoable undoable;

        if (hidden) {
            undoable = ActionsFactory.getInstance().createHideColumnsAction(startColumn, endColumn, sheetIndex);
        } else {
            undoable = ActionsFactory.getInstance().createUnhideColumnsAction(startColumn, endColumn, sheetIndex);
        }
        ActionsFactory.getInstance().addUndoEntry(undoable);
    }

    /**
     * Disables the menu directly without touching any gating flag, so the next updateMenus call
     * decides again.
     */
    public void hideContextMenu() {
        if (!sheet.isDestroyed()) {
            copyPasteMenu.setEnabled(false);
        }
    }

    public void setCanShowMenu(boolean canShow) {
        canShowMenu = canShow;
    }
}
