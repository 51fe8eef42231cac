// Replacement of the fork's .xlsx shared string: a text of the workbook's string table, in runs.
package org.apache.poi.xssf.usermodel;

import java.util.ArrayList;
import java.util.List;

import realpoi.org.apache.poi.xssf.usermodel.XSSFFont;
import realpoi.org.apache.poi.xssf.usermodel.XSSFRichTextString;

public class XPOIStringItem {
    private final List<XPOIRichTextRun> runs;

    XPOIStringItem(XSSFRichTextString text) {
        runs = runs(text);
    }

    /** The runs; none for a text in one font. */
    public List<XPOIRichTextRun> a_() {
        return runs;
    }

    static List<XPOIRichTextRun> runs(XSSFRichTextString text) {
        List<XPOIRichTextRun> runs = new ArrayList<XPOIRichTextRun>();
        String value = text.getString();
        for (int i = 0; i < text.numFormattingRuns(); i++) {
            int start = text.getIndexOfFormattingRun(i);
            XPOIRichTextRun run = new XPOIRichTextRun();
            run.a(value.substring(start, start + text.getLengthOfFormattingRun(i)));
            XSSFFont font = text.getFontOfFormattingRun(i);
            run.a(font == null ? null : XPOIRunProperties.of(font));
            runs.add(run);
        }
        return runs;
    }
}
