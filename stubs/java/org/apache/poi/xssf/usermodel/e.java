// Replacement of the fork's .xlsx cell, backed by Apache POI's XSSFCell.
package org.apache.poi.xssf.usermodel;

import realpoi.org.apache.poi.ss.usermodel.Cell;
import realpoi.org.apache.poi.ss.usermodel.CellType;
import realpoi.org.apache.poi.xssf.usermodel.XSSFCell;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.STCellType;

public class e extends org.apache.poi.ssf.b {
    private XPOIInlineString inline;

    e(Cell cell, org.apache.poi.ssf.m row) {
        super(cell, row);
    }

    private XSSFCell xssf() {
        return (XSSFCell) cell;
    }

    /** The cell's own rich text; null for a cell whose text is in the workbook's string table, or that has none. */
    public XPOIInlineString getInlineString() {
        if (inline == null && cell.getCellType() == CellType.STRING
                && xssf().getCTCell().getT() == STCellType.INLINE_STR) {
            inline = new XPOIInlineString(xssf().getRichStringCellValue());
            inline.attach(this);
        }
        return inline;
    }

    /** Gives the cell this rich text; a number, formula, truth value or error keeps its value (the runs only format it). */
    public void a(XPOIInlineString text) {
        inline = text;
        text.attach(this);
        if (cell.getCellType() == CellType.STRING || cell.getCellType() == CellType.BLANK) {
            cell.setCellValue(text.toPoi((XSSFWorkbook) cell.getSheet().getWorkbook()));
        }
        changed();
    }

    /** The cell's text in the workbook's string table, null for a cell without one. */
    public XPOIStringItem getStringItem() {
        if (cell.getCellType() != CellType.STRING || xssf().getCTCell().getT() == STCellType.INLINE_STR) {
            return null;
        }
        return new XPOIStringItem(xssf().getRichStringCellValue());
    }

    /**
     * Ties a new cell to the workbook whose string table and styles it uses. A POI cell belongs to its workbook from
     * the start, so nothing is left to tie.
     */
    public void a(s workbook) {
    }
}
