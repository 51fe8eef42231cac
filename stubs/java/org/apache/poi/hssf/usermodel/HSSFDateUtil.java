// Replacement of the fork's date helpers, backed by Apache POI's DateUtil.
package org.apache.poi.hssf.usermodel;

import java.util.Calendar;
import java.util.Date;

import realpoi.org.apache.poi.ss.usermodel.DateUtil;

public class HSSFDateUtil {
    /** Whether the cell holds a number that its style shows as a date or time. */
    public static boolean a(org.apache.poi.ssf.b cell) {
        org.apache.poi.ssf.d style = cell.a();
        return cell.e() == 0 && style != null && DateUtil.isValidExcelDate(cell.getNumericCellValue())
                && DateUtil.isADateFormat(style.getDataFormat(), style.a());
    }

    /** Whether the format (with its index in the workbook) shows dates or times. */
    public static boolean a(int formatIndex, String format) {
        return DateUtil.isADateFormat(formatIndex, format);
    }

    /** The spreadsheet's day number of the date, -1 for a date before 1900. */
    public static double a(Date date) {
        return DateUtil.getExcelDate(date);
    }

    /** The spreadsheet's day number of the calendar's date and time, -1 for a date before 1900. */
    public static double b(Calendar calendar) {
        return DateUtil.getExcelDate(calendar, false);
    }
}
