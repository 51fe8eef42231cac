/*
 * Applies one font change to every cell of a selected range as an undoable, redoable action that
 * also serialises to JSON. The constructor takes range from the current selection and records the
 * active sheet index. redo first saves each cell's effective font into cellFonts, then applies
 * font and affectedProperties, refits each row and posts a CellRangeTextFormatUndoTask listing the
 * visited cells. undo walks the same cells, writes each saved font back and posts the matching
 * redo task, so it needs redo to have filled cellFonts first. toJson and fromJson round-trip the
 * sheet, bounds, properties and font, and fromJson rebuilds fontsByCell from the workbook.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.actions.util.JSONUtilityClass;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;
import com.qo.android.quicksheet.utils.AutoFitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ssf.IFont;
import org.apache.poi.ssf.IFont.AFFECTED_PROPS;
import org.apache.poi.xssf.usermodel.XPOIColor;
import org.apache.poi.xssf.usermodel.XPOIFont;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRangeTextFormatAction implements Undoable, Redoable
{
    protected ActionsFactory                          actionsFactory;

    org.apache.poi.ss.util.b                          range;
    int                                               sheetIndex;

    /**
     * Font of each cell's effective style as redo found it before changing anything, keyed by
     * location; undo reads it back and getDescription passes it on. Being transient, default Java
     * serialisation skips it, and it stays null until redo runs.
     */
    private transient HashMap<org.apache.poi.ss.util.a, IFont> cellFonts;
    /**
     * Per-cell fonts handed to applyFontChanges on both redo and undo; given to the constructor or
     * rebuilt by fromJson through collectFonts.
     */
    private transient Map<SheetCell, IFont>           fontsByCell;

    /**
     * Font properties redo copies from font; JSON stores them as enum ordinals, so reordering the
     * AFFECTED_PROPS constants would change what saved actions mean.
     */
    private Set<IFont.AFFECTED_PROPS>                 affectedProperties;

    private IFont                                     font;
    
    public CellRangeTextFormatAction()
    {
        this.actionsFactory = ActionsFactory.getInstance();
    }

    /**
     * Reads the selection and active sheet once, at construction time, and keeps them in range and
     * sheetIndex.
     */
    public CellRangeTextFormatAction(ActionsFactory actionsFactory, IFont font, Set<IFont.AFFECTED_PROPS> affectedProperties, Map<SheetCell, IFont> fontsByCell)
    {
        super();
        this.actionsFactory = actionsFactory;
        this.font = font;
        this.affectedProperties = affectedProperties;
        this.fontsByCell = fontsByCell;
        this.range = new org.apache.poi.ss.util.b(actionsFactory.getSelection().getSelection());
        this.sheetIndex = actionsFactory.getSelection().getWorkbook().getActiveSheetIndex();
    }

    /**
     * Refits row rowNumber on this action's sheet at the current zoom, passing whatever
     * rowStore.b(rowNumber) returns; does nothing when stylesheet.a(sheetIndex) returns null.
     */
    private void applyRowFormat(org.apache.poi.ssf.p stylesheet, int rowNumber)
    {
        org.apache.poi.ssf.o rowStore = stylesheet.a(sheetIndex);
        org.apache.poi.ssf.m row = rowStore != null ? rowStore.b(rowNumber) : null;

        if(rowStore != null)
        {
            AutoFitUtils.autoFitRow(actionsFactory.getSelection(), sheetIndex, row, actionsFactory.getSelection().getZoomManager().getCurrentZoom());
        }
    }

    @Override
    public String getDescription(Resources res)
    {
        // Passes 1 here and 2 in getUndoDescription, together with cellFonts, which is still null
        // before redo, and the range normalised and clamped by the sheet view.
        return AccessibilityAnnouncer
                .describeFontChange(1, affectedProperties, font, cellFonts, 
                        actionsFactory.getSelection().getWorkbook().getPalette(), 
                        AccessibilityAnnouncer.describeCellRange(actionsFactory.getSheetView().clampRange(range.getNormalized()), res), res);
    }

    /**
     * Inverse of fontToJson. Every key is read with a throwing getter, so a missing key raises
     * JSONException. The colour is a JSON array when the workbook is an
     * org.apache.poi.xssf.usermodel.s and an int otherwise, and the same instanceof test picks the
     * XSSF or HSSF factory below.
     */
    protected IFont fontFromJson(JSONObject fontObject) throws JSONException
    {

        boolean bold = fontObject.getBoolean("fontBold");
        boolean italic = fontObject.getBoolean("fontItalic");
        boolean underline = fontObject.getBoolean("fontUnderline");
        boolean strikeThrough = fontObject.getBoolean("fontStrikeThrough");
        int fontSize = fontObject.getInt("fontSize");
        String name = fontObject.getString("fontName");
        XPOIColor rgbColor = null;
        int hssfColor = 0;

        if(actionsFactory.getSelection().getWorkbook() instanceof org.apache.poi.xssf.usermodel.s)
        {
            JSONArray fontColor_obj = fontObject.getJSONArray("fontColor");
            rgbColor = JSONUtilityClass.colorFromJson(fontColor_obj);
        }
        else
        {
            hssfColor = fontObject.getInt("fontColor");
        }

        IFont newfont = null;

        if(actionsFactory.getSelection().getWorkbook() instanceof org.apache.poi.xssf.usermodel.s)
            newfont = JSONUtilityClass.createXssfFont(bold, italic, underline, strikeThrough, fontSize, name, rgbColor);
        else
            newfont = JSONUtilityClass.createHssfFont(actionsFactory.getSelection().getWorkbook(), bold, italic, underline, strikeThrough, fontSize, name, hssfColor);

        return newfont;
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject ret_obj = new JSONObject();
        // actionId is the canonical class name; the other keys mirror what fromJson reads back.
        ret_obj.put("actionId", this.getClass().getCanonicalName());

        // Each property becomes an object holding its ordinal, e.g. properties with ordinals 0 and
        // 3 give [{"affectedProperty":0},{"affectedProperty":3}].
        Iterator iterator = affectedProperties.iterator();
        JSONArray affected_array = new JSONArray();
        while(iterator.hasNext())
        {
            JSONObject affected_obj = new JSONObject();
            IFont.AFFECTED_PROPS prop = (AFFECTED_PROPS) iterator.next();
            affected_obj.put("affectedProperty", prop.ordinal());
            affected_array.put(affected_obj);
        }

        ret_obj.put("affectedPropertyArray", affected_array);
        ret_obj.put("sheetIndex", sheetIndex);
        // range.a(), b(), c() and f() go under firstrow, firstcol, lastrow and lastcol, the same
        // mapping redo and undo use for their row and column bounds.
        ret_obj.put("firstrow", range.a());
        ret_obj.put("firstcol", range.b());
        ret_obj.put("lastrow", range.c());
        ret_obj.put("lastcol", range.f());
        ret_obj.put("fontObject", fontToJson(font));

        return ret_obj;

    }

    protected JSONObject fontToJson(IFont newfont1) throws JSONException
    {
        JSONObject ret_obj = new JSONObject();
        // fontBold is true only when e() returns exactly 700, and fontUnderline only when a()
        // returns 1; any other value is written as false.
        ret_obj.put("fontBold", newfont1.e() == 700);
        ret_obj.put("fontItalic", newfont1.c());
        ret_obj.put("fontUnderline", newfont1.a() == 1);
        ret_obj.put("fontStrikeThrough", newfont1.d());
        ret_obj.put("fontName", newfont1.getFontName());
        ret_obj.put("fontSize", newfont1.getFontHeightInPoints());

        // Must use the same workbook type test as fontFromJson, or the colour would be read back
        // as the wrong JSON type.
        if(actionsFactory.getSelection().getWorkbook() instanceof org.apache.poi.xssf.usermodel.s)
        {
            /** xssf font toJson **/
            XPOIColor color = ((XPOIFont) newfont1).getXPOIColor();
            JSONArray fontColor_obj = JSONUtilityClass.colorToJson(color.b());
            ret_obj.put("fontColor", fontColor_obj);
        }
        else
        {
            /** hssf font toJson **/
            ret_obj.put("fontColor", newfont1.getColor());
        }

        return ret_obj;
    }

    @Override
    public void fromJson(JSONObject actionObject) throws JSONException
    {
        // getJSONArray throws when the key is missing, so an object without affectedPropertyArray
        // cannot be loaded.
        JSONArray affectedPropertyArray = actionObject.getJSONArray("affectedPropertyArray");
        for(int i = 0; i < affectedPropertyArray.length(); i++)
        {
            JSONObject affectedObj = affectedPropertyArray.getJSONObject(i);
            if(affectedObj != null)
            {
                // An entry without the key falls back to ordinal 0, and an ordinal that
                // affectedPropsFromOrdinal maps to null is dropped.
                int affected_int = 0;
                if(affectedObj.has("affectedProperty"))
                    affected_int = affectedObj.getInt("affectedProperty");
                // Created lazily as a LinkedHashSet, which keeps the JSON order; a set that
                // already exists is added to, not replaced.
                if(affectedProperties == null)
                {
                    affectedProperties = new LinkedHashSet<AFFECTED_PROPS>();
                }
                AFFECTED_PROPS ret = JSONUtilityClass.affectedPropsFromOrdinal(affected_int);
                if(ret != null)
                    affectedProperties.add(ret);
            }
        }

        if(actionObject.has("sheetIndex"))
        {
            sheetIndex = actionObject.getInt("sheetIndex");
        }

        // Each missing bound defaults to 0, e.g. an object holding only lastrow 5 yields a range
        // built from (0, 0, 5, 0).
        int firstrow = 0, firstcol = 0, lastrow = 0, lastcol = 0;

        if(actionObject.has("firstrow"))
        {
            firstrow = actionObject.getInt("firstrow");
        }
        if(actionObject.has("firstcol"))
        {
            firstcol = actionObject.getInt("firstcol");
        }

        if(actionObject.has("lastrow"))
        {
            lastrow = actionObject.getInt("lastrow");
        }
        if(actionObject.has("lastcol"))
        {
            lastcol = actionObject.getInt("lastcol");
        }

        range = new org.apache.poi.ss.util.b(firstrow, firstcol, lastrow, lastcol, sheetIndex);


        font = fontFromJson(actionObject.getJSONObject("fontObject"));

        // Turns counts into last indexes, e.g. getMaxRows() of 100 gives maxRow 99. The list that
        // range.a(maxRow, maxCol) returns is what collectFonts reads fonts for.
        int maxRow = actionsFactory.getSelection().getMaxRows() - 1;
        int maxCol = actionsFactory.getSelection().getMaxColumns() - 1;
                
        List<org.apache.poi.ss.util.a> subrange = range.a(maxRow, maxCol);
        fontsByCell = collectFonts(subrange);
    }

    /**
     * Maps each SheetCell from getCell to the font its cell style gives for the workbook. Cells
     * whose style or font is null are left out, so the map can be smaller than the input list.
     */
    private Map<SheetCell, IFont> collectFonts(List<org.apache.poi.ss.util.a> cells)
    {
        List<SheetCell> scells = new ArrayList<SheetCell>();
        for(org.apache.poi.ss.util.a address : cells)
        {
            SheetCell sc = actionsFactory.getSelection().getCell(address);
            scells.add(sc);
        }
        Map<SheetCell, IFont> result = new HashMap<SheetCell, IFont>();
        for(SheetCell sc : scells)
        {
            org.apache.poi.ssf.d format = sc.getCellStyle();
            if(format != null)
            {
                IFont font = format.a(actionsFactory.getSelection().getWorkbook());
                if(font != null)
                {
                    result.put(sc, font);
                }
            }
        }
        
        return result;
    }

    @Override
    public boolean redo()
    {
        org.apache.poi.ssf.p fontKey = actionsFactory.getSelection().getWorkbook();

        /* Remember the old values */
        cellFonts = new HashMap<org.apache.poi.ss.util.a, IFont>();

        int firstCol = range.b();
        int lastCol = range.f();
        int firstRow = range.a();
        int lastRow = range.c();

        // Read-only first pass: the font of each cell's effective style is saved under its
        // location before any cell changes, so undo sees pre-redo values. getCell gets false here
        // and true in the apply pass; cells that come back null or have no effective style get no
        // entry.
        for(int i = firstRow; i <= lastRow; i++)
        {
            for(int j = firstCol; j <= lastCol; j++)
            {
                org.apache.poi.ss.util.a cellLocation = new org.apache.poi.ss.util.a(i, j, sheetIndex);
                SheetCell sheetCell = actionsFactory.getSelection().getCell(cellLocation, false, sheetIndex);
                if(sheetCell != null)
                {
                    org.apache.poi.ssf.d cellStyle = sheetCell.getEffectiveStyle();
                    if(cellStyle != null)
                    {
                        cellFonts.put(cellLocation, cellStyle.a(fontKey));
                    }
                }
            }
        }

        // Sized to the cell count, e.g. rows 2 to 4 and columns 1 to 3 give 3 * 3 = 9 slots. Every
        // location is added, whether or not its cell is changed.
        ArrayList<org.apache.poi.ss.util.a> pendingUndoCells = new ArrayList<org.apache.poi.ss.util.a>((lastRow - firstRow + 1) * (lastCol - firstCol + 1));

        for(int i = firstRow; i <= lastRow; i++)
        {
            for(int j = firstCol; j <= lastCol; j++)
            {

                org.apache.poi.ss.util.a cellLocation = new org.apache.poi.ss.util.a(i, j, sheetIndex);

                pendingUndoCells.add(cellLocation);
                SheetCell cell = actionsFactory.getSelection().getCell(cellLocation, true, sheetIndex);
                if(cell != null)
                {
                    // A cell whose getCell() is null is still listed for the undo task but is not
                    // changed.
                    if(cell.getCell() != null )
                    {
                        // A merged cell is still changed when range.a() is true or when its merged
                        // area lies inside the range.
                        if( !actionsFactory.getSheetView().isMergedCell(cellLocation)||
                                range.isSingleCell() || actionsFactory.getSheetController().isCellInRange(cellLocation, range))
                            cell.applyFontChanges(font, affectedProperties,fontsByCell);
                    }
                }
            }
        }
        // Rows are refitted only after all cells change, one call per row of the range.
        for(int i = firstRow; i <= lastRow; i++)
        {
            applyRowFormat(fontKey, i);
        }

        actionsFactory.getSheetController().post(new CellRangeTextFormatUndoTask(this, pendingUndoCells));

        return true;
    }

    @Override
    public String getUndoDescription(Resources res)
    {
        return AccessibilityAnnouncer
                .describeFontChange(2, affectedProperties, font, null, 
                        actionsFactory.getSelection().getWorkbook().getPalette(), 
                        AccessibilityAnnouncer.describeCellRange(actionsFactory.getSheetView().clampRange(range.getNormalized()), res), res);
    }

    @Override
    public boolean undo()
    {
        // undo writes this fixed set of seven constants, not affectedProperties, so on each cell
        // the saved font overrides all of them whatever redo changed.
        Set<IFont.AFFECTED_PROPS> newAffectedProperties = new HashSet<IFont.AFFECTED_PROPS>();
        newAffectedProperties.add(IFont.AFFECTED_PROPS.a);
        newAffectedProperties.add(IFont.AFFECTED_PROPS.b);
        newAffectedProperties.add(IFont.AFFECTED_PROPS.c);
        newAffectedProperties.add(IFont.AFFECTED_PROPS.d);
        newAffectedProperties.add(IFont.AFFECTED_PROPS.e);
        newAffectedProperties.add(IFont.AFFECTED_PROPS.f);
        newAffectedProperties.add(IFont.AFFECTED_PROPS.h);

        org.apache.poi.ssf.p fontKey = actionsFactory.getSelection().getWorkbook();

        int firstCol = range.b();
        int lastCol = range.f();
        int firstRow = range.a();
        int lastRow = range.c();

        ArrayList<org.apache.poi.ss.util.a> pendingRedoCells = new ArrayList<org.apache.poi.ss.util.a>((lastRow - firstRow + 1) * (lastCol - firstCol + 1));

        for(int i = firstRow; i <= lastRow; i++)
        {
            for(int j = firstCol; j <= lastCol; j++)
            {
                org.apache.poi.ss.util.a cellLocation = new org.apache.poi.ss.util.a(i, j, sheetIndex);
                pendingRedoCells.add(cellLocation);

                SheetCell cell = actionsFactory.getSelection().getCell(cellLocation, true, sheetIndex);

                if(cell != null)
                {
                    if(cell.getCell() != null )
                    {
                        if( !actionsFactory.getSheetView().isMergedCell(cellLocation)||
                                range.isSingleCell() || actionsFactory.getSheetController().isCellInRange(cellLocation, range))
                        {
                            // A cell with no saved font, such as one redo found null or without an
                            // effective style, gets fontKey.a() instead.
                            IFont cellFont = cellFonts.get(cellLocation);
                            if(cellFont == null)
                            {
                                cellFont = fontKey.a();
                            }
                            cell.applyFontChanges(cellFont, newAffectedProperties,fontsByCell);
                        }
                    }
                }
            }
        }
        for(int i = firstRow; i <= lastRow; i++)
        {
            applyRowFormat(fontKey, i);
        }

        // Like redo, posts the task with every visited location.
        actionsFactory.getSheetController().post(new CellRangeTextFormatRedoTask(this, pendingRedoCells));

        return true;
    }

    @Override
    public boolean isExecuted()
    {
        // This action always reports false.
        return false;
    }


}
