/*
 * Applies one text-wrap flag to a span of columns as an undoable, JSON-serializable action. redo
 * first saves each column's current wrap flag in rowWrapStates and then calls the inherited
 * applyFormatToRange. Next, applyWrapToCells saves every existing cell's effective flag in
 * cellWrapStates while setting newWrap on it, and redo finally writes newWrap into each column's
 * format. undo walks the same cells, giving each its saved flag or else its column's saved flag,
 * then puts the saved flags back on the column formats. Both maps are transient and exist only
 * after redo has run on this instance; toJson and fromJson carry only newWrap and the superclass
 * fields.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnWrapAction extends BasicRowColumnFormatAction
{
    /**
     * The flag that redo sets on cells and column formats; undo does not negate it but restores
     * the recorded flags instead.
     */
    private boolean newWrap;
    
    /**
     * Keyed by column index, not row: each column from range.b() to range.f() maps to the flag its
     * format had before redo, or false when the column had no format.
     */
    private transient HashMap<Integer, Boolean> rowWrapStates;
    /**
     * Flag per cell address, taken from the cell's effective style just before redo changed it;
     * undo prefers this over the column entry.
     */
    private transient HashMap<org.apache.poi.ss.util.a, Boolean> cellWrapStates;
    
    /**
     * Used when the action is rebuilt from JSON: only the factory is set here, so range,
     * sheetIndex and newWrap must come from fromJson before redo.
     */
    public ColumnWrapAction()
    {
        this.actionsFactory = ActionsFactory.getInstance();
    }
    
    public ColumnWrapAction(ActionsFactory factory, boolean newWrap)
    {
        // The target range and sheet are fixed at construction from the current selection and the
        // workbook's active sheet index, so later selection changes do not move the action.
        super(factory, factory.getSelection().getSelection(), factory.getSelection().getWorkbook().getActiveSheetIndex());
        
        this.newWrap = newWrap;
    }
    
    /**
     * Walks every stored row of the sheet with no row filter and handles each cell whose column
     * lies in range.b()..range.f(), so a column span affects all populated rows.
     */
    private void applyWrapToCells()
    {
        // A new map on each call means a repeated redo records the flags as they stood just before
        // that run.
        cellWrapStates = new HashMap<org.apache.poi.ss.util.a, Boolean>();
        
        org.apache.poi.ssf.o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        
        int startColumn = range.b();
        int endColumn = range.f();
        
        if (rowStore != null) {
            for (Iterator rows = rowStore.a(); rows.hasNext();) {
                org.apache.poi.ssf.m row = (org.apache.poi.ssf.m) rows.next();
                for (Iterator cells = row.cellIterator(); cells.hasNext();) {
                    org.apache.poi.ssf.b cellData = (org.apache.poi.ssf.b) cells.next();
                    // For example, with range.b() = 2 and range.f() = 4, cells in columns 2, 3 and
                    // 4 are handled and a cell in column 5 is passed over.
                    if (cellData.d() >= startColumn && cellData.d() <= endColumn) {
                        
                        org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row.f_(), cellData.d(), sheetIndex);
                        SheetCell sheetCell = actionsFactory.getSelection().getCell(address, true, this.sheetIndex);
                        
                        // A merged cell in a partial range that isCellInRange reports as false is
                        // skipped. It is not recorded either, so undo will fall back to the column
                        // value for it.
                        if (actionsFactory.getSheetView().isMergedCell(address) && !range.isWholeSheet()) {
                            if (!actionsFactory.getSheetController().isCellInRange(address, range)) {
                                continue;
                            }
                        }
                        
                        // A null SheetCell is neither recorded nor changed.
                        if (sheetCell != null) {
                            // A cell without an effective style is saved as not wrapped, so undo
                            // switches wrap off for it.
                            if (sheetCell.getEffectiveStyle() != null) {
                                org.apache.poi.ssf.d cellFormat = sheetCell.getEffectiveStyle();
                                if (cellFormat != null) {
                                    cellWrapStates.put(address, cellFormat.isWrapText());
                                }
                                else {
                                    cellWrapStates.put(address, false);
                                }
                            }
                            else {
                                cellWrapStates.put(address, false);
                            }
                            // The old flag is stored above before setWrapText, so the map holds
                            // the value from before the change.
                            sheetCell.setWrapText(actionsFactory.getSelection(),
                                    newWrap);
                            actionsFactory.getSheetView().invalidateCell(address);
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public String getDescription(Resources r)
    {
        // Uses kind 1 with the per-cell flags from the latest redo; the range text covers the
        // columns from range.b() to range.f().
        return AccessibilityAnnouncer
                .describeTextWrap(1,
                        cellWrapStates, AccessibilityAnnouncer
                                .describeColumnRange(range.b(),
                                        range.f(), r), r, newWrap);
    }
    
    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = super.toJson();
        
        // The canonical class name is stored under actionId next to the superclass fields, and
        // newWrap is the only field this class adds.
        json.put("actionId", this.getClass().getCanonicalName());
        json.put("newWrap", newWrap);
        
        return json;
    }
    
    @Override
    public void fromJson(JSONObject json) throws JSONException
    {
        // A null object leaves the action unchanged; a missing newWrap key keeps the current
        // value, which is false on a fresh instance.
        if (json != null) {
            
            super.fromJson(json);
            
            if (json.has("newWrap")) {
                this.newWrap = json.getBoolean("newWrap");
            }
        }
    }
    
    @Override
    public boolean redo()
    {
        // done is cleared first and this method does not set it again.
        done = false;
        
        rowWrapStates = new HashMap<Integer, Boolean>();
        Boolean oldWrap = false;
        
        int startColumn = range.b();
        int endColumn = range.f();
        
        org.apache.poi.ssf.p fontKey = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rowStore = fontKey.a(sheetIndex);
        
        for (int columnIter = startColumn; columnIter <= endColumn; ++columnIter) {
            // Reset for each column, so a column whose format lookup gives null is recorded as
            // false instead of inheriting the previous column's value.
            oldWrap = false;
            org.apache.poi.ssf.d cellFormat = rowStore.a(columnIter);
            if (cellFormat != null) {
                oldWrap = cellFormat.isWrapText();
            }
            rowWrapStates.put(columnIter, oldWrap);
        }
        
        // Order matters: column flags are captured before applyFormatToRange and applyWrapToCells
        // change anything, and cells are recorded before the loop below rewrites the column
        // formats.
        applyFormatToRange();
        applyWrapToCells();
        
        for (int columnIter = startColumn; columnIter <= endColumn; ++columnIter) {
            actionsFactory.getSelection().removeCellsInColumn(columnIter);
            
            // For each column the object from fontKey.a(rowStore.a(column)) receives newWrap
            // through a(newWrap) and is stored back with rowStore.g; a column where this gives
            // null keeps its format.
            org.apache.poi.ssf.d cellFormat = fontKey.a(rowStore
                    .a(columnIter));
            
            if (cellFormat != null) {
                cellFormat.a(newWrap);
                rowStore.g(columnIter,
                        fontKey.a(cellFormat));
            }
        }
        
        // The undo task is posted after all changes; every path that reaches here returns true.
        actionsFactory.getSheetController().post(new ColumnWrapUndoTask(this));
        
        return true;
    }
    
    @Override
    public String getUndoDescription(Resources r)
    {
        return AccessibilityAnnouncer
                .describeTextWrap(2, null,
                        AccessibilityAnnouncer.describeColumnRange(
                                range.b(), range.f(),
                                r), r, newWrap);
    }
    
    @Override
    public boolean undo()
    {
        // undo reads rowWrapStates and cellWrapStates filled by redo, so redo must have run on
        // this instance first.
        done = false;
        
        Boolean cellWrap = false;
        Boolean rowWrap = false;
        
        org.apache.poi.ssf.o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        
        // Rows outside the range's row bounds are skipped. Inside them, only cells whose column
        // lies inside the range are visited.
        int startRow = range.a();
        int endRow = range.c();
        
        if (rowStore != null) {
            
            for (Iterator rows = rowStore.a(); rows.hasNext();) {
                org.apache.poi.ssf.m row = (org.apache.poi.ssf.m) rows.next();
                if (row.f_() < startRow || row.f_() > endRow) {
                    continue;
                }
                for (Iterator cells = row.cellIterator(); cells.hasNext();) {
                    org.apache.poi.ssf.b cellData = (org.apache.poi.ssf.b) cells.next();
                    if (cellData.d() < range.b() || cellData.d() > range.f()) {
                        continue;
                    }
                    org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row.f_(), cellData
                            .d(), sheetIndex);
                    cellWrap = false;
                    // A cell's own saved flag wins. Otherwise its column's saved flag is used.
                    if (cellWrapStates.containsKey(address)) {
                        cellWrap = cellWrapStates.get(address);
                    }
                    else {
                        // Example: if column 3 was saved as true and cell (7, 3) has no entry of
                        // its own, it gets true; a column with no entry gives false.
                        rowWrap = rowWrapStates.get(cellData.d());
                        if (rowWrap == null) {
                            rowWrap = false;
                        }
                        cellWrap = rowWrap;
                    }
                    SheetCell sheetCell = actionsFactory.getSelection()
                            .getCell(address, true, this.sheetIndex);
                    
                    // The flag is chosen before the merged-cell test, and a skipped cell keeps its
                    // current state.
                    if (actionsFactory.getSheetView().isMergedCell(address) && !range.isWholeSheet()) {
                        if (!actionsFactory.getSheetController().isCellInRange(address, range)) {
                            continue;
                        }
                    }
                    
                    sheetCell.setWrapText(actionsFactory.getSelection(),
                            cellWrap);
                    actionsFactory.getSheetView().invalidateCell(address);
                }
            }
        }
        
        // The second phase restores the column formats saved by redo.
        rowWrap = false;
        org.apache.poi.ssf.p fontKey = actionsFactory.getSelection().getWorkbook();
        rowStore = fontKey.a(sheetIndex);
        
        // startRow and endRow are reused to hold range.b() and range.f(), so the loop below runs
        // over columns, matching the keys in rowWrapStates.
        startRow = range.b();
        endRow = range.f();
        
        for (int columnIter = startRow; columnIter <= endRow; ++columnIter) {
            actionsFactory.getSelection().removeCellsInColumn(columnIter);
            
            // Each column is redrawn whether or not its format changes.
            actionsFactory.getSheetView().invalidateColumn(columnIter);
            org.apache.poi.ssf.d cellFormat = fontKey.a(rowStore
                    .a(columnIter));
            if (cellFormat != null) {
                // Only columns with a non-null format and a saved entry are written back; the
                // others keep their current format.
                rowWrap = rowWrapStates.get(columnIter);
                if (rowWrap != null) {
                    cellFormat.a(rowWrap);
                    rowStore.g(columnIter,
                            fontKey.a(cellFormat));
                }
            }
        }
        // After the per-column loop, removeCellsInColumns is called once over the whole column
        // span.
        actionsFactory.getSelection().removeCellsInColumns(startRow, endRow);
        
        // Posts the redo task, the counterpart of the undo task posted by redo.
        actionsFactory.getSheetController().post(new ColumnWrapRedoTask(this));
        
        return true;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        
        // Two actions are equal when superclass equality holds, the classes match exactly and
        // newWrap is the same; the saved flag maps play no part.
        return super.equals(obj) && (getClass() == obj.getClass())
                && (newWrap == ((ColumnWrapAction) obj).newWrap)
                && super.equals(obj);
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so actions equal
        // by newWrap hash the same.
        result = prime * result + (newWrap ? 1231 : 1237);
        
        return result;
    }
}
