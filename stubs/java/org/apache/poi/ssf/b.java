// Replacement of the fork's cell, backed by an Apache POI Cell.
package org.apache.poi.ssf;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import realpoi.org.apache.poi.common.usermodel.HyperlinkType;
import realpoi.org.apache.poi.ss.usermodel.Cell;
import realpoi.org.apache.poi.ss.usermodel.CellStyle;
import realpoi.org.apache.poi.ss.usermodel.CellType;
import realpoi.org.apache.poi.ss.usermodel.DataFormatter;
import realpoi.org.apache.poi.ss.usermodel.FormulaError;
import realpoi.org.apache.poi.ss.usermodel.Hyperlink;

public abstract class b {
    protected Cell cell;
    protected m row;
    /** What the cell held when it was taken out of its row (see m.a(b)); null while it is in a row. */
    private Content kept;

    private static final Pattern NUMBER = Pattern.compile("\\s*([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)\\s*(%)?\\s*");

    /** Groups: 1 the date, 2-4 month, day, year of M/D/YYYY, 5-7 year, month, day of YYYY-MM-DD; 8 the time, 9-11 h, m, s. */
    private static final Pattern DATE = Pattern.compile("\\s*((\\d{1,2})/(\\d{1,2})/(\\d{4})|(\\d{4})-(\\d{1,2})-(\\d{1,2}))?"
            + "\\s*((\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?\\s*");

    protected b(Cell cell, m row) {
        this.cell = cell;
        this.row = row;
    }

    /** Row index. */
    public int b() {
        return cell.getRowIndex();
    }

    /** Column index. */
    public int d() {
        return kept != null ? kept.column : cell.getColumnIndex();
    }

    /** Type: 0 number, 1 text, 2 formula, 3 blank, 4 boolean, 5 error. */
    public int e() {
        return cell.getCellType().getCode();
    }

    /** Type of a formula's last result, as e() gives it. */
    public int f() {
        return cell.getCachedFormulaResultType().getCode();
    }

    private CellType valueType() {
        return cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
    }

    /** The text of a text cell (or of a formula's text result); an error's code such as "#DIV/0!"; else "". */
    public String c() {
        switch (valueType()) {
            case STRING:
                return cell.getStringCellValue();
            case ERROR:
                return FormulaError.forInt(cell.getErrorCellValue()).getString();
            default:
                return "";
        }
    }

    public double getNumericCellValue() {
        return cell.getNumericCellValue();
    }

    /** The formula without its "=". */
    public String getCellFormula() {
        return cell.getCellFormula();
    }

    public byte getErrorCellValue() {
        return cell.getErrorCellValue();
    }

    public Date getDateCellValue() {
        return cell.getDateCellValue();
    }

    /** The value as text, a formula's last result for a formula: "TRUE", "12.50", "abc", "#N/A". */
    public String getValueText() {
        switch (valueType()) {
            case BOOLEAN:
                return cell.getBooleanCellValue() ? "TRUE" : "FALSE";
            case NUMERIC:
                CellStyle style = cell.getCellStyle();
                return new DataFormatter().formatRawCellContents(cell.getNumericCellValue(), style.getDataFormat(),
                        style.getDataFormatString());
            default:
                return c();
        }
    }

    /**
     * Sets what the user typed: text that starts with "=" becomes a formula; a number, a percentage, a date
     * ("3/15/2024" as the date picker writes it, or "2024-03-15") with or without a time, or a time ("14:30", as
     * the time picker writes it) becomes a number, and a date or time in a cell of General format gets a date or
     * time format; anything else is text, and no text leaves the cell blank.
     */
    public void a(String text) {
        Matcher number = NUMBER.matcher(text);
        Matcher date = DATE.matcher(text);
        if (text.startsWith("=")) {
            cell.setCellFormula(text.substring(1));
        } else {
            // a formula cell would only take the value as its last result
            cell.setBlank();
            if (number.matches()) {
                cell.setCellValue(Double.parseDouble(number.group(1)) / (number.group(2) != null ? 100 : 1));
            } else if (date.matches() && (date.group(1) != null || date.group(8) != null)) {
                setDate(date, text);
            } else if (!text.isEmpty()) {
                cell.setCellValue(text);
            }
        }
        row.sheet.workbook.saved = false;
    }

    private void setDate(Matcher date, String text) {
        try {
            boolean us = date.group(2) != null;
            LocalDate day = date.group(1) == null ? null : LocalDate.of(number(date, us ? 4 : 5), number(date, us ? 2 : 6),
                    number(date, us ? 3 : 7));
            LocalTime time = date.group(8) == null ? LocalTime.MIDNIGHT
                    : LocalTime.of(number(date, 9), number(date, 10), date.group(11) == null ? 0 : number(date, 11));
            if (day != null) {
                cell.setCellValue(LocalDateTime.of(day, time));
            } else {
                cell.setCellValue(time.toSecondOfDay() / 86400.0);
            }
            if (cell.getCellStyle().getDataFormat() == 0) {
                e(day == null ? "h:mm" : date.group(8) == null ? "m/d/yy" : "m/d/yy h:mm");
            }
        } catch (DateTimeException notADate) {
            cell.setCellValue(text);
        }
    }

    private static int number(Matcher matcher, int group) {
        return Integer.parseInt(matcher.group(group));
    }

    public void a(double value) {
        cell.setCellValue(value);
        row.sheet.workbook.saved = false;
    }

    /** Sets the type: 0 number, 1 text, 2 formula, 3 blank, 4 boolean, 5 error (as e() gives it). */
    public void a(int type) {
        if (type != e()) {
            cell.setCellType(CellType.forInt(type));
            row.sheet.workbook.saved = false;
        }
    }

    public j getHyperlink() {
        Hyperlink link = cell.getHyperlink();
        return link == null ? null : row.sheet.wrap(link);
    }

    /** Links the cell to address, shown as label. */
    public void a(String label, String address) {
        HyperlinkType type = address.startsWith("mailto:") ? HyperlinkType.EMAIL
                : address.contains("!") && !address.contains("://") ? HyperlinkType.DOCUMENT : HyperlinkType.URL;
        Hyperlink link = cell.getSheet().getWorkbook().getCreationHelper().createHyperlink(type);
        link.setAddress(address);
        cell.setHyperlink(link);
        // .xls cells set a label of their own when linked
        cell.getHyperlink().setLabel(label);
        row.sheet.workbook.saved = false;
    }

    /** Index of the cell's style in the workbook. */
    public short g() {
        return kept != null ? kept.style : cell.getCellStyle().getIndex();
    }

    public void c(int styleIndex) {
        cell.setCellStyle(cell.getSheet().getWorkbook().getCellStyleAt(styleIndex));
        row.sheet.workbook.saved = false;
    }

    /** The cell's style. */
    public d a() {
        return row.sheet.workbook.style(g());
    }

    protected void changed() {
        row.sheet.workbook.saved = false;
    }

    /** Whether the cell holds nothing (a blank cell, which may still have a style). */
    public boolean isBlank() {
        return cell.getCellType() == CellType.BLANK;
    }

    /** Sets the formula; a leading "=" is dropped. */
    public void b(String formula) {
        cell.setCellFormula(formula.startsWith("=") ? formula.substring(1) : formula);
        row.sheet.workbook.saved = false;
    }

    /** Sets the text as it is, also one that starts with "=". */
    public void c(String text) {
        cell.setCellValue(text);
        row.sheet.workbook.saved = false;
    }

    /** Gives the cell the number format (e.g. "0.00%") in a style of its own, alike to the one it has. */
    public void e(String format) {
        d style = row.sheet.workbook.a(a());
        style.a(format);
        c(style.getIndex());
    }

    /**
     * Takes the hyperlink off the cell. The flag is true where an edit removes the link and false where a
     * saved link is put back after; both leave the cell without one.
     */
    public void b(boolean removed) {
        if (cell.getHyperlink() != null) {
            cell.removeHyperlink();
            row.sheet.workbook.saved = false;
        }
    }

    /** Replaces each target in the cell's content (the formula of a formula cell) by replacement. */
    public void b(String target, String replacement) {
        if (cell.getCellType() == CellType.FORMULA) {
            b(cell.getCellFormula().replace(target, replacement));
        } else {
            c(getValueText().replace(target, replacement));
        }
    }

    /** The sheet the cell is on. */
    public o getSheet() {
        return row.sheet;
    }

    /**
     * Takes the source cell's value, or its formula, and its style; with adjust, the formula's relative references move
     * by as many rows and columns as this cell lies from the source. The source may be out of its row.
     */
    public void a(b source, boolean adjust) {
        Content content = source.kept != null ? source.kept : new Content(source.cell);
        content.restore(cell);
        if (content.formula != null && adjust) {
            p workbook = row.sheet.workbook;
            org.apache.poi.hssf.record.formula.T[] tokens = org.apache.poi.ss.formula.FormulaParser.a(content.formula,
                    workbook instanceof org.apache.poi.hssf.usermodel.N
                            ? org.apache.poi.hssf.usermodel.q.a((org.apache.poi.hssf.usermodel.N) workbook)
                            : org.apache.poi.xssf.usermodel.y.a((org.apache.poi.xssf.usermodel.s) workbook));
            org.apache.poi.hssf.record.formula.w.a(tokens, b() - source.b(), d() - source.d());
            cell.setCellFormula(org.apache.poi.hssf.model.e.a(workbook, tokens));
        }
        changed();
    }

    /** Takes the cell out of its row, keeping what it holds for {@link #attach(m)}. */
    void detach() {
        kept = new Content(cell);
        cell.getRow().removeCell(cell);
        changed();
    }

    /** Puts the cell (taken out of a row, or still in one) into the row, in its column, with what it holds. */
    void attach(m target) {
        Content content = kept != null ? kept : new Content(cell);
        Cell into = target.row.createCell(content.column);
        content.restore(into);
        cell = into;
        row = target;
        kept = null;
        changed();
    }

    /** A cell's value, formula and style, apart from the cell (rich text keeps its text only; hyperlinks stay with the sheet). */
    private static final class Content {
        final int column;
        final short style;
        final CellType type;
        final double number;
        final String text;
        final boolean bool;
        final byte error;
        final String formula;

        Content(Cell cell) {
            column = cell.getColumnIndex();
            style = cell.getCellStyle().getIndex();
            type = cell.getCellType();
            CellType value = type == CellType.FORMULA ? cell.getCachedFormulaResultType() : type;
            number = value == CellType.NUMERIC ? cell.getNumericCellValue() : 0;
            text = value == CellType.STRING ? cell.getStringCellValue() : null;
            bool = value == CellType.BOOLEAN && cell.getBooleanCellValue();
            error = value == CellType.ERROR ? cell.getErrorCellValue() : 0;
            formula = type == CellType.FORMULA ? cell.getCellFormula() : null;
        }

        void restore(Cell cell) {
            cell.setCellStyle(cell.getSheet().getWorkbook().getCellStyleAt(style));
            if (formula != null) {
                cell.setCellFormula(formula);
            } else if (type == CellType.NUMERIC) {
                cell.setCellValue(number);
            } else if (type == CellType.STRING) {
                cell.setCellValue(text);
            } else if (type == CellType.BOOLEAN) {
                cell.setCellValue(bool);
            } else if (type == CellType.ERROR) {
                cell.setCellErrorValue(error);
            }
        }
    }
}
