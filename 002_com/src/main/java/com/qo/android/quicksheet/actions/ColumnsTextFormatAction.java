/*
 * Applies selected font properties to a span of columns as an undoable, JSON-serializable action.
 * redo records each column's font in rowFonts, using fontKey.a() when the column format gives
 * none, then calls the inherited applyFormatToRange. Next, applyFontToCells records each existing
 * cell's font in cellFonts and applies only the properties in affectedProperties from newFont.
 * After that each column format receives its recorded font merged with those properties, and every
 * row of the sheet is auto-fitted. undo reapplies the recorded fonts to cells and columns with a
 * fixed set of seven properties, then auto-fits rows again.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnsTextFormatAction extends BasicRowColumnFormatAction
{
    /**
     * Source of the new values; only the properties named in affectedProperties are taken from it.
     */
    private IFont newFont;
    /**
     * Written to JSON by ordinal; fromJson rebuilds it as a LinkedHashSet in array order.
     */
    private Set<IFont.AFFECTED_PROPS> affectedProperties;
    
    /**
     * Keyed by column index: each column from range.b() to range.f() maps to its font before redo,
     * or to fontKey.a() when the column format gave none.
     */
    private transient HashMap<Integer, IFont> rowFonts;
    /**
     * Font per cell address, taken from the cell's effective style before redo; cells with no
     * effective style have no entry.
     */
    private transient HashMap<org.apache.poi.ss.util.a, IFont> cellFonts;
    
    /**
     * Assigns no fields, so all state used by redo and undo must come from fromJson and the
     * superclass.
     */
    public ColumnsTextFormatAction() {}
    
    public ColumnsTextFormatAction(ActionsFactory factory, IFont font,
            Set<IFont.AFFECTED_PROPS> affectedProps)
    {
        // Range and sheet are taken from the selection when the action is built.
        super(factory, factory.getSelection().getSelection(), factory.getSelection().getSheetIndex());
        
        this.newFont = font;
        this.affectedProperties = affectedProps;
    }
    
    /** 
     * Adjust row heights for columns so that any newly appropriate change is reflected visually.
     * 
     * @param fontKey
     * @param rowStore
     */
    private void adjustRowHeights(org.apache.poi.ssf.p fontKey, org.apache.poi.ssf.o rowStore)
    {
        // The width is measured for the first column, range.b(), only.
        float columnWidth = AutoFitUtils.measureCellWidth(
                actionsFactory.getSelection(), this.sheetIndex, range.b());
        
        // For a workbook of type org.apache.poi.xssf.usermodel.s the measured width is passed
        // through org.apache.poi.ssf.utils.a.a before use.
        if (fontKey instanceof org.apache.poi.xssf.usermodel.s) {
            
            columnWidth = org.apache.poi.ssf.utils.a.a(columnWidth);
        }
        
        rowStore.a(columnWidth);
        
        // Every stored row of the sheet is auto-fitted at the current zoom, not only rows holding
        // cells of the range.
        for (Iterator rows = rowStore.a(); rows.hasNext();) {
            org.apache.poi.ssf.m row = (org.apache.poi.ssf.m) rows.next();
            AutoFitUtils.autoFitRow(actionsFactory.getSelection(),
                    this.sheetIndex, row, actionsFactory.getSelection().getZoomManager().getCurrentZoom());
        }
    }
    
    private void applyFontToCells()
    {
        // New map per call, so it reflects the fonts just before the latest redo.
        cellFonts = new HashMap<org.apache.poi.ss.util.a, IFont>();
        
        org.apache.poi.ssf.p fontKey = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rowStore = fontKey.a(sheetIndex);
        
        int startColumn = range.b();
        int endColumn = range.f();
        
        if (rowStore != null) {
            for (Iterator rows = rowStore.a(); rows.hasNext();) {
                org.apache.poi.ssf.m row = (org.apache.poi.ssf.m) rows.next();
                // A null row entry is skipped.
                if (row == null)
                    continue;
                for (Iterator cells = row.cellIterator(); cells.hasNext();) {
                    org.apache.poi.ssf.b cellData = (org.apache.poi.ssf.b) cells.next();
                    if (cellData.d() >= startColumn
                            && cellData.d() <= endColumn) {
                        
                        org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row.f_(), cellData.d(),sheetIndex);
                        SheetCell sheetCell = actionsFactory.getSelection().getCell(address, true, this.sheetIndex);
                        
                        // A merged cell skipped here has no entry in cellFonts, so undo gives it
                        // the column font.
                        if (actionsFactory.getSheetView().isMergedCell(address) && !range.isWholeSheet()) {
                            if (!actionsFactory.getSheetController().isCellInRange(address,
                                    range)) {
                                continue;
                            }
                        }
                        
                        if (sheetCell != null) {
                            
                            org.apache.poi.ssf.d cellFormat = sheetCell.getEffectiveStyle();
                            // With no effective style nothing is recorded, yet the font change is
                            // still applied, so undo gives this cell its column font.
                            if (cellFormat != null) {
                                cellFonts.put(address, cellFormat.a(fontKey));
                            }
                            // Only the properties in affectedProperties change; the third argument
                            // is passed as null.
                            sheetCell.applyFontChanges(newFont,
                                    affectedProperties,
                                    null);
                            actionsFactory.getSheetView().invalidateCell(address);
                        }
                    }
                }
            }
        }
        
        // One deferred update is posted for the whole range once all cells are changed.
        actionsFactory.postDeferredUpdate(range, sheetIndex);
    }
    
    @Override
    public String getDescription(Resources r)
    {
        // Kind 1 description with the per-cell fonts from the latest redo and the workbook
        // palette.
        return AccessibilityAnnouncer
                .describeFontChange(
                        1,
                        affectedProperties,
                        newFont,
                        cellFonts,
                        actionsFactory.getSelection().getWorkbook().getPalette(), 
                        AccessibilityAnnouncer.describeColumnRange(
                                range.b(), range.f(), r),
                        r);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = super.toJson();
        
        json.put("actionId", this.getClass().getCanonicalName());
        
        // Needs affectedProperties to be non-null; each property becomes an object holding its
        // ordinal.
        Iterator<IFont.AFFECTED_PROPS> iter = affectedProperties.iterator();
        JSONArray jArray = new JSONArray();
        JSONObject jObject = null;
        while (iter.hasNext()) {
            IFont.AFFECTED_PROPS prop = (IFont.AFFECTED_PROPS) iter.next();
            jObject = new JSONObject();
            // Example: a property with ordinal 2 is written as {"affectedProperty": 2}; fromJson
            // maps 2 back through affectedPropsFromOrdinal, so the enum order must stay the same
            // between writing and reading.
            jObject.put("affectedProperty", prop.ordinal());
            jArray.put(jObject);
        }
        json.put("affectedPropertyArray", jArray);
        
        // The font goes under fontObject as written by writeFont, matching readFont in fromJson.
        json.put("fontObject", writeFont(newFont));
        
        return json;
    }
    
    @Override
    public void fromJson(JSONObject json) throws JSONException
    {
        if (json != null) {
            
            super.fromJson(json);
            
            JSONObject jobject = null;
            // getJSONArray throws JSONException when affectedPropertyArray is missing, so that key
            // is required.
            JSONArray jarray = json.getJSONArray("affectedPropertyArray");
            for (int i = 0; i < jarray.length(); i++) {
                jobject = jarray.getJSONObject(i);
                
                if (jobject != null) {
                    // An entry without the affectedProperty key is read as ordinal 0.
                    int AffectedProp = 0;
                    if (jobject.has("affectedProperty")) {
                        AffectedProp = jobject.getInt("affectedProperty");
                    }
                    // The set is created on the first non-null entry and added to if already
                    // present; an empty array leaves the field as it was.
                    if (affectedProperties == null) {
                        affectedProperties = new LinkedHashSet<IFont.AFFECTED_PROPS>();
                    }
                    IFont.AFFECTED_PROPS action = JSONUtilityClass.affectedPropsFromOrdinal(AffectedProp);
                    // Ordinals that map to null are dropped.
                    if (action != null) {
                        affectedProperties.add(action);
                    }
                }
            }
            
            // fontObject is required as well; getJSONObject throws when it is absent.
            this.newFont = readFont(json.getJSONObject("fontObject"));
        }
    }
    
    @Override
    public boolean redo()
    {
        done = false;
        // Fresh map per redo; both the column loop below and undo read it.
        rowFonts = new HashMap<Integer, IFont>();
        
        int startColumn = range.b();
        int endColumn = range.f();
        
        org.apache.poi.ssf.p fontKey = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rowStore = fontKey.a(sheetIndex);
        
        // store old fonts to be able to undo
        for (int columnIter = startColumn; columnIter <= endColumn; ++columnIter) {
            
            org.apache.poi.ssf.d cellFormat = rowStore.a(columnIter);
            IFont font = null;
            
            // A column with no format, or whose format gives no font, is recorded with the
            // workbook font from fontKey.a().
            if (cellFormat != null && cellFormat.a(fontKey) != null) {
                font = cellFormat.a(fontKey);
            }
            else {
                font = fontKey.a();
            }
            rowFonts.put(columnIter, font);
        }
        
        // Column fonts are recorded before applyFormatToRange and applyFontToCells change
        // anything.
        applyFormatToRange();
        applyFontToCells();
        
        for (int columnIter = startColumn; columnIter <= endColumn; ++columnIter) {
            actionsFactory.getSelection().removeCellsInColumn(columnIter);
            
            org.apache.poi.ssf.d cellFormat = fontKey
                    .a(rowStore.a(columnIter));
            
            if (cellFormat != null) {
                // The font from fontKey.a for the column's recorded font receives newFont's
                // affected properties through f.a and is then set on cellFormat, which is stored
                // back with rowStore.g.
                IFont f = fontKey.a(rowFonts.get(Integer
                        .valueOf(columnIter)));
                f.a(newFont, affectedProperties);
                cellFormat.a(f);
                rowStore.g(columnIter,
                        fontKey.a(cellFormat));
            }
        }
        // Row heights are refitted only after all column formats are written.
        adjustRowHeights(fontKey, rowStore);
        
        actionsFactory.getSheetController().post(new ColumnsTextFormatRunnable(this));
        
        return true;
    }
    
    @Override
    public String getUndoDescription(Resources r)
    {
        return AccessibilityAnnouncer
                .describeFontChange(
                        2,
                        affectedProperties,
                        newFont,
                        null,
                        actionsFactory.getSelection().getWorkbook().getPalette(),
                        AccessibilityAnnouncer.describeColumnRange(
                                range.b(),
                                range.f(), r), r);
    }
    
    @Override
    public boolean undo()
    {
        // undo reads rowFonts and cellFonts filled by redo, so redo must have run on this instance
        // first.
        done = false;
        // undo uses these seven properties, a through f and h, whatever affectedProperties holds,
        // so recorded fonts are reapplied on all of them.
        Set<IFont.AFFECTED_PROPS> affectedProps = new HashSet<IFont.AFFECTED_PROPS>();
        
        affectedProps.add(IFont.AFFECTED_PROPS.a);
        affectedProps.add(IFont.AFFECTED_PROPS.b);
        affectedProps.add(IFont.AFFECTED_PROPS.c);
        affectedProps.add(IFont.AFFECTED_PROPS.d);
        affectedProps.add(IFont.AFFECTED_PROPS.e);
        affectedProps.add(IFont.AFFECTED_PROPS.f);
        affectedProps.add(IFont.AFFECTED_PROPS.h);
        
        org.apache.poi.ssf.p fontKey = actionsFactory.getSelection().getWorkbook();
        org.apache.poi.ssf.o rowStore = fontKey.a(sheetIndex);
        
        // startRow and endRow hold range.b() and range.f(), so they bound columns, matching the
        // keys of rowFonts.
        int startRow = range.b();
        int endRow = range.f();
        
        if (rowStore != null) {
            for (Iterator rows = rowStore.a(); rows.hasNext();) {
                
                org.apache.poi.ssf.m row = (org.apache.poi.ssf.m) rows.next();
                if (row == null)
                    continue;
                for (Iterator cells = row.cellIterator(); cells.hasNext();) {
                    org.apache.poi.ssf.b cellData = (org.apache.poi.ssf.b) cells.next();
                    
                    org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(row.f_(), cellData
                            .d(),sheetIndex);
                    
                    if (cellData.d() >= startRow
                            && cellData.d() <= endRow) {
                        IFont style = null;
                        // Example: cell (5, 3) with its own entry gets that font; otherwise it
                        // gets column 3's recorded font, and fontKey.a() when the column has none.
                        if (cellFonts.containsKey(address)) {
                            style = cellFonts.get(address);
                        }
                        else {
                            int column = cellData.d();
                            style = rowFonts.get(column);
                            if (style == null) {
                                style = fontKey.a();
                            }
                        }
                        
                        SheetCell sheetCell = actionsFactory.getSelection().getCell(address, true, sheetIndex);
                        
                        // The font is chosen before the merged-cell test; a skipped cell keeps its
                        // current font.
                        if (actionsFactory.getSheetView().isMergedCell(address) && !range.isWholeSheet()) {
                            if (!actionsFactory.getSheetController().isCellInRange(address,
                                    range)) {
                                continue;
                            }
                        }
                        
                        sheetCell.applyFontChanges(style, affectedProps, null);
                        actionsFactory.getSheetView().invalidateCell(address);
                    }
                }
            }
        }
        
        // The workbook and sheet are fetched again before the column phase.
        fontKey = actionsFactory.getSelection().getWorkbook();
        rowStore = fontKey.a(sheetIndex);
        
        startRow = range.b();
        endRow = range.f();
        
        // Each column of the range is redrawn and, where its format lookup is non-null, given back
        // its recorded font.
        for (int rowIter = startRow; rowIter <= endRow; ++rowIter) {
            actionsFactory.getSelection().removeCellsInColumn(rowIter);
            actionsFactory.getSheetView().invalidateColumn(rowIter);
            org.apache.poi.ssf.d cellFormat = fontKey.a(rowStore
                    .a(rowIter));
            
            if (cellFormat != null) {
                
                // Every column of the range got an entry in redo, so this reads the font saved
                // there.
                cellFormat.a(rowFonts.get(rowIter));
                rowStore.g(rowIter, fontKey.a(cellFormat));
            }
        }
        
        // Rows are refitted after the column fonts are restored, as in redo.
        adjustRowHeights(fontKey, rowStore);
        
        // Posts ColumnsWidthRunnable with the column bounds.
        actionsFactory.getSheetController().post(new ColumnsWidthRunnable(this, startRow, endRow));
        
        return true;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        
        // Superclass equality and an exact class match are required before the fields are
        // compared.
        boolean result = super.equals(obj) && (getClass() == obj.getClass());
        
        if (!result) {
            return false;
        }
        
        ColumnsTextFormatAction action = (ColumnsTextFormatAction) obj;
        // Property sets and fonts are compared null-safely: two nulls match, while one null and
        // one value do not.
        if (affectedProperties == null) {
            if (action.affectedProperties != null) {
                return false;
            }
        }
        else if (!affectedProperties.equals(action.affectedProperties)) {
            return false;
        }
        if (newFont == null) {
            if (action.newFont != null) {
                return false;
            }
        }
        else if (!newFont.equals(action.newFont)) {
            return false;
        }
        
        return super.equals(obj);
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // The hash combines the superclass hash with the property set and font, using 0 for null,
        // matching the fields compared in equals.
        result = prime
                * result
                + ((affectedProperties == null) ? 0 : affectedProperties
                        .hashCode());
        result = prime * result + ((newFont == null) ? 0 : newFont.hashCode());
        
        return result;
    }
}
