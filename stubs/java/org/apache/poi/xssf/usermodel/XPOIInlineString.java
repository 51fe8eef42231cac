// Replacement of the fork's .xlsx inline string: a cell's own rich text, as text or in runs.
package org.apache.poi.xssf.usermodel;

import java.util.ArrayList;
import java.util.List;

import realpoi.org.apache.poi.xssf.usermodel.XSSFRichTextString;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XPOIInlineString {
    private String text = "";
    private final List<XPOIRichTextRun> runs = new ArrayList<XPOIRichTextRun>();
    private e cell;

    public XPOIInlineString() {
    }

    XPOIInlineString(XSSFRichTextString value) {
        text = value.getString();
        runs.addAll(XPOIStringItem.runs(value));
    }

    void attach(e cell) {
        this.cell = cell;
    }

    /** The runs; none for a plain text. */
    public List<XPOIRichTextRun> a_() {
        return runs;
    }

    /** The text, the runs' texts joined where there are runs. */
    public String a() {
        if (runs.isEmpty()) {
            return text;
        }
        StringBuilder joined = new StringBuilder();
        for (XPOIRichTextRun run : runs) {
            joined.append(run.getText());
        }
        return joined.toString();
    }

    public void a(String text) {
        this.text = text;
        runs.clear();
        if (cell != null) {
            cell.a(this);
        }
    }

    public void a(XPOIRichTextRun run) {
        runs.add(run);
    }

    /** Lets the runs hold the whole text. */
    public void b() {
        text = a();
    }

    XSSFRichTextString toPoi(XSSFWorkbook workbook) {
        XSSFRichTextString value = new XSSFRichTextString(a());
        int start = 0;
        for (XPOIRichTextRun run : runs) {
            int end = start + run.getText().length();
            if (run.a() != null && end > start) {
                value.applyFont(start, end, run.a().toPoi(workbook));
            }
            start = end;
        }
        return value;
    }
}
