package com.qo.android.quicksheet.actions;

import android.content.res.Resources;
import android.graphics.Color;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.dialogs.formatting.BorderSettings;
import com.qo.android.quicksheet.listeners.BordersChangeListener.AFFECTED_BORDERS;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class UnmergeCellsAction.
 */
public class UnmergeCellsAction implements Undoable, Redoable, HasActionCallback {

    /**
     * The range.
     */
    org.apache.poi.ss.util.b            mergedRange;
    /**
     * Set through setCallback.
     */
    transient HasActionCallback.Callback              callback;

    /** The execution flag. */
    protected transient boolean executed        = false;

    /** The saved colors. */
    private transient HashMap<org.apache.poi.ss.util.a, Integer> savedColors     = null;

    /** The saved text. */
    private transient HashMap<org.apache.poi.ss.util.a, String>  savedStyles     = null;

    /** The actions factory. */
    ActionsFactory              actionsFactory;

    /**
     * Constructs a cells merging description.
     *
     * @param factory
     *            the factory
     * @param range
     *            the range to unmerge.
     */
    public UnmergeCellsAction(ActionsFactory factory, org.apache.poi.ss.util.b range) {
        // keep a reference to the ActionFactory, we might need it.
        actionsFactory = factory;

        // resolve merged cell range
        if (range != null) {
            // The range is looked up from its first row value through getMergedRange; if no merged
            // range is found, the action does nothing.
            mergedRange = factory.getSelection().getMergedRange(range.copy().getFirstCell(), factory.getSelection().getActiveSheet());
        } else {
            mergedRange = null;
        }

        // nothing was merged, so nothing to do
        if (mergedRange == null) {
            return;
        }

        // set sheet index
        if (mergedRange.g() == -1) {
            // A sheet index of -1 means unset, so the active sheet is filled in.
            mergedRange.a(factory.getSelection().getActiveSheet());
        }

        // save contents of the cells
        saveCellStates(mergedRange);
    }

    /**
     * Instantiates a new unmerge cells action.
     */
    public UnmergeCellsAction() {
        // Used by JSON deserialization. Saved cell states are rebuilt by redo when it first runs.
        actionsFactory = ActionsFactory.getInstance();
    }

    /**
     * Adds the border.
     *
     * @param pCell
     *            the cell to add the border to.
     * @param pDirection
     *            the direction - left, right, top, bottom.
     * @param width
     *            the width.
     * @param my_color
     *            the color.
     */
    private void addBorder(SheetCell pCell, AFFECTED_BORDERS pDirection, int width, short[] my_color) {

        // With no color array the border color is 0.
        int color = 0;
        if (my_color != null) {
            // The array is read in the order alpha, red, green, blue, as Color.argb expects.
            color = Color.argb(my_color[0], my_color[1], my_color[2], my_color[3]);
        }

        BorderSettings style = new BorderSettings(pDirection, width, color);

        pCell.applyBorderChange(style);
    }

    /**
     * Applies the cell format.
     * <p>
     * Some of the format settings are zeroed.
     *
     * @param cell
     *            the sheet cell.
     * @param format
     *            the cell format to apply.
     */
    private void applyCellFormat(SheetCell cell, org.apache.poi.ssf.d format) {

        // work on a copy of the given format
        org.apache.poi.ssf.d cf = actionsFactory.getSelection().getWorkbook().a(format);
        // A copy is changed, so the shared format passed in is left as it is.
        cf.a(format);

        cf.e((short) 0);
        cf.f((short) 0);
        cf.g((short) 0);
        cf.h((short) 0);

        // register the format back with the cell
        cell.setCellType(actionsFactory.getSelection().getWorkbook().addFormat(cf));
    }

    @Override
    public String getDescription(Resources res) {
        if (mergedRange != null) {
            return AccessibilityAnnouncer.describeMergeAction(true, mergedRange, res);
        } else {
            return null;
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("actionId", getClass().getCanonicalName()); //$NON-NLS-1$
        // Throws NullPointerException when no merged range was found.
        json.put("firstRow", mergedRange.a()); //$NON-NLS-1$
        json.put("firstCol", mergedRange.b()); //$NON-NLS-1$
        json.put("lastRow", mergedRange.c()); //$NON-NLS-1$
        json.put("lastCol", mergedRange.f()); //$NON-NLS-1$
        json.put("sheetIndex", mergedRange.g()); //$NON-NLS-1$
        return json;
    }

    /**
     * Sets the callback.
     *
     * @param pCallback
     *            the new callback
     */
    public void setCallback(HasActionCallback.Callback pCallback) {
        callback = pCallback;
    }

    /**
     * Save cell text (display text) and style value of every cell in the range.
     *
     * @param range
     */
    public void saveCellStates(org.apache.poi.ss.util.b range) {
        // Row and column limits bound the address list, so the loop stays inside the sheet.
        int wAnchor = actionsFactory.getSelection().getRowCount();
        int hAnchor = actionsFactory.getSelection().getColumnCount();
        savedStyles = new HashMap<org.apache.poi.ss.util.a, String>();
        savedColors = new HashMap<org.apache.poi.ss.util.a, Integer>();
        // save text and style value of all the cells in the range including empty ones
        for (org.apache.poi.ss.util.a address : (List<org.apache.poi.ss.util.a>) (List) range.a(wAnchor, hAnchor)) {
            // Passing true gets a cell even for empty addresses, so empty cells are saved too and
            // undo can restore them.
            SheetCell cell = actionsFactory.getSelection().getCell(address, true);
            savedStyles.put(address, cell.getDisplayText());
            org.apache.poi.ssf.d cellStyle = cell.getCellStyle();
            // Cells without a style record the default style's value.
            int foreColor = actionsFactory.getSelection().getWorkbook().getDefaultStyle().getIndex(); // default value
            if (cellStyle != null) {
                foreColor = cellStyle.getIndex();
            }
            savedColors.put(address, foreColor);
        }
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        if (json != null) {

            // Missing keys default to 0. Saved states are not serialized and are rebuilt in redo.
            int firstRow = json.has("firstRow") ? json.getInt("firstRow") : 0; //$NON-NLS-1$ //$NON-NLS-2$
            int firstCol = json.has("firstCol") ? json.getInt("firstCol") : 0; //$NON-NLS-1$ //$NON-NLS-2$
            int lastRow = json.has("lastRow") ? json.getInt("lastRow") : 0; //$NON-NLS-1$ //$NON-NLS-2$
            int lastCol = json.has("lastCol") ? json.getInt("lastCol") : 0; //$NON-NLS-1$ //$NON-NLS-2$
            int sheetIndex = json.has("sheetIndex") ? json.getInt("sheetIndex") : 0; //$NON-NLS-1$ //$NON-NLS-2$

            // create the range from JSON fields.
            mergedRange = new org.apache.poi.ss.util.b(firstRow, firstCol, lastRow, lastCol, sheetIndex);
        }
    }

    @Override
    public boolean redo() {
        // set initial state
        executed = false;

        // sanity check
        if (mergedRange == null) {
            // With nothing to unmerge, redo still reports success.
            return true;
        }
        // recover values if needed
        if ((savedStyles == null) || (savedColors == null)) {
            // After deserialization the saved states are missing, so they are read from the sheet
            // while it is still merged.
            saveCellStates(mergedRange);
        }

        // unmerge given range
        actionsFactory.getSelection().removeRange(mergedRange, mergedRange.g());

        // get cell format
        org.apache.poi.ssf.d cellStyle = actionsFactory.getSelection().getCell(mergedRange.getFirstCell(), true).getCellStyle();

        // merged cell range values
        int firstRow   = mergedRange.a();
        // The style is read from the first cell after unmerging, and it is applied to every cell
        // of the range below.
        int lastRow    = mergedRange.c();
        int firstCol   = mergedRange.b();
        int lastCol    = mergedRange.f();

        //
        // reprocess top-left, top-right, bottom-right, bottom-left border cells
        //

        // reprocess top-left cell
        SheetCell cellTopLeftor = actionsFactory.getSelection().getCell(firstRow, firstCol, mergedRange.g(), true);

        // apply cell format
        applyCellFormat(cellTopLeftor, cellStyle);
        // apply top border
        addBorder(cellTopLeftor, AFFECTED_BORDERS.TOP, cellStyle.i(), cellStyle.h());
        // apply left border
        addBorder(cellTopLeftor, AFFECTED_BORDERS.LEFT, cellStyle.getBorderLeft(), cellStyle.f());

        // reprocess top-right cell
        SheetCell cellTopRight = actionsFactory.getSelection().getCell(firstRow, lastCol, mergedRange.g(), true);

        // apply cell format
        applyCellFormat(cellTopRight, cellStyle);
        // apply top border
        addBorder(cellTopRight, AFFECTED_BORDERS.TOP, cellStyle.i(), cellStyle.h());
        // apply right border
        addBorder(cellTopRight, AFFECTED_BORDERS.RIGHT, cellStyle.getBorderRight(), cellStyle.g());

        // reprocess bottom-right cell
        SheetCell cellBottomRight = actionsFactory.getSelection().getCell(lastRow, lastCol, mergedRange.g(), true);

        // apply cell format
        applyCellFormat(cellBottomRight, cellStyle);
        // apply bottom border
        addBorder(cellBottomRight, AFFECTED_BORDERS.BOTTOM, cellStyle.j(), cellStyle.getBottomBorderColor());
        // apply right border
        addBorder(cellBottomRight, AFFECTED_BORDERS.RIGHT, cellStyle.getBorderRight(), cellStyle.g());

        // reprocess bottom-left cell
        SheetCell cellBottomLeft = actionsFactory.getSelection().getCell(lastRow, firstCol, mergedRange.g(), true);

        // apply cell format
        applyCellFormat(cellBottomLeft, cellStyle);
        // apply bottom border
        addBorder(cellBottomLeft, AFFECTED_BORDERS.BOTTOM, cellStyle.j(), cellStyle.getBottomBorderColor());
        // apply left border
        addBorder(cellBottomLeft, AFFECTED_BORDERS.LEFT, cellStyle.getBorderLeft(), cellStyle.f());

        //
        // reprocess left border cells
        //
        for (int rowId = firstRow + 1, rowLim = lastRow, colId = firstCol, sheetIndex = mergedRange.g(); rowId < rowLim; ++rowId) {
            // Left edge, without the corner rows, which were handled above.
            SheetCell cell = actionsFactory.getSelection().getCell(rowId, colId, sheetIndex, true);

            // apply cell format
            applyCellFormat(cell, cellStyle);
            // apply left border
            addBorder(cell, AFFECTED_BORDERS.LEFT, cellStyle.getBorderLeft(), cellStyle.f());
        }

        //
        // reprocess right border cells
        //
        for (int rowId = firstRow + 1, rowLim = lastRow, colId = lastCol, sheetIndex = mergedRange.g(); rowId < rowLim; ++rowId) {
            // Right edge, without the corner rows.
            SheetCell cell = actionsFactory.getSelection().getCell(rowId, colId, sheetIndex, true);

            // apply cell format
            applyCellFormat(cell, cellStyle);
            // apply right border
            addBorder(cell, AFFECTED_BORDERS.RIGHT, cellStyle.getBorderRight(), cellStyle.g());
        }

        //
        // reprocess top border cells
        //
        for (int colId = firstCol + 1, colLim = lastCol, rowId = firstRow, sheetIndex = mergedRange.g(); colId < colLim; ++colId) {
            // Top edge, without the corner columns.
            SheetCell cell = actionsFactory.getSelection().getCell(rowId, colId, sheetIndex, true);

            // apply cell format
            applyCellFormat(cell, cellStyle);
            // apply top border
            addBorder(cell, AFFECTED_BORDERS.TOP, cellStyle.i(), cellStyle.h());
        }

        //
        // reprocess bottom border cells
        //
        for (int colId = firstCol + 1, colLim = lastCol, rowId = lastRow, sheetIndex = mergedRange.g(); colId < colLim; ++colId) {
            // Bottom edge, without the corner columns.
            SheetCell cell = actionsFactory.getSelection().getCell(rowId, colId, sheetIndex, true);

            // apply cell format
            applyCellFormat(cell, cellStyle);
            // apply bottom border
            addBorder(cell, AFFECTED_BORDERS.BOTTOM, cellStyle.j(), cellStyle.getBottomBorderColor());
        }

        //
        // check whether or not there are inner cells in the range
        // (and fix their formatting as well)
        //
        if ((Math.abs(lastRow - firstRow) > 1) && (Math.abs(lastCol - firstCol) > 1)) {
            // Inner cells exist only when the range spans more than two rows and more than two
            // columns; they get the format but no borders.
            for (int rowId = firstRow + 1, rowLim = lastRow, sheetIndex = mergedRange.g(); rowId < rowLim; ++rowId) {
                for (int colId = firstCol + 1, colLim = lastCol; colId < colLim; ++colId) {
                    SheetCell cell = actionsFactory.getSelection().getCell(rowId, colId, sheetIndex, true);
                    applyCellFormat(cell, cellStyle);
                }
            }
        }

        // update the sheet
        actionsFactory.getSheetController().post(new UnmergeCellsUndoTask(this));

        // the range is not on the active sheet, so wait for its refresh
        if (mergedRange.g() != actionsFactory.getSelection().getActiveSheet()) {
            // For another sheet, completion waits for that sheet's refresh through the listener.
            actionsFactory.getQuicksheet().addRefreshListener(new UnmergeCellsListener(this));
        }
        // run postponed post-processing
        actionsFactory.postDeferredUpdate(mergedRange, mergedRange.g());
        // done
        return true;
    }

    @Override
    public String getUndoDescription(Resources res) {
        if (mergedRange != null) {
            return AccessibilityAnnouncer.describeMergeAction(false, mergedRange, res);
        } else {
            return null;
        }
    }

    @Override
    public boolean undo() {
        executed = false;

        if (mergedRange == null) {
            return true;
        }
        // restore cells from saved text and style values
        int wAnchor = actionsFactory.getSelection().getRowCount();
        int hAnchor = actionsFactory.getSelection().getColumnCount();
        Iterator<org.apache.poi.ss.util.a> iterAddresses =
                ((List<org.apache.poi.ss.util.a>) (List) mergedRange.a(wAnchor, hAnchor)).iterator();
        while (iterAddresses.hasNext()) {
            final org.apache.poi.ss.util.a address = iterAddresses.next();
            SheetCell cell = actionsFactory.getSelection().getCell(address, true);
            // Restores the values saved before the unmerge; the saved color value is passed to
            // setCellType.
            cell.setText(savedStyles.get(address));
            cell.setCellType(savedColors.get(address));
        }
        // merge the range again and update the sheet
        actionsFactory.getSelection().applyRange(mergedRange, mergedRange.g());
        actionsFactory.getSheetController().post(new UnmergeCellsRedoTask(this));

        // run postponed post-processing
        actionsFactory.postDeferredUpdate(mergedRange, mergedRange.g());

        // Unlike redo, undo marks itself as executed here, before the posted task has run.
        executed = true;

        // success
        return true;
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UnmergeCellsAction other = (UnmergeCellsAction) obj;
        if (mergedRange == null) {
            if (other.mergedRange != null) {
                return false;
            }
        } else if (!mergedRange.equals(other.mergedRange)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Consistent with equals: only mergedRange takes part.
        result = prime * result + ((mergedRange == null) ? 0 : mergedRange.hashCode());
        return result;
    }
}
