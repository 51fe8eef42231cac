/*
 * Applies a font change to whole rows as an undoable, redoable action that can be saved to JSON.
 * Redo first calls applyFormatToColumns. It then records each affected cell's current font in
 * cellFonts and applies the new font to those cells. After that it records each row's current font
 * in rowFonts and merges the new font into each row's style. Undo reads both maps back, giving
 * cell fonts priority over row fonts. Both maps are transient and filled only by redo, so undo
 * needs a redo in the same session first. Screen work is handed to the sheet controller as posted
 * runnables.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.actions.util.JSONUtilityClass;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;
import com.qo.android.quicksheet.utils.AutoFitUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.poi.ssf.IFont;
import org.apache.poi.ssf.IFont.AFFECTED_PROPS;
import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class RowsTextFormatAction extends BasicRowColumnFormatAction
{
    /**
     * The font whose properties are merged into each cell and row.
     */
    private IFont font;

    /**
     * Which font properties are taken from font; other properties keep their old values.
     */
    private Set<IFont.AFFECTED_PROPS> affectedProps;
    /**
     * The pre-change font of each cell touched by redo, keyed by cell address and read by undo and
     * getDescription.
     */
    private transient HashMap<org.apache.poi.ss.util.a, IFont> cellFonts;
    /**
     * The pre-change font of each row in the range, keyed by row index.
     */
    private transient HashMap<Integer, IFont> rowFonts;
    /**
     * The workbook captured at construction; undo uses its a() font when a cell has no recorded
     * font.
     */
    private org.apache.poi.ssf.p stylesheet;

    public RowsTextFormatAction(){
        super();
    }
    /**
     * Takes its range from the current selection and its sheet from the active sheet at the moment
     * it is built.
     */
    public RowsTextFormatAction(ActionsFactory factory, IFont font, Set<IFont.AFFECTED_PROPS> props)
    {
        super(factory, factory.getSelection().getSelection(),
            factory.getSelection().getActiveSheet());
        this.font = font;
        affectedProps = props;
        stylesheet = factory.getSelection().getWorkbook();
    }

    /** Posts a follow-up task to the sheet controller of the given action. */
    static void postRefresh(RowsTextFormatAction action)
    {
        action.actionsFactory.getSheetController().post(new RowsTextFormatRedrawTask());
    }

    final void registerCallback()
    {
        // Used when the edited sheet is the active one, so the screen update can be posted right
        // away.
        actionsFactory.getSheetController().post(new RowsTextFormatRunnable(this));
    }

    /**
     * For every stored cell in rows range.a() to range.c(), saves its current font into a fresh
     * cellFonts map and then applies font with affectedProps. A cell without a SheetCell is
     * recorded with fontkey.a() and left unchanged. A merged cell is skipped without being
     * recorded when the range covers more than one cell and the cell lies outside it.
     */
    private void collectCellFonts()
    {
        int j = range.a();
        int k = range.c();
        org.apache.poi.ssf.o rowstore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        org.apache.poi.ssf.p fontkey = actionsFactory.getSelection().getWorkbook();
        cellFonts = new HashMap<org.apache.poi.ss.util.a, IFont>();
        if (rowstore != null)
        {
            row:
            for (Iterator iterator = rowstore.a(); iterator.hasNext();)
            {
                org.apache.poi.ssf.m row = (org.apache.poi.ssf.m)iterator.next();
                if (row == null)
                {
                    continue;
                }
                if (row.f_() > k)
                {
                    // Rows come from the iterator in ascending index order, so once a row passes
                    // the last index, no later row can match.
                    break;
                }
                if (row.f_() < j || row.f_() > k)
                {
                    continue;
                }
                Iterator iterator1 = row.cellIterator();
                do
                {
                    if (!iterator1.hasNext())
                    {
                        // Once a row has no cells left, the outer row loop moves on to the next
                        // row.
                        continue row;
                    }
                    org.apache.poi.ssf.b celldata = (org.apache.poi.ssf.b)iterator1.next();
                    org.apache.poi.ss.util.a celladdress = new org.apache.poi.ss.util.a(celldata.b(), celldata.d(), sheetIndex);
                    SheetCell sheetcell = actionsFactory.getSelection().getCell(celladdress, false, sheetIndex);
                    IFont ifont;
                    if (sheetcell != null)
                    {
                        // This uses the same test as undo, so a skipped cell is neither changed
                        // here nor restored there.
                        if (actionsFactory.getSheetView().isMergedCell(celladdress) && !range.isSingleCell() && !actionsFactory.getSheetController().isCellInRange(celladdress, range))
                            continue;
                        if (sheetcell.getCell() != null)
                        {
                            org.apache.poi.ssf.d cellformat = sheetcell.getEffectiveStyle();
                            if (cellformat != null)
                            {
                                ifont = cellformat.a(fontkey);
                            } else
                            {
                                ifont = fontkey.a();
                            }
                        } else
                        {
                            ifont = fontkey.a();
                        }
                        // The font is recorded before applyFontChanges runs, so undo gets back the
                        // value from before the edit.
                        cellFonts.put(celladdress, ifont);
                        sheetcell.applyFontChanges(font, affectedProps, null);
                        actionsFactory.getSheetView().invalidateCell(celladdress);
                    } else
                    {
                        cellFonts.put(celladdress, fontkey.a());
                    }
                } while (true);
            }

        }
    }

    @Override
    public String getDescription(Resources resources)
    {
        return AccessibilityAnnouncer.describeFontChange(1, affectedProps, font, cellFonts, actionsFactory.getSelection()
            .getWorkbook().getPalette(), AccessibilityAnnouncer.describeRowRange(range.a(), range.c(), resources), resources);
    }

    /**
     * The output adds the class name and one {"affectedProperty": ordinal} object per property, in
     * set iteration order, to the base JSON. The font is stored under "fontObject" through
     * writeFont.
     */
    @Override
    public org.json.JSONObject toJson() throws JSONException
    {
        JSONObject jsonobject = super.toJson();
        jsonobject.put("actionId", getClass().getCanonicalName());
        Iterator<IFont.AFFECTED_PROPS> iterator = affectedProps.iterator();
        JSONArray jsonarray = new JSONArray();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            IFont.AFFECTED_PROPS affected_props = (IFont.AFFECTED_PROPS)iterator.next();
            JSONObject jsonobject1 = new JSONObject();
            jsonobject1.put("affectedProperty", affected_props.ordinal());
            jsonarray.put(jsonobject1);
        } while (true);
        jsonobject.put("affectedPropertyArray", jsonarray);
        jsonobject.put("fontObject", writeFont(font));
        return jsonobject;
    }

    /**
     * A null object is ignored. The "affectedPropertyArray" key is required, and org.json throws
     * JSONException when it is missing. An entry without "affectedProperty" counts as ordinal 0.
     * An ordinal that affectedPropsFromOrdinal cannot map is dropped. An empty array leaves
     * affectedProps as it was, which may be null.
     */
    @Override
    public void fromJson(org.json.JSONObject jsonobject) throws JSONException
    {
        if (jsonobject != null)
        {
            super.fromJson(jsonobject);
            JSONArray jsonarray = jsonobject.getJSONArray("affectedPropertyArray");
            int i = 0;
            do
            {
                if (i >= jsonarray.length())
                {
                    break;
                }
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                if (jsonobject1 != null)
                {
                    int j = 0;
                    if (jsonobject1.has("affectedProperty"))
                    {
                        j = jsonobject1.getInt("affectedProperty");
                    }
                    if (affectedProps == null)
                    {
                        // Created lazily as a LinkedHashSet so that the properties keep the order
                        // they have in the JSON.
                        affectedProps = new LinkedHashSet<IFont.AFFECTED_PROPS>();
                    }
                    IFont.AFFECTED_PROPS affected_props = JSONUtilityClass.affectedPropsFromOrdinal(j);
                    if (affected_props != null)
                    {
                        affectedProps.add(affected_props);
                    }
                }
                i++;
            } while (true);
            font = readFont(jsonobject.getJSONObject("fontObject"));
        }
    }

    /**
     * Cell fonts are collected before the row loop changes row styles, so they reflect the state
     * before the edit. For each row from range.a() to range.c(), missing rows are created. A new
     * row, or one with no style, records fontkey.a() as its previous font. The row style then gets
     * a copy of the old font with font merged in for affectedProps.
     */
    @Override
    public boolean redo()
    {
        done = false;
        // A fresh map is made on each redo, so rowFonts always holds the state from the start of
        // this redo.
        rowFonts = new HashMap<Integer, IFont>();
        applyFormatToColumns();
        collectCellFonts();
        org.apache.poi.ssf.p fontkey = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rowstore = fontkey.a(sheetIndex);
        int k = range.a();
        int l = range.c();
        int i = k;
        do
        {
            if (i > l)
            {
                break;
            }
            actionsFactory.getSelection().removeCellsInRow(i);
            org.apache.poi.ssf.m row = rowstore.b(i);
            IFont ifont;
            boolean flag;
            if (row == null)
            {
                row = rowstore.createRow(i);
                flag = false;
            } else
            {
                flag = true;
            }
            org.apache.poi.ssf.d cellformat = row.a();
            if (flag)
            {
                if (cellformat != null)
                {
                    ifont = cellformat.a(fontkey);
                } else
                {
                    ifont = fontkey.a();
                }
            } else
            {
                ifont = fontkey.a();
            }
            rowFonts.put(i, ifont);
            cellformat = fontkey.a(cellformat);
            if (cellformat != null)
            {
                IFont font1 = fontkey.a(ifont);
                font1.a(font, affectedProps);
                cellformat.a(font1);
                row.d(fontkey.a(cellformat));
            }
            AutoFitUtils.autoFitRow(actionsFactory.getSelection(), sheetIndex, row, actionsFactory.getSelection()
                .getZoomManager().getCurrentZoom());
            // Only rows without a custom height get this value, and it is cast to short, so
            // anything above 32767 does not fit.
            if (!row.hasCustomHeight())
            {
                int j = (int)AutoFitUtils.widthForFont(font);
                row.b((short)j);
            }
            i++;
        } while (true);
        // On another sheet, the follow-up waits for the next refresh through a listener; on the
        // active sheet, it is posted at once.
        if (sheetIndex != actionsFactory.getSelection().getActiveSheet())
        {
            actionsFactory.getQuicksheet().addRefreshListener(new RowsTextFormatListener(this));
        } else
        {
            registerCallback();
        }
        actionsFactory.postDeferredUpdate(range, range.g());
        return true;
    }

    @Override
    public String getUndoDescription(Resources resources)
    {
        return AccessibilityAnnouncer.describeFontChange(2, affectedProps, font, null, actionsFactory.getSelection()
            .getWorkbook().getPalette(), AccessibilityAnnouncer.describeRowRange(range.a(), range.c(), resources), resources);
    }

    /**
     * Restores all seven listed AFFECTED_PROPS constants, a to f and h, not just the ones that
     * redo changed. Each cell takes its font from cellFonts, then from its row's entry in
     * rowFonts, then from stylesheet.a(). Rows are processed after cells, and a row's style font
     * is reset only where rowFonts has an entry for it.
     */
    @Override
    public boolean undo()
    {
        done = false;
        Set<IFont.AFFECTED_PROPS> affected;
        affected = new HashSet<IFont.AFFECTED_PROPS>();
        affected.add(IFont.AFFECTED_PROPS.a);
        affected.add(IFont.AFFECTED_PROPS.b);
        affected.add(IFont.AFFECTED_PROPS.c);
        affected.add(IFont.AFFECTED_PROPS.d);
        affected.add(IFont.AFFECTED_PROPS.e);
        affected.add(IFont.AFFECTED_PROPS.f);
        affected.add(IFont.AFFECTED_PROPS.h);
        org.apache.poi.ssf.o rowstore = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
        int i = range.a();
        int k = range.c();
        if (rowstore != null)
        {
            for (Iterator iterator = rowstore.a(); iterator.hasNext();)
            {
                org.apache.poi.ssf.m row = (org.apache.poi.ssf.m)iterator.next();
                if (row.f_() < i || row.f_() > k)
                {
                    continue;
                }
                Iterator iterator1 = row.cellIterator();
                do
                {
                    if (!iterator1.hasNext())
                    {
                        break;
                    }
                    org.apache.poi.ssf.b celldata = (org.apache.poi.ssf.b)iterator1.next();
                    org.apache.poi.ss.util.a celladdress = new org.apache.poi.ss.util.a(row.f_(), celldata.d(), sheetIndex);
                    IFont ifont = null;
                    if (cellFonts.containsKey(celladdress))
                    {
                        ifont = cellFonts.get(celladdress);
                    } else
                    {
                        int j = row.f_();
                        ifont = rowFonts.get(Integer.valueOf(j));
                        if (ifont == null)
                        {
                            ifont = stylesheet.a();
                        }
                    }
                    SheetCell sheetcell = actionsFactory.getSelection().getCell(celladdress, true, sheetIndex);
                    // This is the inverse of the skip test in collectCellFonts, so merged cells
                    // outside a multi-cell range are left alone.
                    if (!actionsFactory.getSheetView().isMergedCell(celladdress) || range.isSingleCell()
                        || actionsFactory.getSheetController().isCellInRange(celladdress, range))
                    {
                        sheetcell.applyFontChanges(ifont, affected, null);
                        actionsFactory.getSheetView().invalidateCell(celladdress);
                    }
                } while (true);
            }

        }
        org.apache.poi.ssf.p fontkey = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rowstore1 = fontkey.a(sheetIndex);
        int k2 = range.a();
        int l2 = range.c();
        i = k2;
        do
        {
            if (i > l2)
            {
                break;
            }
            actionsFactory.getSelection().removeCellsInRow(i);
            org.apache.poi.ssf.m row = rowstore1.b(i);
            if (row == null)
            {
                row = rowstore1.createRow(i);
            }
            org.apache.poi.ssf.d cellformat = row.a();
            cellformat = fontkey.a(cellformat);
            // Rows that redo created have an entry holding fontkey.a(), so they also get a font
            // written back.
            if (cellformat != null && rowFonts.get(Integer.valueOf(i)) != null)
            {
                cellformat.a(rowFonts.get(Integer.valueOf(i)));
                row.d(fontkey.a(cellformat));
            }
            AutoFitUtils.autoFitRow(actionsFactory.getSelection(), sheetIndex, row, actionsFactory.getSelection()
                .getZoomManager().getCurrentZoom());
            i++;
        } while (true);
        actionsFactory.getSheetController().post(new RowsTextFormatApplyRunnable(this));
        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        RowsTextFormatAction rowstextformataction = (RowsTextFormatAction)obj;
        if (affectedProps == null)
        {
            if (rowstextformataction.affectedProps != null)
                return false;
        } else
        if (!affectedProps.equals(rowstextformataction.affectedProps))
            return false;
        if (font == null)
        {
            if (rowstextformataction.font != null)
                return false;
        } else
        if (!font.equals(rowstextformataction.font))
            return false;
        // Equality needs the base fields, the same affectedProps and the same font, with null
        // equal only to null.
        return super.equals(rowstextformataction);
    }

    @Override
    public int hashCode()
    {
        // It combines as 31 * (31 * base + propsHash) + fontHash. For example, base 1, props 2 and
        // font 3 give 31 * 33 + 3 = 1026.
        int i = 31 * super.hashCode();
        int j;
        if (affectedProps == null)
        {
            j = 0;
        } else
        {
            j = affectedProps.hashCode();
        }
        i = 31 * (i + j);
        if (font == null)
        {
            j = 0;
        } else
        {
            j = font.hashCode();
        }
        return i + j;
    }

}
