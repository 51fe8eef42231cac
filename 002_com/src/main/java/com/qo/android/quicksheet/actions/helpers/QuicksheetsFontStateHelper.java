/*
 * Reads the formatting of the current sheet selection for a font palette and turns palette edits
 * into undoable actions. Each public method first calls loadSelectedFormats, which refills the
 * shared cellFormats and fonts lists from the selected cells, columns or rows and sets xlsxMode.
 * The private common* and all* helpers then reduce those lists to a single value, or to a fallback
 * when values differ or are missing. Font setters build a fresh font carrying only the changed
 * property and hand it, with the per-cell fonts from collectFontsByCell, to ActionsFactory as one
 * undo entry. Alignment setters instead pair the new alignment with the selection's current
 * alignment on the other axis.
 */
package com.qo.android.quicksheet.actions.helpers;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.android.apps.docs.editors.menu.palettes.FontPaletteState;
import com.google.android.apps.docs.editors.menu.palettes.FontPaletteState.CellHorizontalAlignment;
import com.google.android.apps.docs.editors.menu.palettes.FontPaletteState.VerticalAlignment;
import com.google.android.apps.docs.quickoffice.text.FontFactory;
import com.google.android.apps.docs.quickoffice.text.FontNameComparator;
import com.google.android.apps.docs.quickoffice.text.SupportedFont;
import com.google.common.base.Optional;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.actions.ActionsFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.poi.hssf.usermodel.N;
import org.apache.poi.ssf.IFont;
import org.apache.poi.ssf.d;
import org.apache.poi.ssf.m;
import org.apache.poi.ssf.o;
import org.apache.poi.ssf.p;
import org.apache.poi.xssf.usermodel.XPOIColor;
import org.apache.poi.xssf.usermodel.XPOIFont;
import org.apache.poi.xssf.usermodel.h;
import org.apache.poi.xssf.usermodel.s;

import unnamed.ArgbColor;
import unnamed.ColorChoice;
import unnamed.FontAlignmentActions;
import unnamed.FontFamilyItem;
import unnamed.FontPaletteListener;
import unnamed.FontPaletteSource;
import unnamed.FontSizeActions;
import unnamed.FontStyleActions;

public class QuicksheetsFontStateHelper implements
        FontPaletteListener, FontStyleActions,
        FontPaletteSource, FontAlignmentActions, FontSizeActions {
    private final SheetManager editor;

    /**
     * Rebuilt by loadSelectedFormats together with cellFormats; the two lists line up only for
     * null entries, so their indexes must not be matched against each other.
     */
    @Deprecated
    private CopyOnWriteArrayList<IFont> fonts;
    @Deprecated
    private CopyOnWriteArrayList<d> cellFormats;

    /**
     * Set on every loadSelectedFormats call; it picks the default size in commonFontSize and the
     * default family in getCommonFontFamily when no font is found.
     */
    private boolean xlsxMode;

    public QuicksheetsFontStateHelper(final SheetManager editor) {
        this.editor = editor;
    }

    /**
     * Returns the value of a(workbook) that all fonts share, 0 when two differ, and Color.BLACK as
     * soon as a null entry is met. The first non-zero value becomes the reference, so leading
     * zeros are passed over: values 0, 5, 5 give 5, while 5, 7 give 0 and 5, 0 also give 0. An
     * empty list gives 0.
     */
    private int commonFontColor() {
        p workbook = editor.getWorkbook();
        int color = 0;
        for (IFont font : fonts) {
            if (font == null) {
                return Color.BLACK;
            } else {
                if (color == 0) {
                    color = font.a(workbook);
                }
                if (font.a(workbook) != color) {
                    return 0;
                }
            }
        }
        return color;
    }

    /**
     * A null format yields 0. For an h format, a zero o() yields 0; otherwise the fill RGB triple
     * is packed with Color.rgb, which always sets alpha to 0xFF. Any other format is asked for
     * a(q(), 0, workbook).
     */
    private int colorOf(d cellFormat, final p workbook) {
        int cellColor = 0;
        if (cellFormat == null) {
            return cellColor;
        }
        if (cellFormat instanceof h) {
            // XPOI
            int patternColor = ((h) cellFormat).o();
            if (patternColor == 0) {
                cellColor = 0;
            } else {
                short[] rgb = cellFormat.getFillRgb();
                cellColor = Color.rgb(rgb[0], rgb[1], rgb[2]);
            }
        } else {
            // HPOI
            cellColor = cellFormat.a(cellFormat.q(), 0, workbook);
        }
        return cellColor;
    }

    /**
     * Null formats are skipped, the first non-null code becomes the reference, and any different
     * code gives NONE at once. Codes 1, 2 and 3 map to LEFT, CENTER and RIGHT; any other code, or
     * no non-null format at all (last stays -1), gives NONE. This is the inverse of
     * horizontalAlignmentCode for those three values.
     */
    private FontPaletteState.CellHorizontalAlignment commonHorizontalAlignment() {
        boolean first = true;
        short last = -1;

        for (d format : cellFormats) {
            if (format == null) {
                continue;
            }
            short alignment = format.getHorizontalAlign();
            if (!first && alignment != last) {
                return CellHorizontalAlignment.NONE;
            }
            last = alignment;
            first = false;
        }
        switch (last) {
        case 1:
            return CellHorizontalAlignment.LEFT;
        case 2:
            return CellHorizontalAlignment.CENTER;
        case 3:
            return CellHorizontalAlignment.RIGHT;
        }
        return CellHorizontalAlignment.NONE;
    }

    /**
     * Uses the same scan as commonHorizontalAlignment, but a mismatch, an unknown code or an empty
     * list all fall back to BOTTOM; codes 0 and 1 map to TOP and MIDDLE, matching
     * verticalAlignmentCode.
     */
    private FontPaletteState.VerticalAlignment commonVerticalAlignment() {
        boolean first = true;
        short last = -1;

        for (d format : cellFormats) {
            if (format == null) {
                continue;
            }
            short alignment = format.getVerticalAlign();
            if (!first && alignment != last) {
                return VerticalAlignment.BOTTOM;
            }
            last = alignment;
            first = false;
        }
        switch (last) {
        case 0:
            return VerticalAlignment.TOP;
        case 1:
            return VerticalAlignment.MIDDLE;
        }
        return VerticalAlignment.BOTTOM;
    }

    /**
     * Builds the cell-to-font map that the text format action receives. The selection is expanded
     * up to the last row and column index (count minus one). Cells with no style, or whose style
     * yields no font from a(workbook), get no entry in the map.
     */
    @Deprecated
    private Map<SheetCell, IFont> collectFontsByCell() {
        int activeRow = editor.getRowCount() - 1;
        int activeColumn = editor.getColumnCount() - 1;
        List<org.apache.poi.ss.util.a> cellsAddresses =
                editor.getSelection().a(activeRow, activeColumn);
        List<SheetCell> cellsList = new ArrayList<SheetCell>();
        for (org.apache.poi.ss.util.a add : cellsAddresses) {
            cellsList.add(editor.getCell(add));
        }
        Map<SheetCell, IFont> fontsByCell = new HashMap<SheetCell, IFont>();
        for (SheetCell sheetCell : cellsList) {
            d cellFormat = sheetCell.getCellStyle();
            if (cellFormat != null) {
                IFont effectiveFont = cellFormat.a(editor.getWorkbook());
                if (effectiveFont != null) {
                    fontsByCell.put(sheetCell, effectiveFont);
                }
            }
        }
        return fontsByCell;
    }

    /**
     * Returns a blank font of the workbook's kind: a new XPOIFont for an s workbook, otherwise the
     * result of a() on the workbook cast to N, so any other workbook type must be an N.
     */
    private IFont createFont() {
        if (editor.getWorkbook() instanceof s) {
            return new XPOIFont();
        } else {
            return ((N) editor.getWorkbook()).a();
        }
    }

    /**
     * Maps LEFT, CENTER and RIGHT to 1, 2 and 3, the codes that commonHorizontalAlignment reads;
     * NONE and any other value give 0.
     */
    private short horizontalAlignmentCode(CellHorizontalAlignment horizontalAlignment) {
        switch (horizontalAlignment) {
        case NONE:
            return 0;
        case LEFT:
            return 1;
        case CENTER:
            return 2;
        case RIGHT:
            return 3;
        }
        return 0;
    }

    /**
     * Clears and refills both lists on every call, so each caller reduces the selection as it is
     * at that moment. In sheet states 2 and 0 it takes the effective style of every selected cell.
     * In state 4 it takes each selected column's style, then the effective style of every existing
     * cell in those columns; state 3 does the same for rows. Any other state leaves both lists
     * empty, and the reducers then return their defaults.
     */
    private void loadSelectedFormats() {
        xlsxMode = editor.getWorkbook() instanceof s;
        final org.apache.poi.ss.util.b selectedArea = editor.getSelection();

        cellFormats = new CopyOnWriteArrayList<d>();
        fonts = new CopyOnWriteArrayList<IFont>();

        final p workbook = editor.getWorkbook();

        // Selection types 2 and 0 select cells, 4 whole columns and 3 whole rows
        if (editor.getSheetState() == 2
                || editor.getSheetState() == 0) {
            List<org.apache.poi.ss.util.a> cellsAddresses =
                    selectedArea.a(editor.getRowCount(), editor.getColumnCount());
            for (org.apache.poi.ss.util.a add : cellsAddresses) {
                SheetCell sheetCell = editor.getCell(add);
                addFormat(sheetCell.getEffectiveStyle(), workbook);
            }
        } else if (editor.getSheetState() == 4) {
            // Column styles come from the active sheet's store through a(columnIndex). If that
            // returns null, addFormat records null entries, which make commonFontColor report
            // black and commonCellColor report 0.
            o rowStore = workbook.a(workbook.getActiveSheetIndex());

            // Add all columns from selection
            int firstColumn = selectedArea.b();
            int lastColumn = selectedArea.f();
            for (int columnIndex = firstColumn; columnIndex <= lastColumn; columnIndex++) {
                addFormat(rowStore.a(columnIndex), workbook);
            }

            // Add the styles of existing cells in the selected columns
            for (int rowIndex = 0; rowIndex < editor.getRowCount(); rowIndex++) {
                for (int columnIndex = firstColumn; columnIndex <= lastColumn; columnIndex++) {
                    SheetCell effectiveCell = editor.getCell(rowIndex,
                            columnIndex, false);
                    if (effectiveCell == null) {
                        continue;
                    }
                    if (effectiveCell.getCell() == null) {
                        continue;
                    }
                    addFormat(effectiveCell.getEffectiveStyle(), workbook);
                }
            }
        } else if (editor.getSheetState() == 3) {
            o rowStore = workbook.a(workbook.getActiveSheetIndex());

            // Add all rows from selection
            int firstRow = selectedArea.a();
            int lastRow = selectedArea.c();
            for (int rowIndex = firstRow; rowIndex <= lastRow; rowIndex++) {
                // Rows without a style object are skipped here, unlike null column styles, so they
                // add no null entry.
                m rowStyle = rowStore.b(rowIndex);
                if (rowStyle == null) {
                    continue;
                }
                addFormat(rowStyle.a(), workbook);
            }

            // Add the styles of existing cells in the selected rows
            for (int rowIndex = firstRow; rowIndex <= lastRow; rowIndex++) {
                // Scans every column within the selected rows, skipping positions with no cell,
                // the same way as the column case.
                for (int columnIndex = 0; columnIndex < editor.getColumnCount(); columnIndex++) {
                    SheetCell effectiveCell = editor.getCell(rowIndex,
                            columnIndex, false);
                    if (effectiveCell == null) {
                        continue;
                    }
                    if (effectiveCell.getCell() == null) {
                        continue;
                    }
                    addFormat(effectiveCell.getEffectiveStyle(), workbook);
                }
            }
        }
    }

    /**
     * Puts the single changed property in a set and records one undoable text-format action over
     * the fonts from collectFontsByCell. The callers build newFont with only that one property
     * set.
     */
    @Deprecated
    private void applyFontChange(IFont.AFFECTED_PROPS prop, IFont newFont) {
        Set<IFont.AFFECTED_PROPS> affectedProps = new HashSet<IFont.AFFECTED_PROPS>();
        affectedProps.add(prop);

        Map<SheetCell, IFont> fontsByCell = collectFontsByCell();
        Undoable action = ActionsFactory.getInstance()
                .createTextFormatAction(newFont, affectedProps, fontsByCell);
        ActionsFactory.getInstance().addUndoEntry(action);
    }

    /**
     * A null format adds null to both lists. A non-null format always goes into cellFormats, but
     * its font goes into fonts only when a(workbook) returns one.
     */
    @Deprecated
    private void addFormat(d format, final p workbook) {
        if (format == null) {
            cellFormats.add(null);
            fonts.add(null);
        } else {
            cellFormats.add(format);
            IFont font = format.a(workbook);
            if (font != null) {
                fonts.add(font);
            }
        }
    }

    /**
     * Any null format gives 0 at once, where commonFontColor gives black. Otherwise the first
     * non-zero colorOf value becomes the reference and any different value gives 0; colorOf is
     * evaluated twice per entry.
     */
    private int commonCellColor() {
        p workbook = editor.getWorkbook();
        int color = 0;
        for (d format : cellFormats) {
            if (format == null) {
                return 0;
            } else {
                if (color == 0) {
                    color = colorOf(format, workbook);
                }
                if (colorOf(format, workbook) != color) {
                    return 0;
                }
            }
        }
        return color;
    }

    /**
     * Heights are compared as strings. The first non-null font sets the reference, and a mismatch
     * sets it to "", which fails parseFloat and falls through to the default. For example, heights
     * 12, 12 return 12, while 12, 14 return 11 in xlsx mode and 10 otherwise. With no non-null
     * font the string stays null and the default is also used; the int cast drops any fraction.
     */
    private int commonFontSize() {
        String fontSize = null;
        for (IFont f : fonts) {
            if (f == null) {
                continue;
            }
            if (fontSize == null) {
                fontSize = String.valueOf(f.getFontHeightInPoints());
            }
            if (!String.valueOf(f.getFontHeightInPoints()).equals(fontSize)) {
                fontSize = "";
                break;
            }
        }
        if (fontSize != null) {
            try {
                final float f = Float.parseFloat(fontSize);
                return (int) f;
            } catch (NumberFormatException ex) {
                // mixed sizes: fall back to the default size
            }
        }

        final int CALIBRI_DEFAULT_SIZE = 11;
        final int ARIAL_DEFAULT_SIZE = 10;
        if (xlsxMode) {
            return CALIBRI_DEFAULT_SIZE;
        } else {
            return ARIAL_DEFAULT_SIZE;
        }
    }

    /**
     * True only when the list is non-empty and every font has e() equal to 700, the weight that
     * setBold writes for bold; a null entry counts as not bold.
     */
    private boolean allBold() {
        if (fonts.size() > 0) {
            for (IFont f : fonts) {
                if (f == null || f.e() != 700) {
                    // consider as not bold only if not all fonts are bolded
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True only when the list is non-empty and every entry is a font whose c() is true; a null
     * entry counts as not italic.
     */
    private boolean allItalic() {
        if (fonts.size() > 0) {
            for (IFont f : fonts) {
                if (f == null || !f.c()) {
                    // if any font is not italic - consider input as not italic
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True only when the list is non-empty and every font has a non-zero a(); setUnderline writes
     * 1 or 0 there.
     */
    private boolean allUnderline() {
        if (fonts.size() > 0) {
            for (IFont f : fonts) {
                if (f == null || f.a() == 0) {
                    // if any font is not underlined - consider input as not underlined
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reloads the selection, then keeps the name shared by all non-null fonts. Mixed names pass an
     * empty string to FontFactory.create. When no font is found at all, the name is "Carlito" in
     * xlsx mode and "Arial" otherwise.
     */
    @Override
    public FontFamilyItem getCommonFontFamily() {
        loadSelectedFormats();
        String fontFamilyName = null;
        for (IFont f : fonts) {
            if (f == null) {
                continue;
            }
            if (fontFamilyName == null) {
                fontFamilyName = f.getFontName();
            }
            if (!f.getFontName().equals(fontFamilyName)) {
                fontFamilyName = "";
                break;
            }
        }

        if (fontFamilyName == null) {
            if (xlsxMode) {
                fontFamilyName = "Carlito";
            } else {
                fontFamilyName = "Arial";
            }
        }

        return FontFactory.create(fontFamilyName);
    }

    /**
     * Strikethrough uses the same all-or-nothing rule as allBold, applied to d().
     * getCommonFontFamily reloads the selection in the middle of the builder chain, so the size
     * and color reducers that follow it read lists rebuilt by that call.
     */
    @Override
    public FontPaletteState getFontPaletteState() {
        loadSelectedFormats();
        boolean strikethrough;
        if (fonts.size() > 0) {
            strikethrough = true;
            for (IFont f : fonts) {
                if (f == null || !f.d()) {
                    strikethrough = false;
                    break;
                }
            }
        } else {
            strikethrough = false;
        }
        return FontPaletteState.builder()
                .setBold(allBold()) // bold
                .setItalic(allItalic()) // italic
                .setUnderline(allUnderline()) // underline
                .setStrikethrough(strikethrough) // strikeThrough
                .setHorizontalAlignment(commonHorizontalAlignment()) // align
                .setVerticalAlignment(commonVerticalAlignment()) // vAlign
                .setFontFamily(getCommonFontFamily()) // fontFamily
                .setFontSize(Optional.of(Float.valueOf(commonFontSize()))) // fontSize
                .setFontColor(new ArgbColor(commonFontColor())) // fontColor
                .setCellColor(new ArgbColor(commonCellColor())) // cellColor
                .build(); // fontPaletteState
    }

    /**
     * Merges the workbook's font names with SupportedFont's listed names and drops empty names and
     * any name already added. Workbook names are added first, so a name in both lists comes from
     * the workbook loop. The result is sorted with FontNameComparator.
     */
    @Override
    public List<FontFamilyItem> getAvailableFonts() {
        loadSelectedFormats();
        Collection<String> availableFonts = editor.getWorkbook().getFontNames();
        HashSet<String> excludeDuplicates = new HashSet<String>();
        String[] listedNames = SupportedFont.getListedNames();
        List<FontFamilyItem> result =
                new ArrayList<FontFamilyItem>(availableFonts.size() + listedNames.length);
        for (String fontName : availableFonts) {
            // filter duplicates and empty strings
            if (!excludeDuplicates.contains(fontName) && !TextUtils.isEmpty(fontName)) {
                result.add(FontFactory.create(fontName));
                excludeDuplicates.add(fontName);
            }
        }
        for (String predefinedFontName : listedNames) {
            // filter duplicates
            if (!excludeDuplicates.contains(predefinedFontName)
                    && !TextUtils.isEmpty(predefinedFontName)) {
                result.add(FontFactory.create(predefinedFontName));
                excludeDuplicates.add(predefinedFontName);
            }
        }

        Collections.sort(result, new FontNameComparator());
        return result;
    }

    /**
     * For an s workbook the size goes into an XPOIFont through a(float). Otherwise it goes into
     * the font returned by a() through b((short) fontSize), where a size such as 10.5 becomes 10.
     */
    @Override
    public void setFontSize(float fontSize) {
        loadSelectedFormats();

        IFont newFont;
        if (editor.getWorkbook() instanceof s) {
            newFont = new XPOIFont();
            ((XPOIFont) newFont).a(fontSize);
        } else {
            newFont = ((N) editor.getWorkbook()).a();
            ((org.apache.poi.hssf.usermodel.s) newFont).b((short) fontSize);
        }
        applyFontChange(IFont.AFFECTED_PROPS.f, newFont);
    }

    /**
     * The choice is cast to ArgbColor. For an s workbook all four ARGB channels go into an
     * XPOIColor. Otherwise the picked color is passed through the workbook's findSimilarColor
     * before being set with c(...).
     */
    @Override
    public void setFontColor(final ColorChoice textColor) {
        loadSelectedFormats();

        int pickedColor = ((ArgbColor) textColor).getColor();
        IFont newFont;
        if (editor.getWorkbook() instanceof s) {
            newFont = new XPOIFont();
            ((XPOIFont) newFont)
                    .a(new XPOIColor((short) Color.alpha(pickedColor), (short) Color
                            .red(pickedColor), (short) Color.green(pickedColor), (short) Color
                            .blue(pickedColor)));
        } else {
            N hssfWorkbook = (N) editor.getWorkbook();
            org.apache.poi.hssf.usermodel.s hssfFont = hssfWorkbook.a();
            hssfFont.c(hssfWorkbook.findSimilarColor(pickedColor));
            newFont = hssfFont;
        }
        applyFontChange(IFont.AFFECTED_PROPS.h, newFont);
    }

    /**
     * Keeps the selection's current vertical alignment, so a selection with mixed vertical
     * alignment is written back as BOTTOM (code 2).
     */
    @Override
    public void setHorizontalAlignment(final CellHorizontalAlignment alignment) {
        loadSelectedFormats();

        Undoable action = ActionsFactory.getInstance()
                .createAlignmentAction(horizontalAlignmentCode(alignment),
                        verticalAlignmentCode(commonVerticalAlignment()));
        ActionsFactory.getInstance().addUndoEntry(action);
    }

    /**
     * Maps TOP, MIDDLE and BOTTOM to 0, 1 and 2, the codes that commonVerticalAlignment reads; any
     * other value gives 2.
     */
    private short verticalAlignmentCode(VerticalAlignment verticalAlignment) {
        switch (verticalAlignment) {
        case TOP:
            return 0;
        case MIDDLE:
            return 1;
        case BOTTOM:
            return 2;
        }
        return 2;
    }

    /**
     * Keeps the current horizontal alignment; a mixed or unknown horizontal alignment reads as
     * NONE and is written as code 0.
     */
    @Override
    public void setVerticalAlignment(final VerticalAlignment alignment) {
        loadSelectedFormats();

        Undoable action = ActionsFactory.getInstance()
                .createAlignmentAction(horizontalAlignmentCode(commonHorizontalAlignment()),
                        verticalAlignmentCode(alignment));
        ActionsFactory.getInstance().addUndoEntry(action);
    }

    /**
     * The new font carries only the family name, set with a(String) on a blank font from
     * createFont.
     */
    @Override
    public void setFontFamily(String fontFamily) {
        loadSelectedFormats();

        IFont iFont = createFont();
        iFont.a(fontFamily);
        applyFontChange(IFont.AFFECTED_PROPS.e, iFont);
    }

    /**
     * Writes weight 700 for bold and 400 otherwise, the values allBold checks against.
     */
    @Override
    public void setBold(boolean bold) {
        loadSelectedFormats();

        IFont iFont = createFont();
        iFont.d((short) (bold ? 700 : 400));
        applyFontChange(IFont.AFFECTED_PROPS.a, iFont);
    }

    /**
     * Turns bold on unless every selected font is already bold, so a mixed selection becomes all
     * bold, and returns the new state. setBold reloads the selection again before it applies the
     * change.
     */
    @Override
    public boolean toggleBold() {
        loadSelectedFormats();

        boolean checked = !allBold();
        setBold(checked);
        return checked;
    }

    /**
     * The new font carries only the italic flag, set with a(boolean).
     */
    @Override
    public void setItalic(boolean italic) {
        loadSelectedFormats();

        IFont iFont = createFont();
        iFont.a(italic);
        applyFontChange(IFont.AFFECTED_PROPS.b, iFont);
    }

    /**
     * A selection that is mixed or empty becomes italic; a fully italic one loses italic.
     */
    @Override
    public boolean toggleItalic() {
        loadSelectedFormats();

        boolean checked = !allItalic();
        setItalic(checked);
        return checked;
    }

    /**
     * Writes underline code 1 or 0 as a byte; allUnderline treats any non-zero value as
     * underlined.
     */
    @Override
    public void setUnderline(boolean underline) {
        loadSelectedFormats();

        IFont iFont = createFont();
        iFont.a((byte) (underline ? 1 : 0));
        applyFontChange(IFont.AFFECTED_PROPS.c, iFont);
    }

    /**
     * A selection that is mixed or empty becomes underlined; the returned value is the state just
     * applied.
     */
    @Override
    public boolean toggleUnderline() {
        loadSelectedFormats();

        boolean checked = !allUnderline();
        setUnderline(checked);
        return checked;
    }

    /**
     * The new font carries only the strikethrough flag, set with b(boolean); no toggle exists for
     * this property.
     */
    @Override
    public void setStrikethrough(boolean strikethrough) {
        loadSelectedFormats();

        IFont iFont = createFont();
        iFont.b(strikethrough);
        applyFontChange(IFont.AFFECTED_PROPS.d, iFont);
    }
}
