// Replacement of the fork's cell style, backed by an Apache POI CellStyle of the workbook.
package org.apache.poi.ssf;

import realpoi.org.apache.poi.ss.usermodel.BorderStyle;
import realpoi.org.apache.poi.ss.usermodel.CellStyle;
import realpoi.org.apache.poi.ss.usermodel.DataFormatter;
import realpoi.org.apache.poi.ss.usermodel.FillPatternType;
import realpoi.org.apache.poi.ss.usermodel.HorizontalAlignment;
import realpoi.org.apache.poi.ss.usermodel.IndexedColors;
import realpoi.org.apache.poi.ss.usermodel.VerticalAlignment;

public abstract class d {
    protected final CellStyle style;
    protected final p workbook;

    protected d(CellStyle style, p workbook) {
        this.style = style;
        this.workbook = workbook;
    }

    protected void changed() {
        workbook.saved = false;
    }

    /** Index of the style in the workbook. */
    public int getIndex() {
        return style.getIndex();
    }

    /** The number format code, e.g. "General", "0.00%". */
    public String a() {
        return style.getDataFormatString();
    }

    public void a(String format) {
        style.setDataFormat(workbook.workbook.createDataFormat().getFormat(format));
        changed();
    }

    /** Index of the number format in the workbook. */
    public short getDataFormat() {
        return style.getDataFormat();
    }

    /** The cell's value as this style's number format shows it. */
    public String b(b cell) {
        return new DataFormatter().formatCellValue(cell.cell);
    }

    /** The cell's value apart from any number format: numbers as the general format shows them. */
    public String c(b cell) {
        if (cell.e() == 0) {
            return new DataFormatter().formatRawCellContents(cell.getNumericCellValue(), 0, "General");
        }
        return cell.getValueText();
    }

    /** Takes over everything of the other style; null stands for the workbook's default style. */
    public void a(d other) {
        style.cloneStyleFrom((other != null ? other : workbook.getDefaultStyle()).style);
        changed();
    }

    /** The style's font; workbook may be null. */
    public IFont a(p workbook) {
        return this.workbook.a((short) style.getFontIndex());
    }

    public void a(IFont font) {
        style.setFont(((FontModel) font).inWorkbook(workbook.workbook));
        changed();
    }

    public boolean isWrapText() {
        return style.getWrapText();
    }

    public void a(boolean wrap) {
        style.setWrapText(wrap);
        changed();
    }

    /** Horizontal alignment: 0 general, 1 left, 2 center, 3 right, 4 fill, 5 justify, 6 center across, 7 distributed. */
    public short getHorizontalAlign() {
        return style.getAlignment().getCode();
    }

    public void b(short align) {
        style.setAlignment(HorizontalAlignment.forInt(align));
        changed();
    }

    /** Vertical alignment: 0 top, 1 center, 2 bottom, 3 justify, 4 distributed. */
    public short getVerticalAlign() {
        return style.getVerticalAlignment().getCode();
    }

    public void c(short align) {
        style.setVerticalAlignment(VerticalAlignment.forInt(align));
        changed();
    }

    /** Indent in steps. */
    public int getIndention() {
        return style.getIndention();
    }

    public void d(short indent) {
        style.setIndention(indent);
        changed();
    }

    /** Whether the left border is drawn. */
    public boolean b() {
        return style.getBorderLeft() != BorderStyle.NONE;
    }

    public boolean c() {
        return style.getBorderRight() != BorderStyle.NONE;
    }

    public boolean d() {
        return style.getBorderTop() != BorderStyle.NONE;
    }

    public boolean e() {
        return style.getBorderBottom() != BorderStyle.NONE;
    }

    /** Left border line: 0 none, 1 thin, 2 medium, ... 13 slanted dash-dot, as BorderStyle numbers them. */
    public short getBorderLeft() {
        return style.getBorderLeft().getCode();
    }

    public short getBorderRight() {
        return style.getBorderRight().getCode();
    }

    public short i() {
        return style.getBorderTop().getCode();
    }

    public short j() {
        return style.getBorderBottom().getCode();
    }

    public void e(short border) {
        style.setBorderLeft(BorderStyle.valueOf(border));
        changed();
    }

    public void f(short border) {
        style.setBorderRight(BorderStyle.valueOf(border));
        changed();
    }

    public void g(short border) {
        style.setBorderTop(BorderStyle.valueOf(border));
        changed();
    }

    public void h(short border) {
        style.setBorderBottom(BorderStyle.valueOf(border));
        changed();
    }

    /** Palette index of the left border's colour (64 automatic). */
    public int k() {
        return style.getLeftBorderColor();
    }

    public int l() {
        return style.getRightBorderColor();
    }

    public int m() {
        return style.getTopBorderColor();
    }

    public int n() {
        return style.getBottomBorderColor();
    }

    /** Left border colour as alpha, red, green, blue. */
    public short[] f() {
        return argb(leftBorderArgb());
    }

    public short[] g() {
        return argb(rightBorderArgb());
    }

    public short[] h() {
        return argb(topBorderArgb());
    }

    public short[] getBottomBorderColor() {
        return argb(bottomBorderArgb());
    }

    protected int leftBorderArgb() {
        return paletteArgb(style.getLeftBorderColor(), 0xFF000000);
    }

    protected int rightBorderArgb() {
        return paletteArgb(style.getRightBorderColor(), 0xFF000000);
    }

    protected int topBorderArgb() {
        return paletteArgb(style.getTopBorderColor(), 0xFF000000);
    }

    protected int bottomBorderArgb() {
        return paletteArgb(style.getBottomBorderColor(), 0xFF000000);
    }

    /** Sets the left border's colour. */
    public void a(int alpha, int red, int green, int blue) {
        setLeftBorderColor(alpha << 24 | red << 16 | green << 8 | blue);
    }

    public void b(int alpha, int red, int green, int blue) {
        setRightBorderColor(alpha << 24 | red << 16 | green << 8 | blue);
    }

    public void c(int alpha, int red, int green, int blue) {
        setTopBorderColor(alpha << 24 | red << 16 | green << 8 | blue);
    }

    public void d(int alpha, int red, int green, int blue) {
        setBottomBorderColor(alpha << 24 | red << 16 | green << 8 | blue);
    }

    /** Sets the left border's colour from alpha, red, green, blue; null leaves it. */
    public void a(short[] argb) {
        if (argb != null) {
            a(argb[0], argb[1], argb[2], argb[3]);
        }
    }

    public void b(short[] argb) {
        if (argb != null) {
            b(argb[0], argb[1], argb[2], argb[3]);
        }
    }

    public void c(short[] argb) {
        if (argb != null) {
            c(argb[0], argb[1], argb[2], argb[3]);
        }
    }

    public void d(short[] argb) {
        if (argb != null) {
            d(argb[0], argb[1], argb[2], argb[3]);
        }
    }

    protected void setLeftBorderColor(int argb) {
        style.setLeftBorderColor(workbook.getPalette().nearest(argb));
        changed();
    }

    protected void setRightBorderColor(int argb) {
        style.setRightBorderColor(workbook.getPalette().nearest(argb));
        changed();
    }

    protected void setTopBorderColor(int argb) {
        style.setTopBorderColor(workbook.getPalette().nearest(argb));
        changed();
    }

    protected void setBottomBorderColor(int argb) {
        style.setBottomBorderColor(workbook.getPalette().nearest(argb));
        changed();
    }

    /** Fill pattern: 0 none, 1 solid, ... as FillPatternType numbers them. */
    public int o() {
        return style.getFillPattern().getCode();
    }

    /** Palette index of the fill's colour. */
    public short q() {
        return style.getFillForegroundColor();
    }

    /** The fill's colour, null without a fill. */
    public g getFillColor() {
        if (style.getFillPattern() == FillPatternType.NO_FILL) {
            return null;
        }
        return g.fromArgb(fillArgb());
    }

    protected int fillArgb() {
        return paletteArgb(style.getFillForegroundColor(), 0);
    }

    /** ARGB of the palette colour at index, fallback for the automatic colour or an unknown index. */
    public int a(short index, int fallback, p workbook) {
        return paletteArgb(index, fallback);
    }

    /**
     * ARGB of a border's palette colour: opaque black for the automatic colour (64), else the
     * palette's colour. The fill it is drawn over (ARGB) and the flag do not change it here.
     */
    public int a(p workbook, int index, int fillColor, boolean flag) {
        return paletteArgb((short) index, 0xFF000000);
    }

    private int paletteArgb(short index, int fallback) {
        if (index == IndexedColors.AUTOMATIC.getIndex()) {
            return fallback;
        }
        g color = workbook.getPalette().a(index);
        return color == null ? fallback : color.toArgb();
    }

    private static short[] argb(int argb) {
        return g.fromArgb(argb).b();
    }

    /** The fill's colour as red, green, blue. */
    public short[] getFillRgb() {
        return g.fromArgb(fillArgb()).a();
    }

    /** Fills the style solid in the colour. */
    public void a(p workbook, int alpha, int red, int green, int blue) {
        setFillColor(alpha << 24 | red << 16 | green << 8 | blue);
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        changed();
    }

    protected void setFillColor(int argb) {
        style.setFillForegroundColor(workbook.getPalette().nearest(argb));
    }

    /** The fill, whose colour is null without a fill. */
    public a getFill() {
        return new a(getFillColor());
    }
}
