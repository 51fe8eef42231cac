/*
 * Applies one fill color to a span of columns as an undoable, JSON-serializable action. redo
 * records each column's fill as an Android color int in rowFillColors and calls the inherited
 * applyFormatToRange. It then records each existing cell's background color in cellFillColors
 * while passing the new color to setBorderWidth, and writes the ARGB parts of newFillColor into
 * each column format. undo gives each cell its recorded color, or else its column's, then writes
 * the recorded column colors back. Only newFillColor and the superclass fields go through JSON, so
 * the undo maps exist only after redo has run on this instance.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;
import android.graphics.Color;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnsFillAction extends BasicRowColumnFormatAction
{
    /** Fill color **/
    private int newFillColor;
    
    /** HashMap used for undo of column fill **/
    private transient HashMap<Integer, Integer> rowFillColors;
    
    /** HashMap used for undo of cell fill **/
    private transient HashMap<org.apache.poi.ss.util.a, Integer> cellFillColors;
    
    /** Default constructor **/
    public ColumnsFillAction()
    {
        // Rebuild-from-JSON path: sets the factory and an empty column map, while cellFillColors
        // stays null until redo.
        this.actionsFactory = ActionsFactory.getInstance();
        rowFillColors = new HashMap<Integer, Integer>();
    }
    
    /**
     * ColumnsFill Action constructor
     * 
     * @param actionsFactory - Actions factory instance
     * @param newFillColor - fill color
     */
    public ColumnsFillAction(ActionsFactory actionsFactory, int newFillColor)
    {
        // Range and sheet come from the selection at construction time, so later selection changes
        // do not move the action.
        super(actionsFactory, actionsFactory.getSelection().getSelection(),
                actionsFactory.getSelection().getSheetIndex());
        
        this.newFillColor = newFillColor;
        this.newFillColor = newFillColor;
        
        rowFillColors = new HashMap<Integer, Integer>();
    }
    
    @Override
    public String getDescription(Resources r)
    {
        // Kind 1 description using the cell colors recorded by the latest redo.
        return AccessibilityAnnouncer
                .describeFillColor(1,
                        newFillColor, cellFillColors, AccessibilityAnnouncer
                                .describeColumnRange(range.b(),
                                        range.f(), r), r);
    }
    
    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = super.toJson();
        
        json.put("actionId", this.getClass().getCanonicalName());
        // Stored as a plain int with alpha included, and read back with getInt.
        json.put("newFillColor", newFillColor);
        
        return json;
    }
    
    @Override
    public void fromJson(JSONObject json) throws JSONException
    {
        if (json != null) {
            
            super.fromJson(json);
            if (json.has("newFillColor")) {
                this.newFillColor = json.getInt("newFillColor");
            }
            
            // Any column colors from an earlier redo are dropped here, so undo needs a redo on
            // this instance after fromJson.
            rowFillColors = new HashMap<Integer, Integer>();
        }
    }
    
    @Override
    public boolean redo()
    {
        done = false;
        // oldFill is reset for each column, so a column without a format or fill is saved as 0.
        Integer oldFill = 0;
        
        int startColumn = range.b();
        int endColumn = range.f();
        
        org.apache.poi.ssf.p fontKey = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rowStore = fontKey.a(sheetIndex);
        
        for (int columnIter = startColumn; columnIter <= endColumn; ++columnIter) {
            org.apache.poi.ssf.d cellFormat = rowStore.a(columnIter);
            oldFill = 0;
            
            if (cellFormat != null) {
                if (cellFormat.getFillColor() != null) {
                    short[] rgb = cellFormat.getFillColor().a();
                    // An auto fill is saved as 0, the same as no fill, so undo cannot tell the two
                    // apart.
                    if (cellFormat.getFillColor().isAuto()) {
                        oldFill = 0;
                    }
                    else {
                        // Color.rgb always sets alpha to 255: RGB parts 255, 0, 0 give 0xFFFF0000,
                        // so a recorded non-auto color is opaque.
                        oldFill = Integer.valueOf(Color.rgb(rgb[0], rgb[1],
                                rgb[2]));
                    }
                }
            }
            // Every column of the range gets an entry, which the unboxing in undo relies on.
            rowFillColors.put(columnIter, oldFill);
        }
        
        // Called only after all column colors are recorded, so they show the state before this
        // action.
        applyFormatToRange();
        
        cellFillColors = new HashMap<org.apache.poi.ss.util.a, Integer>();
        // The sheet is fetched again after applyFormatToRange, and every stored row is scanned
        // without a row filter.
        org.apache.poi.ssf.o rowstore = actionsFactory.getSelection().getWorkbook()
                .a(sheetIndex);
        startColumn = range.b();
        endColumn = range.f();
        
        if (rowstore != null) {
            for (Iterator rows = rowstore.a(); rows.hasNext();) {
                org.apache.poi.ssf.m row = (org.apache.poi.ssf.m) rows.next();
                if (row == null)
                    continue;
                for (Iterator cells = row.cellIterator(); cells.hasNext();) {
                    org.apache.poi.ssf.b cellData = (org.apache.poi.ssf.b) cells.next();
                    if (cellData.d() >= startColumn
                            && cellData.d() <= endColumn) {
                        
                        org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row.f_(),
                                cellData.d(),sheetIndex);
                        
                        SheetCell sheetCell = actionsFactory.getSelection()
                                .getCell(address, false, sheetIndex);
                        
                        // A merged cell in a partial range that isCellInRange reports as false is
                        // skipped and not recorded, so undo uses the column color for it.
                        if (actionsFactory.getSheetView().isMergedCell(address) && !range.isWholeSheet()) {
                            if (!actionsFactory.getSheetController().isCellInRange(address,
                                    range)) {
                                continue;
                            }
                        }
                        
                        // A null SheetCell is skipped and not recorded.
                        if (sheetCell != null) {
                            
                            // A SheetCell with no underlying cell is recorded as 0 but still gets
                            // the new color below.
                            if (sheetCell.getCell() != null) {
                                Integer fill = sheetCell.getBackgroundColor();
                                cellFillColors.put(address, fill);
                            }
                            else { // default
                                cellFillColors.put(address, 0);
                            }
                            
                            // setBorderWidth receives the color int; the old value is stored above
                            // before this call.
                            sheetCell.setBorderWidth(newFillColor);
                            actionsFactory.getSheetView().invalidateCell(address);
                        }
                    }
                }
            }
        }
        
        // The color is split with Android Color helpers, so 0x8000FF00 gives a = 128, r = 0, g =
        // 255, b = 0.
        int a = Color.alpha(newFillColor);
        int r = Color.red(newFillColor);
        int g = Color.green(newFillColor);
        int b = Color.blue(newFillColor);
        for (int columnIter = startColumn; columnIter <= endColumn; ++columnIter) {
            actionsFactory.getSelection().removeCellsInColumn(columnIter);
            
            org.apache.poi.ssf.d cellFormat = fontKey.a(rowStore
                    .a(columnIter));
            if (cellFormat != null) {
                // The object from fontKey.a(rowStore.a(column)) gets the four parts through
                // a(fontKey, a, r, g, b) and is written back with rowStore.g; a null result leaves
                // that column unchanged.
                cellFormat.a(fontKey, a, r, g, b);
                rowStore.g(columnIter,
                        fontKey.a(cellFormat));
            }
        }
        
        // Posts the undo task once cells and columns are updated.
        actionsFactory.getSheetController().post(new ColumnsFillUndoTask(this));
        return true;
    }
    
    @Override
    public String getUndoDescription(Resources r)
    {
        return AccessibilityAnnouncer
                .describeFillColor(2, newFillColor,
                        null, AccessibilityAnnouncer.describeColumnRange(
                                range.b(), range.f(), r), r);
    }
    
    @Override
    public boolean undo()
    {
        // undo relies on rowFillColors and cellFillColors from redo on this same instance.
        done = false;
        
        org.apache.poi.ssf.o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        
        int startColumn = range.b();
        int endColumn = range.f();
        
        if (rowStore != null) {
            for (Iterator rows = rowStore.a(); rows.hasNext();) {
                
                org.apache.poi.ssf.m row = (org.apache.poi.ssf.m) rows.next();
                if (row == null)
                    continue;
                for (Iterator cells = row.cellIterator(); cells.hasNext();) {
                    org.apache.poi.ssf.b cellData = (org.apache.poi.ssf.b) cells.next();
                    // The address is built for every stored cell, before the column test.
                    org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row.f_(), cellData
                            .d(),sheetIndex);
                    
                    if (cellData.d() >= startColumn
                            && cellData.d() <= endColumn) {
                        
                        // Example: cell (4, 2) recorded as 0xFF00FF00 gets that color; without its
                        // own entry it gets column 2's recorded color, and 0 if the column has
                        // none.
                        int cellFill = 0;
                        if (cellFillColors.containsKey(address)) {
                            cellFill = cellFillColors.get(address);
                        }
                        else {
                            int column = cellData.d();
                            Integer rowFill = rowFillColors.get(column);
                            
                            cellFill = (rowFill != null) ? rowFill : 0;
                        }
                        
                        SheetCell sheetCell = actionsFactory.getSelection()
                                .getCell(address, false, sheetIndex);
                        
                        // The color is chosen before the merged-cell test; a skipped cell keeps
                        // its current fill.
                        if (actionsFactory.getSheetView().isMergedCell(address) && !range.isWholeSheet()) {
                            if (!actionsFactory.getSheetController().isCellInRange(address,
                                    range)) {
                                continue;
                            }
                        }
                        sheetCell.setBorderWidth(cellFill);
                        actionsFactory.getSheetView().invalidateCell(address);
                    }
                }
            }
        }
        org.apache.poi.ssf.p fontKey = actionsFactory.getSelection().getWorkbook();
        rowStore = fontKey.a(sheetIndex);
        startColumn = range.b();
        endColumn = range.f();
        // Second phase: each column of the range is redrawn and, where its format lookup is
        // non-null, given back its recorded color.
        for (int columnIter = startColumn; columnIter <= endColumn; ++columnIter) {
            actionsFactory.getSelection().removeCellsInColumn(columnIter);
            actionsFactory.getSheetView().invalidateColumn(columnIter);
            org.apache.poi.ssf.d cellFormat = fontKey.a(rowStore
                    .a(columnIter));
            
            if (cellFormat != null) {
                // A column recorded as 0 yields a = r = g = b = 0 below.
                int oldColor = rowFillColors.get(new Integer(columnIter));
                int a = Color.alpha(oldColor);
                int r = Color.red(oldColor);
                int g = Color.green(oldColor);
                int b = Color.blue(oldColor);
                cellFormat.a(fontKey, a, r, g, b);
                rowStore.g(columnIter, fontKey.a(cellFormat));
            }
        }
        
        // removeCellsInColumns is called once over the whole span after the per-column loop.
        actionsFactory.getSelection().removeCellsInColumns(startColumn, endColumn);
        
        // Posts FillCompletionTask, while redo posts ColumnsFillUndoTask.
        actionsFactory.getSheetController().post(new FillCompletionTask(this));
        
        return true;
    }
    
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        
        // Equal when superclass equality holds, the classes match exactly and newFillColor is the
        // same; the recorded maps play no part.
        return super.equals(obj) && (getClass() == obj.getClass())
                && (newFillColor == ((ColumnsFillAction) obj).newFillColor)
                && super.equals(obj);
    }
    
    /**
     * {@inheritDoc}
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // The color int feeds the hash directly, matching the field compared in equals.
        result = prime * result + newFillColor;
        
        return result;
    }
}
