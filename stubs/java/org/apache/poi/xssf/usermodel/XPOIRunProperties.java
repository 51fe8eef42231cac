// Replacement of the fork's .xlsx run properties: the font of a run of rich text.
package org.apache.poi.xssf.usermodel;

import realpoi.org.apache.poi.ss.usermodel.FontUnderline;
import realpoi.org.apache.poi.xssf.usermodel.XSSFColor;
import realpoi.org.apache.poi.xssf.usermodel.XSSFFont;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XPOIRunProperties {
    private String fontName;
    private double size;
    private boolean bold;
    private boolean italic;
    private boolean strikeout;
    private String underline = "";
    private XPOIColor color;
    private short typeOffset;

    public XPOIRunProperties() {
    }

    static XPOIRunProperties of(XSSFFont font) {
        XPOIRunProperties properties = new XPOIRunProperties();
        properties.fontName = font.getFontName();
        properties.size = font.getFontHeightInPoints();
        properties.bold = font.getBold();
        properties.italic = font.getItalic();
        properties.strikeout = font.getStrikeout();
        properties.typeOffset = font.getTypeOffset();
        FontUnderline underline = FontUnderline.valueOf(font.getUnderline());
        properties.underline = underline.name().replace("_", "").toLowerCase();
        XSSFColor color = font.getXSSFColor();
        byte[] argb = color == null ? null : color.getARGB();
        if (argb != null) {
            properties.color = new XPOIColor((short) (argb[0] & 0xFF), (short) (argb[1] & 0xFF), (short) (argb[2] & 0xFF),
                    (short) (argb[3] & 0xFF));
        }
        return properties;
    }

    XSSFFont toPoi(XSSFWorkbook workbook) {
        XSSFFont font = workbook.createFont();
        if (fontName != null) {
            font.setFontName(fontName);
        }
        if (size > 0) {
            font.setFontHeight(size);
        }
        font.setBold(bold);
        font.setItalic(italic);
        font.setStrikeout(strikeout);
        if (underline(underline) != FontUnderline.NONE) {
            font.setUnderline(underline(underline));
        }
        font.setTypeOffset(typeOffset);
        if (color != null) {
            font.setColor(color.toPoi());
        }
        return font;
    }

    public String getFontName() {
        return fontName;
    }

    public void a(String fontName) {
        this.fontName = fontName;
    }

    /** Size in points. */
    public double getSize() {
        return size;
    }

    public void a(double size) {
        this.size = size;
    }

    public boolean isBold() {
        return bold;
    }

    public void c(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void a(boolean italic) {
        this.italic = italic;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public void d(boolean strikeout) {
        this.strikeout = strikeout;
    }

    /** Underline: "" or "none" for none, "single", "double", "singleaccounting", "doubleaccounting". */
    public String c() {
        return underline;
    }

    public void b(String underline) {
        this.underline = underline;
    }

    public XPOIColor getColor() {
        return color;
    }

    public void a(XPOIColor color) {
        this.color = color;
    }

    /** The underline of the name c() gives, NONE for "" or an unknown name. */
    static FontUnderline underline(String name) {
        for (FontUnderline kind : FontUnderline.values()) {
            if (kind.name().replace("_", "").equalsIgnoreCase(name)) {
                return kind;
            }
        }
        return FontUnderline.NONE;
    }

    /** Super- or subscript: 0 none, 1 superscript, 2 subscript, as POI's Font numbers them. */
    public short a() {
        return typeOffset;
    }
}
