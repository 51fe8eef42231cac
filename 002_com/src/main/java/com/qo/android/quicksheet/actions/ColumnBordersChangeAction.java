/*
 * Records, applies and reverts border settings for a span of columns on one sheet, as an undoable
 * action that can also be written to and read from JSON. redo first takes two snapshots: a
 * four-sided set for each existing cell in the columns, and a three-sided set (left, right,
 * horizontal) for each column index. It then hands borderInfos to the selection's border formatter
 * for the whole range. undo replays those snapshots, columns first and cells second. Both paths
 * then invalidate the touched cells, call removeCellsInColumn for each index, and post a selection
 * update and a column repaint to the sheet controller.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;
import android.graphics.Color;

import com.qo.android.quicksheet.actions.util.JSONUtilityClass;
import com.qo.android.quicksheet.dialogs.formatting.BorderSettings;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.listeners.BordersChangeListener.AFFECTED_BORDERS;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnBordersChangeAction extends BasicRowColumnFormatAction
{

    /**
     * The border settings this action applies; toJson writes only this field, fromJson rebuilds
     * it, and equals and hashCode compare it.
     */
    private Set<BorderSettings> borderInfos;

    /**
     * Snapshot keyed by column index i and filled by collectBorders during redo; it is transient
     * and absent from JSON, so undo needs an instance whose redo has already run.
     */
    private transient HashMap<Integer, Set<BorderSettings>> bordersByColumn;

    /**
     * Per-cell snapshot of four sides taken in redo, only for cells whose cellData.a() is
     * non-null; transient like the column map.
     */
    private transient HashMap<org.apache.poi.ss.util.a, Set<BorderSettings>> bordersByCell;

    /**
     * Used in place of a missing format's color array; Color.argb(0, 0, 0, 0) yields 0, the same
     * value used when an existing format returns a null array.
     */
    private static final short[] blankSides = { 0, 0, 0, 0 };

    /**
     * Sets only actionsFactory from the shared instance; borderInfos stays null until fromJson
     * adds entries.
     */
    public ColumnBordersChangeAction()
    {
        actionsFactory = ActionsFactory.getInstance();
    }

    public ColumnBordersChangeAction(ActionsFactory actionsFactory, Set<BorderSettings> borderInfos)
    {
        // Takes the range from the current selection and the sheet from the workbook's active
        // sheet index at construction time.
        super(actionsFactory, actionsFactory.getSelection().getSelection(), actionsFactory.getSelection().getWorkbook().getActiveSheetIndex());
        this.borderInfos = borderInfos;
    }

    private void applyBorders(Set<BorderSettings> borderInfos, org.apache.poi.ss.util.b cra, int sheetIndex)
    {
        // Does nothing when the selection or its border formatter is missing, so redo and undo
        // skip the border write without failing.
        if (actionsFactory.getSelection() != null && actionsFactory.getSelection().getBorderFormatter() != null)
        {
            actionsFactory.getSelection().getBorderFormatter().addRangeBorders(borderInfos, cra, sheetIndex);
        }
    }

    private void collectBorders()
    {
        // A fresh map on each call, so it holds only the indexes of the current range.
        bordersByColumn = new HashMap<Integer, Set<BorderSettings>>();
        org.apache.poi.ssf.o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        int i = range.b();
        int lastX = range.f();

        for (; i <= lastX; i++)
        {
            org.apache.poi.ssf.d format = rowStore.a(i);
            boolean formatExists = format != null;

            int leftColor;
            int rightColor;
            int horizontalColor;
            short[] sides;

            // Each color array is read by Color.argb as alpha, red, green, blue; for example {255,
            // 255, 0, 0} gives 0xFFFF0000.
            sides = formatExists ? format.f() : blankSides;
            leftColor = sides != null ? Color.argb(sides[0], sides[1], sides[2], sides[3]) : 0;

            sides = formatExists ? format.g() : blankSides;
            rightColor = sides != null ? Color.argb(sides[0], sides[1], sides[2], sides[3]) : 0;

            sides = formatExists ? format.h() : blankSides;
            horizontalColor = sides != null ? Color.argb(sides[0], sides[1], sides[2], sides[3]) : 0;

            // Without a format, every style is 0, so such a column records three sides with style
            // 0 and color 0.
            short leftStyle = formatExists ? format.getBorderLeft() : 0;
            short rightStyle = formatExists ? format.getBorderRight() : 0;
            short horizontalStyle = formatExists ? format.i() : 0;

            Set<BorderSettings> bordersSet = new HashSet<BorderSettings>();
            bordersSet.add(new BorderSettings(AFFECTED_BORDERS.LEFT, leftStyle, leftColor));
            bordersSet.add(new BorderSettings(AFFECTED_BORDERS.RIGHT, rightStyle, rightColor));
            bordersSet.add(new BorderSettings(AFFECTED_BORDERS.HORIZONTAL, horizontalStyle, horizontalColor));

            bordersByColumn.put(i, bordersSet);
        }
    }

    private void markBorderCells()
    {
        SheetCell cell;
        org.apache.poi.ssf.o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        Iterator<org.apache.poi.ssf.m> rows;

        org.apache.poi.ss.util.a address;

        // A null row store makes the method a no-op.
        if (rowStore != null)
        {
            int i = range.b();
            int lastX = range.f();

            for (; i <= lastX; i++)
            {
                // A new row iterator is taken for every index i, so all rows are scanned once per
                // index in the range.
                rows = rowStore.a();
                while (rows.hasNext())
                {
                    org.apache.poi.ssf.b cellData = rows.next().b(i);

                    if (cellData != null)
                    {
                        address = new org.apache.poi.ss.util.a(cellData.b(), cellData.d(), sheetIndex);
                        cell = actionsFactory.getSelection().getCell(address, false, sheetIndex);
                        if (cell != null)
                        {
                            boolean mergedCellContains = actionsFactory.getSheetView().isMergedCell(address);

                            // Skips only merged cells that lie outside a multi-cell range; every
                            // other cell that has a SheetCell is invalidated.
                            if (!mergedCellContains || range.isSingleCell() || actionsFactory.getSheetController().isCellInRange(address, range))
                            {
                                actionsFactory.getSheetView().invalidateCell(address);
                            }
                        }
                    }
                }
            }
        }
    }

    private void refreshColumns()
    {
        // Called after borders are written in both redo and undo, for every index from range.b()
        // through range.f() inclusive.
        for (int i = range.b(), lastX = range.f(); i <= lastX; ++i)
        {
            actionsFactory.getSelection().removeCellsInColumn(i);
        }
    }

    @Override
    public String getDescription(Resources res)
    {
        // No description text is supplied for this action.
        return null;
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = super.toJson();

        // Stores the concrete class name under actionId alongside the base fields.
        json.put("actionId", getClass().getCanonicalName());

        // adding borderInfoArray
        Iterator<BorderSettings> it = borderInfos.iterator();
        JSONArray jsonBorderInfos = new JSONArray();

        while (it.hasNext())
        {
            BorderSettings borderInfo = it.next();
            JSONObject jo = new JSONObject();

            // Each entry becomes an object holding the color, the ordinal of getBorders() under
            // affectedBorder, and getWidth() under style. For example, ordinal 0, width 1 and
            // Color.argb(255, 0, 0, 0) write {"color":-16777216,"affectedBorder":0,"style":1}.
            jo.put("color", borderInfo.getColor());
            jo.put("affectedBorder", borderInfo.getBorders().ordinal());
            jo.put("style", borderInfo.getWidth());

            jsonBorderInfos.put(jo);
        }
        json.put("borderInfoArray", jsonBorderInfos);
        return json;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException
    {
        // A null argument leaves the action unchanged; getJSONArray throws JSONException when
        // borderInfoArray is absent.
        if (json != null)
        {
            super.fromJson(json);

            // borderInfos
            JSONArray jsonBorderInfos = json.getJSONArray("borderInfoArray");
            BorderSettings bs;

            for (int i = 0; i < jsonBorderInfos.length(); i++)
            {
                JSONObject jo = jsonBorderInfos.getJSONObject(i);
                if (jo != null)
                {
                    // Missing keys default to 0, so an empty object becomes ordinal 0, style 0 and
                    // color 0.
                    int color = 0;
                    if (jo.has("color"))
                    {
                        color = jo.getInt("color");
                    }

                    int affectedBorder = 0;
                    if (jo.has("affectedBorder"))
                    {
                        affectedBorder = jo.getInt("affectedBorder");
                    }

                    int style = 0;
                    if (jo.has("style"))
                    {
                        style = jo.getInt("style");
                    }
                    // affectedBordersFromOrdinal turns the stored ordinal back into an
                    // AFFECTED_BORDERS value, the counterpart of ordinal() in toJson.
                    bs = new BorderSettings(JSONUtilityClass.affectedBordersFromOrdinal(affectedBorder), style, color);

                    // Created lazily as a LinkedHashSet, which keeps the array's order; entries
                    // are added to any set already present.
                    if (borderInfos == null)
                    {
                        borderInfos = new LinkedHashSet<BorderSettings>();
                    }
                    borderInfos.add(bs);
                }
            }
        }
    }

    @Override
    public boolean redo()
    {
        done = false;

        // The base class's range formatting runs before the snapshots below are taken.
        applyFormatToRange();

        // Recreated on each redo, so a repeated redo records the borders present at that moment.
        bordersByCell = new HashMap<org.apache.poi.ss.util.a, Set<BorderSettings>>();

        org.apache.poi.ssf.o rowStore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        Iterator<org.apache.poi.ssf.m> rows;

        org.apache.poi.ss.util.a address;

        if (rowStore != null)
        {
            int i = range.b();
            int lastX = range.f();
            for (; i <= lastX; i++)
            {
                rows = rowStore.a();

                while (rows.hasNext())
                {
                    org.apache.poi.ssf.b cellData = rows.next().b(i);
                    if (cellData != null)
                    {
                        address = new org.apache.poi.ss.util.a(cellData.b(), cellData.d(), sheetIndex);
                        int leftColor = 0;
                        int rightColor = 0;
                        int topColor = 0;
                        int bottomColor = 0;
                        short leftStyle = 0;
                        short rightStyle = 0;
                        short topStyle = 0;
                        short bottomStyle = 0;
                        // Cells without cellData.a() get no entry, so undo restores them only
                        // through their column's set.
                        if (cellData.a() != null)
                        {
                            org.apache.poi.ssf.d fmt = cellData.a();
                            boolean formatExists = fmt != null;

                            short[] vals;

                            // Same argb decoding as collectBorders: h() is read as the top color
                            // here, and getBottomBorderColor() and j() give the bottom side.
                            vals = formatExists ? fmt.f() : blankSides;
                            leftColor = vals != null ? Color.argb(vals[0], vals[1], vals[2], vals[3]) : 0;

                            vals = formatExists ? fmt.g() : blankSides;
                            rightColor = vals != null ? Color.argb(vals[0], vals[1], vals[2], vals[3]) : 0;

                            vals = formatExists ? fmt.h() : blankSides;
                            topColor = vals != null ? Color.argb(vals[0], vals[1], vals[2], vals[3]) : 0;

                            vals = formatExists ? fmt.getBottomBorderColor() : blankSides;
                            bottomColor = vals != null ? Color.argb(vals[0], vals[1], vals[2], vals[3]) : 0;

                            leftStyle = formatExists ? fmt.getBorderLeft() : 0;
                            rightStyle = formatExists ? fmt.getBorderRight() : 0;
                            topStyle = formatExists ? fmt.i() : 0;
                            bottomStyle = formatExists ? fmt.j() : 0;

                            Set<BorderSettings> bordersSet = new HashSet<BorderSettings>();
                            bordersSet.add(new BorderSettings(AFFECTED_BORDERS.LEFT, leftStyle, leftColor));
                            bordersSet.add(new BorderSettings(AFFECTED_BORDERS.RIGHT, rightStyle, rightColor));
                            bordersSet.add(new BorderSettings(AFFECTED_BORDERS.TOP, topStyle, topColor));
                            bordersSet.add(new BorderSettings(AFFECTED_BORDERS.BOTTOM, bottomStyle, bottomColor));

                            bordersByCell.put(address, bordersSet);
                        }
                    }
                }
            }
        }

        // Both snapshots are taken before applyBorders, so they hold the borders from before this
        // action's change.
        collectBorders();

        // Applies borderInfos to the whole range through the border formatter.
        applyBorders(borderInfos, range, sheetIndex);

        markBorderCells();

        refreshColumns();

        // Selection update and repaint are posted to the sheet controller after cells are
        // invalidated and columns are cleared.
        actionsFactory.getSheetController().post(new Runnable()
        {
            @Override
            public void run()
            {
                actionsFactory.getSelection().updateSelection(range);
                actionsFactory.getSheetController().repaintColumns(sheetIndex, range.b(), range.f());
            }
        });
        return true;
    }

    @Override
    public String getUndoDescription(Resources res)
    {
        return null;
    }

    @Override
    public boolean undo()
    {
        done = false;
        // Column sets are applied first and cell sets second, so a cell covered by both gets its
        // own recorded set last.
        for (Map.Entry<Integer, Set<BorderSettings>> entry : bordersByColumn.entrySet())
        {
            // Each column set is passed with the range that b.b yields for its key and this sheet.
            applyBorders(entry.getValue(), org.apache.poi.ss.util.b.b((entry.getKey()), sheetIndex), sheetIndex);
        }

        for (Map.Entry<org.apache.poi.ss.util.a, Set<BorderSettings>> entry : bordersByCell.entrySet())
        {
            applyBorders(entry.getValue(), entry.getKey().toRange(), sheetIndex);
        }

        // Same invalidation and per-column cleanup as redo; the posted runnable adds a selection
        // refresh.
        markBorderCells();
        refreshColumns();
        actionsFactory.getSheetController().post(new Runnable()
        {
            @Override
            public void run()
            {
                actionsFactory.getSelection().updateSelection(range);
                actionsFactory.getSelection().refresh();
                actionsFactory.getSheetController().repaintColumns(sheetIndex, range.b(), range.f());
            }
        });

        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Equal actions share the base-class state and an equal borderInfos set, with two null
        // sets counted as equal.
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ColumnBordersChangeAction other = (ColumnBordersChangeAction) obj;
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
        return super.equals(other);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // Mixes borderInfos into the base hash with multiplier 31, matching the field equals
        // compares.
        result = prime * result + ((borderInfos == null) ? 0 : borderInfos.hashCode());
        return result;
    }

}
