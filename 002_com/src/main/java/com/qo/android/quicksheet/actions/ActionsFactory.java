package com.qo.android.quicksheet.actions;

import android.content.Context;
import android.view.View;

import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.QuicksheetController;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.UndoRedoContainer;
import com.qo.android.quicksheet.actions.drawing.ChangeTypeChartAction;
import com.qo.android.quicksheet.actions.drawing.DeleteDrawingAction;
import com.qo.android.quicksheet.actions.drawing.InsertDrawingAction;
import com.qo.android.quicksheet.actions.drawing.ReplaceDrawingAction;
import com.qo.android.quicksheet.actions.drawing.ResizeDrawingAction;
import com.qo.android.quicksheet.autofill.instrumentation.Direction;
import com.qo.android.quicksheet.dialogs.formatting.BorderSettings;
import com.qo.android.quicksheet.drawing.DrawingBounds;
import com.qo.android.quicksheet.listeners.OnActionListener;
import com.qo.android.quicksheet.listeners.OnSelectionListener;
import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ssf.IFont;

import unnamed.AccessibilityAnnouncer;

/**
 * An ActionFactory. It is responsible for actions' creation.
 */
public class ActionsFactory
{
    /**
     * the action factory is supposed to be the one and only for the whole application
     * so it is made a singleton
     */
    private static final ActionsFactory       instance = new ActionsFactory();

    private Quicksheet                        quicksheet;

    /**
     * The sheet manager for selections and sheets
     */
    SheetManager                              selection;

    /**
     * The Sheet Grid View, usually responsible for focus requesting, repainting...
     */
    QuicksheetGridController                  sheetController;

    /**
     * Starts disabled; only setEnabled changes it.
     */
    private boolean                           enabled  = false;

    /**
     * Get the singleton instance
     */
    public static ActionsFactory getInstance()
    {
        // The instance is created eagerly in a static initializer, so this lock only serializes
        // readers and never guards construction.
        synchronized (ActionsFactory.class)
        {
            return instance;
        }
    }

    /**
     * Announces the description of a redoable on the grid view for accessibility.
     * @param undoable
     *            the undoable to announce
     */
    final void refreshDrawing(final Undoable undoable)
    {
        // Only Redoable actions carry a description to announce, and without a sheet controller
        // there is no grid view to announce on.
        if (!(undoable instanceof Redoable) || getSheetController() == null)
        {
            return;
        }
        final View gridView = getSheetController().getGridView();
        // The view may be absent, and announcing is skipped unless accessibility is on for it.
        if (gridView != null && AccessibilityAnnouncer.isEnabled(gridView))
        {
            AccessibilityAnnouncer.announce(gridView, ((Redoable) undoable).getDescription(gridView.getResources()));
        }
    }

    /**
     * creates an Undoable for clean up after restoring the last auto saved document version
     */
    public Undoable createRestoreCleanUpAction()
    {
        return new RestoreCleanUpAction(this);
    }

    /**
     * creates an Undoable for fill operation from a selected fill direction
     */
    public Undoable createFillAction(int fillDirection)
    {
        // The returned index is discarded, so this call has no effect on which action is built.
        selection.getActiveSheet();
        // States 0 and 2 take the cell-range form, 4 the columns form and 3 the rows form; any
        // other state yields null, so callers must handle a null action.
        if (selection.getSheetState() == 2
            || selection.getSheetState() == 0)
        {
            return new CellRangeFillAction(this, fillDirection);
        }
        else
        {
            if (selection.getSheetState() == 4)
            {
                return new ColumnsFillAction(this, fillDirection);
            }
            else if (selection.getSheetState() == 3)
            {
                return new RowsFillAction(this, fillDirection);
            }
        }
        return null;
    }

    /**
     * Creates action for changing the type of a chart
     * @param drawingID
     *            ID of the drawing (chart)
     * @param type
     *            the type of the chart
     * @return a ChangeTypeChartAction
     */
    public Undoable createChangeTypeChartAction(int drawingID, int type)
    {
        return new ChangeTypeChartAction(drawingID, type);
    }

    /**
     * Creates a ResizeRowAction.
     */
    public Undoable createResizeRowAction(int sheetIndex, int rowIndex, double rowHeight, double measuredHeight, boolean incrementalResize)
    {
        return new ResizeRowAction(this, sheetIndex, rowIndex, rowHeight, measuredHeight, incrementalResize);
    }

    /**
     * Creates an undoable for hide row(s) action.
     */
    public Undoable createHideRowsAction(int firstRow, int lastRow, int sheetId)
    {
        return new HideRowsAction(firstRow, lastRow, sheetId);
    }

    /**
     * creates the action to paste cells in the given cell
     *
     * @param iAddress
     * @return the paste action
     */
    public Undoable createPasteCellsAction(Context context, org.apache.poi.ss.util.b iAddress)
    {
        return new PasteCellsAction(this, context, iAddress);
    }

    /**
     * Creates an undoable for inserting a sheet in the workbook
     */
    public Undoable createInsertSheetAction(Quicksheet quicksheet)
    {
        return new InsertSheetAction(quicksheet);
    }

    /**
     * Creates an undoable for renaming a sheet
     */
    public Undoable createRenameSheetAction(Quicksheet quicksheet, int sheetIndex, String previousName, String currentName)
    {
        return new RenameSheetAction(quicksheet, sheetIndex, previousName, currentName);
    }

    /**
     * Creates a sheet removal undoable.
     */
    public Undoable createRemoveSheetAction(Quicksheet quicksheet2, ArrayList<OnSelectionListener> workbookUIView, int sheetIndex)
    {
        return new RemoveSheetAction(quicksheet2, workbookUIView, sheetIndex);
    }

    /**
     * Creates an undoable for replace all operation.
     */
    public Undoable createReplaceAllAction(ReplaceAllAction.Callback callback)
    {
        return new ReplaceAllAction(this, callback);
    }

    /**
     * Creates an undoable for deleting a drawing
     */
    public Undoable createDeleteDrawingAction(DrawingBounds drawingBounds)
    {
        return new DeleteDrawingAction(sheetController, selection, drawingBounds);
    }

    /**
     * Creates an undoable for replacing a drawing
     */
    public Undoable createReplaceDrawingAction(DrawingBounds drawingBounds, int dataRangeIdx, int catcherFocusRangeIdx)
    {
        return new ReplaceDrawingAction(sheetController, selection, drawingBounds, dataRangeIdx, catcherFocusRangeIdx);
    }

    /**
     * Creates an undoable for resizing a drawing
     */
    public Undoable createResizeDrawingAction(DrawingBounds drawingBounds, int fromRow, int fromCol, int toRow,
        int toCol)
    {
        return new ResizeDrawingAction(sheetController, selection, drawingBounds, fromRow, fromCol, toRow, toCol);
    }

    /**
     * creates an Undoable for formatting cells in range
     * @param numberFormat
     *            the fmt string
     */
    public Undoable createNumberFormatAction(String numberFormat)
    {
        // Same state dispatch as the fill action: 0 or 2 cells, 4 columns, 3 rows, otherwise null.
        if (selection.getSheetState() == 2
            || selection.getSheetState() == 0)
        {
            return new CellRangeNumberFormatAction(this, numberFormat);
        }
        else if (selection.getSheetState() == 4)
        {
            return new ColumnNumberFormatAction(this, numberFormat);
        }
        else if (selection.getSheetState() == 3)
        {
            return new RowNumberFormatAction(this, numberFormat);
        }
        return null;
    }

    /**
     * Reordering sheets
     * @param workbookUIView
     * @param fromIndex
     * @param toIndex
     */
    public Undoable createReorderSheetsAction(ArrayList<OnSelectionListener> workbookUIView, int fromIndex, int toIndex)
    {
        return new ReorderSheetsAction(this, workbookUIView, fromIndex, toIndex);
    }

    /**
     * Creates a potential complex action
     */
    public Undoable createComplexAction(LinkedList<Undoable> undoable)
    {
        return new ComplexAction(undoable);
    }

    /**
     * creates an Undoable for setting borders to cells
     * @param settingsSet
     *            a settingsSet of things to be set to the cells
     */
    public Undoable createBordersChangeAction(Set<BorderSettings> settingsSet, SheetManager selectionMgr)
    {
        // Index and selection are read before dispatch so the cell-range action gets the state
        // current when it is created.
        int activeSheetIdx = selectionMgr.getActiveSheet();
        org.apache.poi.ss.util.b sheetSelection = selectionMgr.getSelection();
        // Unlike the other dispatchers, an unknown state throws instead of returning null, so
        // callers of this method never receive null.
        if ((selectionMgr.getSheetState() != 0)
            && (selectionMgr.getSheetState() != 2))
        {
            if (selectionMgr.getSheetState() == 3)
            {
                return new RowBordersChangeAction(this, settingsSet);
            }
            else if (selectionMgr.getSheetState() == 4)
            {
                return new ColumnBordersChangeAction(this, settingsSet);
            }
            else
            {
                throw new IllegalStateException("Unknown selection mode!");
            }
        }
        else
        {
            return new CellRangeBordersChangeAction(this, settingsSet, sheetSelection, activeSheetIdx);
        }
    }

    /**
     * creates the action to set the freeze pane at the given cell
     * @param paneId_1
     * @return the freeze pane action
     */
    public Undoable createFreezePaneAction(org.apache.poi.ss.util.a paneId_1)
    {
        return new FreezePaneAction(paneId_1);
    }

    /**
     * creates the action to change the content of a cell
     * @param iFrom
     * @return the content change action, or null if nothing changed
     */
    public Undoable createCellContentChangeAction(org.apache.poi.ss.util.a iFrom, String prevNum, String updNum, int sheetIdx, boolean fromMacro)
    {
        // No action is made when there is no cell, when both values are null, or when the new
        // value equals the old one; a change between null and a value still counts.
        if (iFrom == null || (prevNum == null && updNum == null) || (prevNum != null && updNum != null && updNum.equals(prevNum)))
        {
            return null;
        }
        // Values are set after construction, so the action holds both the old and the new value
        // before it is returned.
        CellContentChangeAction cellAction = new CellContentChangeAction(this, iFrom, sheetIdx, fromMacro);
        cellAction.setOldValue(prevNum);
        cellAction.setNewValue(updNum);
        return cellAction;
    }

    /**
     * creates the action to merge the selection
     * @param address
     * @return the merge action
     */
    public Undoable createMergeCellsAction(org.apache.poi.ss.util.b address)
    {
        return new MergeCellsAction(this, address);
    }

    /**
     * Creates the action to remove columns
     * @param columns
     * @param activeSheetIndex
     * @return the remove action
     */
    public Undoable createRemoveColumnsAction(org.apache.poi.ss.util.b columns, int activeSheetIndex)
    {
        // Always passes true as the last argument; createRemoveRowsAction does the same.
        return new RemoveColumnsAction(this, columns, activeSheetIndex, true);
    }

    /**
     * creates the action to insert columns from a selection
     * @param columns
     *            - selection
     * @return the insert action
     */
    public Undoable createInsertColumnsAction(org.apache.poi.ss.util.b columns, int insertionIdx, boolean rightToLeft_2)
    {
        return new InsertColumnsAction(this, columns, insertionIdx, rightToLeft_2);
    }

    /**
     * Creates an undoable for auto-fill operation.
     */
    public Undoable createAutoFillAction(org.apache.poi.ss.util.b sourceRange, org.apache.poi.ss.util.b targetRange, Direction direction)
    {
        return new AutoFillAction(this, sourceRange, targetRange, direction);
    }

    /**
     * creates an Undoable for changing text format
     * @param newFont
     *            the font entity
     * @param affectedProperties
     *            a Set of {@link IFont.AFFECTED_PROPS} values which determines what properties must be set to the
     *            cells
     */
    public Undoable createTextFormatAction(IFont newFont, Set<IFont.AFFECTED_PROPS> affectedProperties,
        Map<SheetCell, IFont> prevFonts)
    {
        // Only the cell-range form receives the previous fonts; the column and row forms are built
        // without them.
        if (selection.getSheetState() == 2
            || selection.getSheetState() == 0)
        {
            return new CellRangeTextFormatAction(this, newFont, affectedProperties, prevFonts);
        }
        else
        {
            if (selection.getSheetState() == 4)
            {
                return new ColumnsTextFormatAction(this, newFont, affectedProperties);
            }
            else if (selection.getSheetState() == 3)
            {
                return new RowsTextFormatAction(this, newFont, affectedProperties);
            }
        }
        return null;
    }

    /**
     * Creates action for changing hyperlink of a cell
     */
    public Undoable createHyperlinkChangeAction(org.apache.poi.ssf.b cellData, org.apache.poi.ssf.j hyperlink, String prevValue,
        String newValue, String prevTarget, String newTarget, OnActionListener cmd_2)
    {
        return new CellHyperlinkChangeAction(cellData, hyperlink, prevValue, newValue, prevTarget, newTarget, cmd_2);
    }

    /**
     * creates an Undoable for aligning cell content
     * @param horizontalAlignment
     *            the horizontal alignment value
     * @param verticalAlignment
     *            the vertical alignment value
     */
    public Undoable createAlignmentAction(short horizontalAlignment, short verticalAlignment)
    {
        // Same state dispatch as the other formatting actions; an unknown state returns null.
        if (selection.getSheetState() == 2
            || selection.getSheetState() == 0)
        {
            return new CellRangeAlignmentAction(this, horizontalAlignment, verticalAlignment);
        }
        else if (selection.getSheetState() == 4)
        {
            return new ColumnAlignmentAction(this, horizontalAlignment, verticalAlignment);
        }
        else if (selection.getSheetState() == 3)
        {
            return new RowAlignmentAction(this, horizontalAlignment, verticalAlignment);
        }
        return null;
    }

    /**
     * creates an Undoable for changing the words-wrapping in the selected cells
     * @param wrap
     *            signals whether the words wrap should be set or not in the selection
     */
    public Undoable createWrapAction(boolean wrap)
    {
        // Same state dispatch as the other formatting actions; an unknown state returns null.
        if (selection.getSheetState() == 2
            || selection.getSheetState() == 0)
        {
            return new CellRangeWrapAction(this, wrap);
        }
        else if (selection.getSheetState() == 4)
        {
            return new ColumnWrapAction(this, wrap);
        }
        else if (selection.getSheetState() == 3)
        {
            return new RowWrapAction(this, wrap);
        }
        return null;
    }

    /**
     * Creates a composite action from the given actions
     * @param actions
     *            the actions comprising the composite action
     */
    public Undoable createCompositeAction(Undoable... actions)
    {
        LinkedList<Undoable> undoables = new LinkedList<Undoable>();
        // A null or empty array still yields a composite action, wrapping an empty list.
        if ((actions != null) && (actions.length > 0))
        {
            for (int i = 0; i < actions.length; i++)
            {
                undoables.add(actions[i]);
            }
        }
        // Goes through the singleton rather than this, which is the same object because the only
        // instance is the static one.
        return ActionsFactory.getInstance().createComplexAction(undoables);
    }

    /**
     * Gets the sheet view
     */
    public QuicksheetController getSheetView()
    {
        // Fails with a NullPointerException if no sheet controller has been set yet.
        return sheetController.getScrollManager();
    }

    /**
     * @return the quicksheet
     */
    public Quicksheet getQuicksheet()
    {
        return quicksheet;
    }

    /**
     * @return the sheetController
     */
    public QuicksheetGridController getSheetController()
    {
        return sheetController;
    }

    /**
     * @return the selectionManager
     */
    public SheetManager getSelection()
    {
        return selection;
    }

    /**
     * Posts the given action to the undo container.
     * @param action
     */
    @Deprecated
    public void addUndoEntry(Undoable action)
    {
        // Null actions are dropped silently rather than posted.
        if (action == null)
        {
            return;
        }

        final UndoRunnable addUndoRunnable = new UndoRunnable(this, action);

        // The entry is posted as a runnable, so it reaches the undo container later instead of
        // being added during this call.
        UndoRedoContainer.getInstance().post(addUndoRunnable);
    }

    /**
     * @param quicksheet
     *            the quicksheet to set
     */
    public void setQuicksheet(Quicksheet quicksheet)
    {
        this.quicksheet = quicksheet;
    }

    /**
     * @param sheetController
     *            the sheetController to set
     */
    public void setSheetController(QuicksheetGridController sheetController)
    {
        this.sheetController = sheetController;
    }

    /**
     * @param selectionManager
     *            the selectionManager to set
     */
    public void setSelection(SheetManager selectionManager)
    {
        selection = selectionManager;
    }

    /**
     * Runs a deferred update of the given range on the sheet controller.
     */
    public void postDeferredUpdate(final org.apache.poi.ss.util.b range, final int activeChildIdx)
    {
        // The row store is looked up even when there is no sheet controller to run the update on,
        // so the selection must already hold a workbook.
        org.apache.poi.ssf.o rowStore = selection.getWorkbook().a(activeChildIdx);

        // Without a sheet controller the update is skipped.
        if (sheetController != null)
        {
            sheetController.post(
                new SetRowHeightRunnable(this, activeChildIdx, rowStore, range));
        }
    }

    /**
     * Set whether Undo-related actions are enabled or disabled.
     */
    public void setEnabled(boolean enabled_1)
    {
        enabled = enabled_1;
    }

    /**
     * Tells whether Undo-related actions are enabled.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Creates a new insert drawing action
     *
     * @param drawingType
     */
    public Undoable createInsertDrawingAction(int drawingType)
    {
        return new InsertDrawingAction(drawingType);
    }

    /**
     * Creates a ResizeColumnAction.
     */
    public Undoable createResizeColumnAction(int sheetIndex, int columnIndex, double columnWidth, double measuredWidth_1,
        boolean incrementalResize)
    {
        return new ResizeColumnAction(this, sheetIndex, columnIndex, columnWidth, measuredWidth_1, incrementalResize);
    }

    /**
     * Creates an undoable for unhide row(s) action.
     */
    public Undoable createUnhideRowsAction(int firstRow, int lastRow, int sheetId)
    {
        return new UnhideRowsAction(firstRow, lastRow, sheetId);
    }

    /**
     * creates the action to unfreeze pane at the given cell
     * @param iAddress
     * @return the unfreeze pane action
     */
    public Undoable createUnfreezePaneAction(org.apache.poi.ss.util.a iAddress)
    {
        return new UnfreezePaneAction(iAddress);
    }

    /**
     * creates the action to unmerge the selection
     * @param address
     * @return the unmerge action
     */
    public Undoable createUnmergeCellsAction(org.apache.poi.ss.util.b address)
    {
        return new UnmergeCellsAction(this, address);
    }

    /**
     * creates the action to remove rows from a selection
     * @param rows
     * @param activeSheetIndex
     * @return the remove action
     */
    public Undoable createRemoveRowsAction(org.apache.poi.ss.util.b rows, int activeSheetIndex)
    {
        return new RemoveRowsAction(this, rows, activeSheetIndex, true);
    }

    /**
     * creates the action to insert rows from a selection
     * @param rows
     * @return the insert action
     */
    public Undoable createInsertRowsAction(org.apache.poi.ss.util.b rows, int insertionIdx, boolean topToBottom_2)
    {
        return new InsertRowsAction(this, rows, insertionIdx, topToBottom_2);
    }

    /**
     * Posts the given action to the undo container through a command task.
     */
    public void addRedoEntry(Undoable undoAction_1)
    {
        // Null actions are dropped silently rather than posted.
        if (undoAction_1 == null)
        {
            return;
        }
        // Redo entries go through a command task, whereas addUndoEntry posts an UndoRunnable.
        UndoRedoCommandTask redoTask = new UndoRedoCommandTask(this, undoAction_1);
        UndoRedoContainer.getInstance().post(redoTask);
    }

    /**
     * creates an Undoable action for hiding columns
     */
    public Undoable createHideColumnsAction(int rangeStart, int rangeEnd, int workbookIdx)
    {
        return new HideColumnsAction(rangeStart, rangeEnd, workbookIdx);
    }

    /**
     * Convenience method to remove and broadcast an undoable
     * @param undoable
     *            the undoable to be removed
     */
    public void removeAndRefresh(Undoable undoable)
    {
        // Removal comes before undo, so the reverted action no longer sits in the container; the
        // announcement follows once the undo has run.
        if (undoable != null)
        {
            UndoRedoContainer.getInstance().remove(undoable);
            undoable.undo();
            refreshDrawing(undoable);
        }
    }

    /**
     * creates an Undoable action for unhiding columns
     */
    public Undoable createUnhideColumnsAction(int rangeStart, int rangeEnd, int workbookIdx)
    {
        return new UnhideColumnsAction(rangeStart, rangeEnd, workbookIdx);
    }
}
