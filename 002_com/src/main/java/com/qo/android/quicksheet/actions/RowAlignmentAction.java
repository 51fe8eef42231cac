/*
 * Applies a horizontal and a vertical alignment to every stored cell in a row range and to the row
 * formats of that range, and can put the earlier alignments back. redo first records each cell's
 * earlier alignment in savedCellAlignments and each row format's in savedRowAlignments, then
 * writes the new values. undo reads those two maps to restore them, so it depends on redo having
 * run on the same instance. Both maps are transient, while the two alignment values are added to
 * the JSON written by BasicRowColumnFormatAction. After redo, recordUndo runs at once, or a
 * RowAlignmentFinishListener is registered instead when another sheet is selected.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;
import android.util.Pair;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The Class RowAlignmentAction.
 */
public class RowAlignmentAction extends BasicRowColumnFormatAction {

    /** The horizontal align. */
    private short                            horizontalAlign;
    /** The vertical align. */
    private short                            verticalAlign;
    /** The saved cell alignments. */
    private transient HashMap<org.apache.poi.ss.util.a, Pair<Short, Short>> savedCellAlignments;
    /** The saved row alignments. */
    private transient HashMap<Integer, Pair<Short, Short>> savedRowAlignments;

    /**
     * Instantiates a new row alignment action.
     */
    public RowAlignmentAction() {
        // Only the factory is set here. Both alignments stay 0 until fromJson reads them.
        actionsFactory = ActionsFactory.getInstance();
    }

    /**
     * Instantiates a new row alignment action.
     * 
     * @param actionsFactory
     *        the actions factory
     * @param alignment
     *        the alignment
     * @param verticalAlign
     *        the vertical align
     */
    public RowAlignmentAction(ActionsFactory actionsFactory, short alignment, short verticalAlign) {
        // The range and the sheet index come from the factory's current selection when the action
        // is created.
        super(actionsFactory, actionsFactory.getSelection().getSelection(), actionsFactory
            .getSelection().getSheetIndex());
        horizontalAlign = alignment;
        this.verticalAlign = verticalAlign;
    }

    /**
     * Static helper that posts a RowsRefreshRunnable to the action's sheet controller.
     */
    static void postFinishTask(RowAlignmentAction action) {
        action.actionsFactory.getSheetController().post(new RowsRefreshRunnable());
    }

    /**
     * redo calls this when the action's sheet is the selected one. It posts RowAlignmentRunnable
     * for this action.
     */
    final void recordUndo() {
        actionsFactory.getSheetController().post(new RowAlignmentRunnable(this));

    }

    @Override
    public String getDescription(Resources resources) {
        // Uses mode 1 and passes the cell alignments saved by redo. The row range text runs from
        // range.a() to range.c().
        return AccessibilityAnnouncer.describeAlignment(
                1, horizontalAlign, verticalAlign, savedCellAlignments,
                resources, actionsFactory.getSelection().getActiveCellData(), AccessibilityAnnouncer
                    .describeRowRange(range.a(), range.c(), resources));
    }

    /**
     * @inheritDoc
     */
    @Override
    public JSONObject toJson() throws JSONException {
        // Builds on the superclass JSON, replaces actionId with this class's name and adds the two
        // alignment values.
        JSONObject jsonObj = super.toJson();
        jsonObj.put("actionId", this.getClass().getCanonicalName());
        jsonObj.put("horizontalAlign", this.horizontalAlign);
        jsonObj.put("verticalAlign", this.verticalAlign);

        return jsonObj;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void fromJson(JSONObject jsonObj) throws JSONException {

        if (jsonObj != null) {
            super.fromJson(jsonObj);
            if (jsonObj.has("horizontalAlign")) {
                // Each value is narrowed to short to match its field.
                this.horizontalAlign = ((Number) jsonObj.getInt("horizontalAlign")).shortValue();
            }
            if (jsonObj.has("verticalAlign")) {
                this.verticalAlign = ((Number) jsonObj.getInt("verticalAlign")).shortValue();
            }
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean redo() {
        // done is set to false before any work starts.
        done = false;
        applyFormatToColumns();

        // range.a() and range.c() are the first and last rows, the same bounds that toJson writes
        // as firstRow and lastRow.
        int startRowIndex = range.a();
        int endRowIndex = range.c();
        org.apache.poi.ssf.o subRs = actionsFactory.getSelection().getWorkbook()
            .a(sheetIndex);
        // A new map is made on each redo, so a second redo records the alignments that the first
        // one applied.
        savedCellAlignments = new HashMap<org.apache.poi.ss.util.a, Pair<Short, Short>>();
        if (subRs != null) {
            Iterator<org.apache.poi.ssf.m> rowsIt = subRs.a();
            while (rowsIt.hasNext()) {
                org.apache.poi.ssf.m row = rowsIt.next();
                if (row != null) {
                    // Stops at the first row past the range, which relies on the iterator giving
                    // rows in rising index order. Rows before startRowIndex are skipped by the
                    // check below.
                    if (row.f_() > endRowIndex) {
                        // We have passed the rows we are interested in.
                        break;
                    }
                    if (row.f_() < startRowIndex || row.f_() > endRowIndex) {
                        continue;
                    }
                    for (Iterator<org.apache.poi.ssf.b> cellIt = row.cellIterator(); cellIt.hasNext();) {
                        org.apache.poi.ssf.b cell = cellIt.next();
                        org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(cell.b(), 
                        		cell.d(), sheetIndex);

                        // Called with false here, while undo passes true.
                        SheetCell sheetCell = actionsFactory.getSelection().getCell(address, false, sheetIndex);
                        // Get alignment as it was before the apply -> change and save all
                        // alignments.
                        // add it in savedCellAlignments, if you need to restore it later.
                        if (sheetCell != null) {
                            // In a range of more than one cell, a merged cell that the controller
                            // reports as outside range is neither changed nor saved.
                            if (actionsFactory.getSheetView().isMergedCell(address)
                                    && !range.isSingleCell()) {
                                if (!actionsFactory.getSheetController().isCellInRange(address, range)) {
                                    // This cell is part of a merge. Skipping its
                                    // alignment.
                                    continue;
                                }
                            }

                            if (sheetCell.getCellStyle() != null) {
                                savedCellAlignments.put(address, new Pair<Short, Short>(sheetCell
                                        .getCellStyle().getHorizontalAlign(), sheetCell.getCellStyle().getVerticalAlign()));
                            } else {
                                // A cell with no style is saved with the pair (1, 2), the same
                                // fallback pair undo uses.
                                savedCellAlignments.put(address,
                                        new Pair<Short, Short>((short) 1, (short) 2));
                            }
                            sheetCell.setAlignment(horizontalAlign, verticalAlign);
                            actionsFactory.getSheetView().invalidateCell(address);
                        } else {
                            // No cell object: remember the default alignment.
                            savedCellAlignments.put(address,
                                    new Pair<Short, Short>((short) 1, (short) 2));
                        }
                    }
                }
            }
        }

        // aligning the row formats of the selection
        savedRowAlignments = new HashMap<Integer, Pair<Short, Short>>();
        // The same workbook object serves both for the row store below and for the format calls in
        // the loop.
        org.apache.poi.ssf.p styleManager = actionsFactory.getSelection().getWorkbook();

        org.apache.poi.ssf.o rowStore = styleManager.a(sheetIndex);

        int startIndex = range.a();
        int endIndex = range.c();
        // For example, rows 3 to 5 give three passes. If row 4 does not exist, it is created and
        // saved as (1, 2), while rows 3 and 5 save their format's current alignment. Every index
        // in the range has a row afterwards.
        for (int i = startIndex; i <= endIndex; i++) {

            // Set the range of rows which are getting affected
            actionsFactory.getSelection().removeCellsInRow(i);
            org.apache.poi.ssf.m row = rowStore.b(i);
            boolean existing = (row != null);

            if (!existing) {
                row = rowStore.createRow(i);
            }
            org.apache.poi.ssf.d oldFormat = row.a();
            Pair<Short, Short> pair = new Pair<Short, Short>((short) 1,
                (short) 2);
            // A newly created row, or a row with no format, is recorded with the default pair (1,
            // 2).
            if (existing && oldFormat != null) {
                pair = new Pair<Short, Short>(oldFormat.getHorizontalAlign(), oldFormat.getVerticalAlign());
            }
            // Save the old alignment of the row.
            savedRowAlignments.put(i, pair);
            // set the alignment.
            org.apache.poi.ssf.d newFormat = styleManager.a(oldFormat);

            // b receives the horizontal value and c the vertical one. If no format comes back, the
            // row keeps its old format even though its pair has already been saved.
            if (newFormat != null) {
                newFormat.b(horizontalAlign);
                newFormat.c(verticalAlign);

                row.d(styleManager.a(newFormat));
            }
        }
        if (sheetIndex != actionsFactory.getSelection().getSheetIndex()) {
            // Another sheet is selected: hand the undo recording to a listener,
            // else just record undo.
            actionsFactory.getQuicksheet().addRefreshListener(new RowAlignmentFinishListener(this));
        } else {
            recordUndo();
        }
        // Posted after either branch, for the whole range.
        actionsFactory.postDeferredUpdate(range, range.g());
        return true;
    }

    /**
     * Uses mode 2 with this action's own alignments and no saved map.
     */
    @Override
    public String getUndoDescription(Resources resources) {
        // Send new and old alignment pairs considering the new as the current being sent from
        // revert action.
        return AccessibilityAnnouncer.describeAlignment(
                2, this.horizontalAlign, this.verticalAlign, null,
                resources, actionsFactory.getSelection().getActiveCellData(), AccessibilityAnnouncer
                    .describeRowRange(range.a(), range.c(), resources));
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean undo() {
        // done is set to false first, as in redo.
        done = false;
        // revert the alignments for all selection.
        org.apache.poi.ssf.o subRs = actionsFactory.getSelection().getWorkbook()
            .a(sheetIndex);
        int startRowIndex = range.a();
        int endRowIndex = range.c();
        if (subRs != null) {
            Iterator<org.apache.poi.ssf.m> rowsIt = subRs.a();
            while (rowsIt.hasNext()) {
                org.apache.poi.ssf.m row = rowsIt.next();
                // Unlike redo there is no early stop, so every row of the sheet is visited and
                // rows outside the range are skipped one by one.
                if (row.f_() < startRowIndex || row.f_() > endRowIndex) {
                    continue;
                }
                for (Iterator<org.apache.poi.ssf.b> cellIt = row.cellIterator(); cellIt.hasNext();) {
                    org.apache.poi.ssf.b cell = cellIt.next();
                    int rowIndex = row.f_();

                    // Built from the row index and the cell's column, so it matches the key redo
                    // stored for the same cell.
                    org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(rowIndex, cell.d(), sheetIndex);

                    // set the default value.
                    Pair<Short, Short> pair = new Pair<Short, Short>((short) 1, (short) 2);
                    // if the saved cellAlignments contains value inside it use those alignments.
                    if (savedCellAlignments.containsKey(address)) {
                        // Lookup order is the cell's saved pair, then its row's saved pair, then
                        // (1, 2). A cell added after redo therefore takes its row's old alignment.
                        pair = savedCellAlignments.get(address);
                    } else {
                        // Check for saved row alignments if there is no saved cell alignment.
                        rowIndex = row.f_();
                        Pair<Short, Short> tempPair = savedRowAlignments.get(rowIndex);
                        if (tempPair != null) {
                            pair = tempPair;
                        }
                    }

                    // apply those alignments.
                    SheetCell sheetCell = actionsFactory.getSelection().getCell(
                            address, true, sheetIndex);
                    // The same merge check as in redo, so a cell redo skipped is skipped here too.
                    if (actionsFactory.getSheetView().isMergedCell(address)
                            && !range.isSingleCell()) {
                        if (!actionsFactory.getSheetController().isCellInRange(address, range)) {
                            // This cell is part of a merge. Skipping its
                            // alignment.
                            continue;
                        }
                    }
                    sheetCell.setAlignment(pair.first, pair.second);

                    actionsFactory.getSheetView().invalidateCell(address);
                }
            }
        }

        // restoring the row formats of the selection
        org.apache.poi.ssf.p styleManager = actionsFactory.getSelection().getWorkbook();

        // Rows are restored on the action's sheet, through sheetIndex as in redo.
        org.apache.poi.ssf.o rowStore = styleManager.a(sheetIndex);
        // The same row bounds as redo. Missing rows are created here too.
        int startIndex = range.a();
        int endIndex = range.c();
        for (int i = startIndex; i <= endIndex; i++) {
            actionsFactory.getSelection().removeCellsInRow(i);
            org.apache.poi.ssf.m row = rowStore.b(i);
            boolean existing = (row != null);

            if (!existing) {
                row = rowStore.createRow(i);
            }
            // Works on a format made from the row's current one and writes it back only when redo
            // saved a pair for that index. Otherwise the row keeps its current format.
            org.apache.poi.ssf.d oldFormat = styleManager.a(row.a());

            // set the alignment.
            if (oldFormat != null) {
                Pair<Short, Short> pair = savedRowAlignments.get(Integer.valueOf(i));
                if (pair != null) {
                    oldFormat.b(pair.first);
                    oldFormat.c(pair.second);
                    row.d(styleManager.a(oldFormat));
                }
            }
        }
        // Posted only after both the cell pass and the row pass are done.
        actionsFactory.getSheetController().post(new RowAlignmentApplyRunnable(this));
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equal only when the superclass check passes, the classes are the same and both
        // alignments match. The saved maps are ignored.
        if (super.equals(obj) && getClass() == obj.getClass()) {
            RowAlignmentAction other = (RowAlignmentAction) obj;
            if (horizontalAlign != other.horizontalAlign) {
                return false;
            }
            if (verticalAlign != other.verticalAlign) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the superclass hash and mixes in both alignments with prime 31, matching the
        // fields equals compares.
        int result = super.hashCode();
        result = prime * result + horizontalAlign;
        result = prime * result + verticalAlign;
        return result;
    }
}
