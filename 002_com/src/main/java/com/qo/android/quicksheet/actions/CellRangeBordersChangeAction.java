/*
 * Records a border change on a rectangular cell range as an undoable, redoable action that can
 * round-trip through JSON. redo first snapshots each cell's four current borders into
 * originalBorders through collectBorders, then hands borderInfos to the formatting state for the
 * whole range. undo replays each snapshotted cell's borders one cell at a time and posts a
 * CellRangeBordersUndoTask. toJson and fromJson carry sheetIndex, the range corners and
 * borderInfos but not the snapshot, so originalBorders holds data only after redo has run on this
 * instance.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.BorderColors;
import com.qo.android.quicksheet.BorderStyles;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.actions.util.JSONUtilityClass;
import com.qo.android.quicksheet.dialogs.formatting.BorderSettings;
import com.qo.android.quicksheet.listeners.BordersChangeListener.AFFECTED_BORDERS;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.poi.ss.util.a;
import org.apache.poi.ss.util.b;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRangeBordersChangeAction implements Undoable, Redoable
{
    /**
     * Per-cell snapshot keyed by address; each value holds a LEFT, RIGHT, TOP and BOTTOM
     * BorderSettings. collectBorders fills it, and undo and getUndoDescription read it.
     */
    private transient HashMap<a, HashSet<BorderSettings>> originalBorders;

    /**
     * The borders to apply. fromJson builds it as a LinkedHashSet, so entries keep their JSON
     * array order. It is one of the three fields equals and hashCode use.
     */
    private Set<BorderSettings> borderInfos;

    protected int sheetIndex;

    protected b range;

    /**
     * Set to false at the start of redo and undo. redo sets it true at its end; undo sets it true
     * only on its no-snapshot path.
     */
    protected transient boolean executed = false;
    protected transient ActionsFactory factory;

    public CellRangeBordersChangeAction()
    {
        factory = ActionsFactory.getInstance();
        originalBorders = new HashMap<a, HashSet<BorderSettings>>();
    }

    /**
     * Stores range as a new b instance rather than the caller's reference, while borderInfos keeps
     * the caller's set itself.
     */
    public CellRangeBordersChangeAction(ActionsFactory factory, Set<BorderSettings> borderInfos, b range, int sheetIndex)
    {
        this.factory = factory;
        this.borderInfos = borderInfos;
        this.originalBorders = new HashMap<a, HashSet<BorderSettings>>();
        this.sheetIndex = sheetIndex;
        this.range = new b(range);
    }

    @Override
    public String getUndoDescription( Resources res )
    {
        // Passes the snapshot so the undo text can refer to the previous borders; the range is
        // normalized and clamped before it is described.
        return AccessibilityAnnouncer.describeBorderStyle(1, originalBorders, AccessibilityAnnouncer.describeCellRange(
                factory.getSheetView().clampRange(range.getNormalized()), res), res, borderInfos);
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("actionId", getClass().getCanonicalName());
        json.put("sheetIndex", sheetIndex);
        // The four corner keys map to range.a(), b(), c() and f(); fromJson rebuilds the range
        // from the same keys in the same order.
        json.put("firstRow", range.a());
        json.put("firstCol", range.b());
        json.put("lastRow", range.c());
        json.put("lastCol", range.f());
        Iterator<BorderSettings> it = borderInfos.iterator();
        JSONArray aJson = new JSONArray();
        while (it.hasNext())
        {
            BorderSettings next = it.next();
            JSONObject object = new JSONObject();
            int color = next.getColor();
            object.put("color", color);
            // Stored as the enum ordinal, which fromJson turns back through
            // JSONUtilityClass.affectedBordersFromOrdinal, so reordering AFFECTED_BORDERS changes
            // what saved actions decode to.
            int affected = next.getBorders().ordinal();
            object.put("affectedBorder", affected);
            // getWidth feeds the style key; fromJson passes it back as the second BorderSettings
            // constructor argument, the slot collectBorders fills from BorderStyles.
            int style = next.getWidth();
            object.put("style", style);
            aJson.put(object);
        }
        json.put("borderinfoarray", aJson);
        return json;
    }

    protected void collectBorders()
    {
        // Cleared first so cells captured by an earlier redo do not survive into this snapshot.
        originalBorders.clear();

        int startCol, endCol, startRow, endRow;

        startCol = range.b();
        endCol = range.f();
        startRow = range.a();
        endRow = range.c();

        // Bounds are inclusive, so equal first and last values yield one row or column. If a first
        // bound exceeds its last, the loop runs zero times and the snapshot stays empty.
        for (int r = startRow; r <= endRow; r++)
        {
            for (int c = startCol; c <= endCol; c++)
            {
                a cellAddress = new a(r, c, sheetIndex);
                // A cell for which getCell returns null gets no entry, so undo leaves that address
                // untouched.
                SheetCell cell = factory.getSelection().getCell(cellAddress, true, sheetIndex);
                if (cell != null)
                {
                    // This local set shadows the borderInfos field and holds only this cell's four
                    // sides.
                    HashSet<BorderSettings> borderInfos = new HashSet<BorderSettings>();
                    BorderColors borderColors = cell.getBorderColors();
                    BorderStyles borderStyles = cell.getBorderStyles();

                    BorderSettings leftBorderInfo = new BorderSettings(AFFECTED_BORDERS.LEFT, borderStyles.getLeft(), borderColors.getLeft());
                    BorderSettings rightBorderInfo = new BorderSettings(AFFECTED_BORDERS.RIGHT, borderStyles.getRight(), borderColors.getRight());
                    BorderSettings topBorderInfo = new BorderSettings(AFFECTED_BORDERS.TOP, borderStyles.getTop(), borderColors.getTop());
                    BorderSettings bottomBorderInfo = new BorderSettings(AFFECTED_BORDERS.BOTTOM, borderStyles.getBottom(), borderColors.getBottom());

                    borderInfos.add(leftBorderInfo);
                    borderInfos.add(rightBorderInfo);
                    borderInfos.add(topBorderInfo);
                    borderInfos.add(bottomBorderInfo);

                    // Example: a range spanning rows 2..3 and columns 0..1 yields up to four
                    // entries, each holding four BorderSettings.
                    originalBorders.put(cellAddress, borderInfos);
                }
            }
        }
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException
    {
        if (json == null)
        {
            return;
        }
        // Each of these keys is optional; a missing corner defaults to 0 and a missing sheetIndex
        // keeps the current value.
        if (json.has("sheetIndex"))
        {
            this.sheetIndex = json.getInt("sheetIndex");
        }
        int firstRow = 0;
        if (json.has("firstRow"))
        {
            firstRow = json.getInt("firstRow");
        }
        int firstCol = 0;
        if (json.has("firstCol"))
        {
            firstCol = json.getInt("firstCol");
        }
        int lastRow = 0;
        if (json.has("lastRow"))
        {
            lastRow = json.getInt("lastRow");
        }
        int lastCol =0; 
        if (json.has("lastCol"))
        {
            lastCol = json.getInt("lastCol");
        }
        // getJSONArray throws JSONException when borderinfoarray is absent, unlike the optional
        // keys above, and range is then left unchanged.
        JSONArray jsonArray = json.getJSONArray("borderinfoarray");
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject == null)
            {
                continue;
            }
            int color = 0;
            if (jsonObject.has("color"))
            {
                color = jsonObject.getInt("color");
            }
            int affectedBorders = 0;
            if (jsonObject.has("affectedBorder"))
            {
                affectedBorders = jsonObject.getInt("affectedBorder");
            }
            int style = 0;
            if (jsonObject.has("style"))
            {
                style = jsonObject.getInt("style");
            }
            BorderSettings borderInfo = new BorderSettings(JSONUtilityClass.affectedBordersFromOrdinal(affectedBorders), style, color);
            // Created lazily, so an empty array leaves borderInfos as it was; new entries are
            // appended to any set already present rather than replacing it.
            if (borderInfos == null)
            {
                borderInfos = new LinkedHashSet<BorderSettings>();
            }
            borderInfos.add(borderInfo);
        }
        // Built after the loop and after sheetIndex has been read, so the range carries the parsed
        // sheet index.
        range = new b(firstRow, firstCol, lastRow, lastCol, this.sheetIndex);
    }

    @Override
    public boolean redo()
    {
        executed = false;
        // The snapshot must come before addRangeBorders; otherwise undo would capture and restore
        // the new borders instead of the old ones.
        collectBorders();
        // Without a controller or formatting state, nothing changes on screen, yet the snapshot is
        // still taken and the method still returns true.
        if (factory.getSheetController() != null && factory.getSheetController().getFormattingState() != null)
        {
            factory.getSheetController().getFormattingState().addRangeBorders(borderInfos, range, sheetIndex);
            factory.postDeferredUpdate(range, sheetIndex);
            factory.getSheetController().requestRedraw();
        }
        executed = true;
        return true;
    }

    @Override
    public String getDescription( Resources res )
    {
        // Passes null where the undo description passes the snapshot, so this text is built from
        // the new borders alone.
        return AccessibilityAnnouncer.describeBorderStyle(2,
                null, AccessibilityAnnouncer.describeCellRange(factory.getSheetView().clampRange(range.getNormalized()), res), res, borderInfos);
    }

    @Override
    public boolean undo()
    {
        executed = false;
        // Both constructors create the map, so this branch is taken even when the snapshot is
        // empty. On this path executed stays false when the method returns, and the follow-up task
        // is posted whenever a formatting state exists, even with no cells to restore.
        if (originalBorders != null)
        {
            if (factory.getSheetController() != null && factory.getSheetController().getFormattingState() != null)
            {
                // undo changes to cell borders
                for (Iterator<a> iterator=originalBorders.keySet().iterator(); iterator.hasNext();)
                {
                    a address = iterator.next();
                    // Each cell is restored as its own one-cell range, because cells in the
                    // original range could have had different borders.
                    b range = new b(address.a(), address.b(), sheetIndex);
                    HashSet<BorderSettings> originalBorderForCell = originalBorders.get(address);
                    if (originalBorderForCell != null)
                    {
                        factory.getSheetController().getFormattingState().addRangeBorders(originalBorderForCell, range, sheetIndex);
                    }
                }

                // Now post a follow-up task for this action.
                factory.getSheetController().post(new CellRangeBordersUndoTask(this));
            }
        }
        else
        {
            executed = true;
            return true;
        }

        return true;
    }

    @Override
    public boolean isExecuted()
    {
        return executed;
    }

    /**
     * Compares only borderInfos, sheetIndex and range; the snapshot and the executed flag are
     * ignored, matching hashCode.
     */
    @Override
    public boolean equals( Object obj )
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        CellRangeBordersChangeAction other = (CellRangeBordersChangeAction) obj;
        if (borderInfos == null)
        {
            if (other.borderInfos != null)
            {
                return false;
            }
        }
        else if (!borderInfos.equals(other.borderInfos))
        {
            return false;
        }
        if (sheetIndex != other.sheetIndex)
        {
            return false;
        }
        if (range == null)
        {
            if (other.range != null)
            {
                return false;
            }
        }
        else if (!range.equals(other.range))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Combines the same three fields equals compares, so actions that are equal produce the
        // same hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((borderInfos == null) ? 0 : borderInfos.hashCode());
        result = prime * result + sheetIndex;
        result = prime * result + ((range == null) ? 0 : range.hashCode());
        return result;
    }

}
