// Replacement of the fork's number formatter, backed by Apache POI's DataFormatter.
package org.apache.poi.hssf.usermodel;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

import realpoi.org.apache.poi.ss.usermodel.DataFormatter;

public class HSSFDataFormatter {
    /** A Format that shows numbers as the format code (at this index in the workbook) says, in the locale. */
    public Format a(double value, final int formatIndex, final String formatString, Locale locale) {
        final DataFormatter formatter = new DataFormatter(locale);
        return new Format() {
            @Override
            public StringBuffer format(Object number, StringBuffer to, FieldPosition pos) {
                return to.append(formatter.formatRawCellContents(((Number) number).doubleValue(), formatIndex, formatString));
            }

            @Override
            public Object parseObject(String source, ParsePosition pos) {
                throw new UnsupportedOperationException();
            }
        };
    }
}
