// Replacement of the fork's .xls rich text of a cell, backed by Apache POI's HSSFRichTextString.
package org.apache.poi.hssf.usermodel;

import realpoi.org.apache.poi.hssf.usermodel.HSSFRichTextString;
import realpoi.org.apache.poi.ss.usermodel.Cell;

public class D {
    private final Cell cell;

    D(Cell cell) {
        this.cell = cell;
    }

    private HSSFRichTextString text() {
        return (HSSFRichTextString) cell.getRichStringCellValue();
    }

    /** Length of the text. */
    public int a() {
        return text().length();
    }

    /** Number of runs with a font of their own. */
    public int b() {
        return text().numFormattingRuns();
    }

    /** Where run i starts. */
    public int a(int run) {
        return text().getIndexOfFormattingRun(run);
    }

    /** Index in the workbook of run i's font. */
    public short b(int run) {
        return text().getFontOfFormattingRun(run);
    }

    /** Gives the whole text the font. */
    public void a(s font) {
        HSSFRichTextString text = text();
        text.applyFont(font.inWorkbook(cell.getSheet().getWorkbook()));
        cell.setCellValue(text);
    }

    /** The text. */
    public String getString() {
        return text().getString();
    }
}
