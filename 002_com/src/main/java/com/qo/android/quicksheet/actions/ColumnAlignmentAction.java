/*
 * Sets horizontal and vertical alignment on whole columns as an undoable, redoable action built on
 * BasicRowColumnFormatAction, which supplies range, sheetIndex, done and the base JSON fields.
 * redo records each column format's alignment in originalAlignments and calls applyFormatToRange.
 * captureCellAlignments then saves and overwrites the alignment of each stored cell in those
 * columns; finally redo writes the new alignment into each column format and posts a
 * ColumnAlignmentUndoTask. undo restores the saved cell alignments, falling back to the column's
 * saved pair, then the column formats, and posts the redo task, so redo must run first to fill
 * both maps.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;
import android.util.Pair;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnAlignmentAction extends BasicRowColumnFormatAction
{
    private short  horizontalAlign;
    private short  verticalAlign;

    /**
     * Alignment pair of each column's format before redo, keyed by column index; (1, 2) where
     * rowStore.a(i) returned null.
     */
    private transient HashMap<Integer, Pair<Short, Short>>   originalAlignments;
    /**
     * Effective (horizontal, vertical) pair of each stored cell before redo, keyed by location.
     */
    private transient HashMap<org.apache.poi.ss.util.a, Pair<Short, Short>> cellAlignments;

    public ColumnAlignmentAction()
    {
        super();
        this.actionsFactory = ActionsFactory.getInstance();
    }

    public ColumnAlignmentAction(ActionsFactory actionsFactory, short horizontalAlign, short verticalAlign)
    {
        super(actionsFactory, actionsFactory.getSelection().getSelection(),
                actionsFactory.getSelection().getWorkbook().getActiveSheetIndex());
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
    }

    /**
     * Records and applies in one pass. For each stored cell, in every row, whose column lies in
     * firstCol..lastCol, it saves the current pair, or (1, 2) without an effective style, then
     * sets the new alignment and invalidates the cell. Merged cells are skipped unless the range
     * is a single cell or isCellInRange holds.
     */
    private void captureCellAlignments()
    {
        cellAlignments = new HashMap<org.apache.poi.ss.util.a, Pair<Short, Short>>();
        org.apache.poi.ssf.o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        int firstCol = range.b();
        int lastCol = range.f();

        if(rowStore != null)
        {
            Iterator iterator = rowStore.a();
            while(iterator.hasNext())
            {
                org.apache.poi.ssf.m row = (org.apache.poi.ssf.m) iterator.next();
                Iterator cellIterator = row.cellIterator();
                while(cellIterator.hasNext())
                {
                    org.apache.poi.ssf.b data = (org.apache.poi.ssf.b) cellIterator.next();
                    if(data.d() < firstCol || data.d() > lastCol)
                        continue;
                    org.apache.poi.ss.util.a cellRef = new org.apache.poi.ss.util.a(row.f_(), data.d(), sheetIndex);
                    SheetCell cell = actionsFactory.getSelection().getCell(cellRef, false, sheetIndex);
                    // Same merged-cell test as in undo, so the cells saved here and the cells
                    // restored there match.
                    if(actionsFactory.getSheetView().isMergedCell(cellRef) && !range.isSingleCell() && !actionsFactory.getSheetController().isCellInRange(cellRef, range))
                        continue;
                    if(cell == null)
                        continue;
                    if(cell.getEffectiveStyle() != null)
                    {
                        org.apache.poi.ssf.d format = cell.getEffectiveStyle();
                        if(format != null)
                        {
                            Pair<Short, Short> alignments = new Pair<Short, Short>(format.getHorizontalAlign(), format.getVerticalAlign());
                            cellAlignments.put(cellRef, alignments);
                        }
                        else
                        {
                            Pair<Short, Short> alignments = new Pair<Short, Short>((short) 1, (short) 2);
                            cellAlignments.put(cellRef, alignments);
                        }
                    }
                    else
                    {
                        Pair<Short, Short> alignments = new Pair<Short, Short>((short) 1, (short) 2);
                        cellAlignments.put(cellRef, alignments);
                    }
                    cell.setAlignment(horizontalAlign, verticalAlign);
                    actionsFactory.getSheetView().invalidateCell(cellRef);
                }
            }
        }
    }

    @Override
    public String getDescription(Resources res)
    {
        // cellAlignments is still null before redo, and the range is described only by its column
        // bounds b() and f().
        return AccessibilityAnnouncer.describeAlignment(1, horizontalAlign, verticalAlign, cellAlignments, res, 
                actionsFactory.getSelection().getActiveCellData(),
                AccessibilityAnnouncer.describeColumnRange(range.b(), range.f(), res));
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        // Starts from the fields super.toJson writes and replaces actionId with this class's name.
        JSONObject object = super.toJson();
        object.put("actionId", this.getClass().getCanonicalName());
        object.put("horizontalAlign", horizontalAlign);
        object.put("verticalAlign", verticalAlign);
        return object;
    }

    @Override
    public void fromJson(JSONObject actionObject) throws JSONException
    {
        if(actionObject != null)
        {
            super.fromJson(actionObject);
            if(actionObject.has("horizontalAlign"))
            {
                // Stored as ints in JSON and narrowed back to short; a missing key keeps the
                // current value.
                horizontalAlign = (short) actionObject.getInt("horizontalAlign");
            }
            if(actionObject.has("verticalAlign"))
            {
                verticalAlign = (short) actionObject.getInt("verticalAlign");
            }
        }
    }

    @Override
    public boolean redo()
    {
        // done is cleared on both redo and undo.
        done = false;

        /* Remember the old values */
        originalAlignments = new HashMap<Integer, Pair<Short, Short>>();

        int firstCol = range.b();
        int lastCol = range.f();

        final org.apache.poi.ssf.p fontKey = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rowStore = fontKey.a(sheetIndex);

        // One entry per column, e.g. columns 2 to 4 give three entries.
        for(int i = firstCol; i <= lastCol; i++)
        {
            Pair<Short, Short> impl = new Pair<Short, Short>((short) 1, (short) 2);
            org.apache.poi.ssf.d format = rowStore.a(i);
            if(format != null)
            {
                impl = new Pair<Short, Short>(format.getHorizontalAlign(), format.getVerticalAlign());
            }
            originalAlignments.put(( Integer.valueOf(i)), impl);
        }

        // The column snapshot is taken first; captureCellAlignments then changes cells, and the
        // loop below changes the column formats.
        applyFormatToRange();
        captureCellAlignments();
        for(int i = firstCol; i <= lastCol; i++)
        {
            // For each column, the format from fontKey.a(rowStore.a(i)) gets horizontalAlign
            // through b and verticalAlign through c, goes through fontKey.a again and is stored
            // with rowStore.g(i, ...). A column where the first lookup yields null is left as it
            // is.
            actionsFactory.getSelection().removeCellsInColumn(i);

            org.apache.poi.ssf.d format = fontKey.a(rowStore.a(i));

            if(format != null)
            {
                format.b(horizontalAlign);
                format.c(verticalAlign);
                format = fontKey.a(format);
                rowStore.g(i, format);
            }
        }

        actionsFactory.getSheetController().post(new ColumnAlignmentUndoTask(this));

        return true;
    }

    @Override
    public String getUndoDescription(Resources res)
    {
        return AccessibilityAnnouncer.describeAlignment(2, horizontalAlign, verticalAlign, null, res, 
                actionsFactory.getSelection().getActiveCellData(),
                AccessibilityAnnouncer.describeColumnRange(range.b(), range.f(), res));
    }

    @Override
    public boolean undo()
    {
        done = false;
        org.apache.poi.ssf.o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        int firstRow = range.a();
        int lastRow = range.c();
        if(rowStore != null)
        {
            Iterator iterator = rowStore.a();
            while(iterator.hasNext())
            {
                org.apache.poi.ssf.m row = (org.apache.poi.ssf.m) iterator.next();
                // Unlike captureCellAlignments, which visits every row, this loop restores only
                // rows from firstRow to lastRow.
                if(row.f_() < firstRow || row.f_() > lastRow)
                    continue;
                Iterator cellIterator = row.cellIterator();
                while(cellIterator.hasNext())
                {
                    org.apache.poi.ssf.b data = (org.apache.poi.ssf.b) cellIterator.next();
                    if(data.d() < range.b() || data.d() > range.f())
                        continue;
                    org.apache.poi.ss.util.a cellRef = new org.apache.poi.ss.util.a(row.f_(), data.d(), sheetIndex);
                    // Takes the saved cell pair first, then the column's saved pair, else (1, 2);
                    // e.g. a cell in column 3 that had no saved pair gets originalAlignments for
                    // column 3.
                    Pair<Short, Short> impl = new Pair<Short, Short>((short) 1, (short) 2);
                    if(cellAlignments.containsKey(cellRef))
                    {
                        impl = cellAlignments.get(cellRef);
                    }
                    else
                    {
                        int col = data.d();
                        Pair<Short, Short> implXssf = originalAlignments.get(( Integer.valueOf(col)));
                        if(implXssf != null)
                            impl = implXssf;
                    }
                    SheetCell cell = actionsFactory.getSelection().getCell(cellRef, true, sheetIndex);
                    if(actionsFactory.getSheetView().isMergedCell(cellRef) && !range.isSingleCell() && !actionsFactory.getSheetController().isCellInRange(cellRef, range))
                        continue;
                    cell.setAlignment(impl.first, impl.second);
                    actionsFactory.getSheetView().invalidateCell(cellRef);
                }
            }
        }
        final org.apache.poi.ssf.p fontKey = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rowStoreXssf = fontKey.a(sheetIndex);

        int firstCol = range.b();
        int lastCol = range.f();

        // Column formats get their saved pair back; originalAlignments.get(i) autoboxes i to an
        // Integer, matching the keys redo put.
        for(int i = firstCol; i <= lastCol; i++)
        {
            actionsFactory.getSelection().removeCellsInColumn(i);

            actionsFactory.getSheetView().invalidateColumn(i);

            org.apache.poi.ssf.d format = fontKey.a(rowStoreXssf.a(i));
            if(format != null)
            {
                Pair<Short, Short> impl = originalAlignments.get(i);
                if(impl != null)
                {
                    format.b(impl.first);
                    format.c(impl.second);
                    format = fontKey.a(format);
                    rowStoreXssf.g(i, format);
                }
            }
        }
        // After the per-column loop, removes the cells of the whole column span in one call before
        // posting the redo task.
        actionsFactory.getSelection().removeCellsInColumns(firstCol, lastCol);
        actionsFactory.getSheetController().post(new ColumnAlignmentRedoTask(this));

        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        // Equal only when super.equals holds, the classes match and both alignments are equal.
        if(super.equals(obj) == false)
            return false;
        if(getClass() != obj.getClass())
            return false;
        ColumnAlignmentAction other = (ColumnAlignmentAction) obj;
        if(horizontalAlign != other.horizontalAlign)
            return false;
        if(verticalAlign != other.verticalAlign)
            return false;
        return super.equals(other);
    }

	@Override
	public int hashCode()
	{
		// Builds on the superclass hash, e.g. super hash 7 with alignments 2 and 1 gives 31 * (31
		// * 7 + 2) + 1 = 6790.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + horizontalAlign;
		result = prime * result + verticalAlign;
		return result;
	}

	
    
    

}
