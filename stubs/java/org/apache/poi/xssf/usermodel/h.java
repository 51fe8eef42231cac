// Replacement of the fork's .xlsx cell style, backed by Apache POI's XSSFCellStyle, whose colours are RGB.
package org.apache.poi.xssf.usermodel;

import realpoi.org.apache.poi.ss.usermodel.FillPatternType;
import realpoi.org.apache.poi.xssf.usermodel.XSSFCellStyle;
import realpoi.org.apache.poi.xssf.usermodel.XSSFColor;

public class h extends org.apache.poi.ssf.d {
    h(XSSFCellStyle style, s workbook) {
        super(style, workbook);
    }

    private XSSFCellStyle xssf() {
        return (XSSFCellStyle) style;
    }

    /** Takes the fill: solid in its colour, or none. */
    public void a(XPOIFill fill) {
        XPOIPatternFill pattern = fill.a();
        if (pattern.none || pattern.foreground == null) {
            style.setFillPattern(FillPatternType.NO_FILL);
        } else {
            xssf().setFillForegroundColor(pattern.foreground.toPoi());
            if (pattern.background != null) {
                xssf().setFillBackgroundColor(pattern.background.toPoi());
            }
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }
        changed();
    }

    /** Sets the fill pattern: 0 none, 1 solid, ... as FillPatternType numbers them. */
    public void a(int pattern) {
        style.setFillPattern(FillPatternType.forInt(pattern));
        changed();
    }

    @Override
    protected int fillArgb() {
        return argb(xssf().getFillForegroundColorColor(), 0);
    }

    @Override
    protected int leftBorderArgb() {
        return argb(xssf().getLeftBorderXSSFColor(), 0xFF000000);
    }

    @Override
    protected int rightBorderArgb() {
        return argb(xssf().getRightBorderXSSFColor(), 0xFF000000);
    }

    @Override
    protected int topBorderArgb() {
        return argb(xssf().getTopBorderXSSFColor(), 0xFF000000);
    }

    @Override
    protected int bottomBorderArgb() {
        return argb(xssf().getBottomBorderXSSFColor(), 0xFF000000);
    }

    @Override
    protected void setLeftBorderColor(int argb) {
        xssf().setLeftBorderColor(color(argb));
        changed();
    }

    @Override
    protected void setRightBorderColor(int argb) {
        xssf().setRightBorderColor(color(argb));
        changed();
    }

    @Override
    protected void setTopBorderColor(int argb) {
        xssf().setTopBorderColor(color(argb));
        changed();
    }

    @Override
    protected void setBottomBorderColor(int argb) {
        xssf().setBottomBorderColor(color(argb));
        changed();
    }

    private static XSSFColor color(int argb) {
        return new XSSFColor(new byte[] {(byte) (argb >>> 24), (byte) (argb >> 16), (byte) (argb >> 8), (byte) argb});
    }

    private static int argb(XSSFColor color, int fallback) {
        byte[] bytes = color == null ? null : color.getARGB();
        if (bytes == null) {
            return fallback;
        }
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | bytes[3] & 0xFF;
    }

    @Override
    protected void setFillColor(int argb) {
        xssf().setFillForegroundColor(color(argb));
    }

    /** Marks the format's alignment as applied to its cells. */
    public void b(boolean apply) {
        xssf().getCoreXf().setApplyAlignment(apply);
        changed();
    }

    /** Marks the format's font as applied to its cells. */
    public void c(boolean apply) {
        xssf().getCoreXf().setApplyFont(apply);
        changed();
    }

    /** Marks the format's borders as applied to its cells. */
    public void d(boolean apply) {
        xssf().getCoreXf().setApplyBorder(apply);
        changed();
    }
}
