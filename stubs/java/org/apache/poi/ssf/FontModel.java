// The values that the fork's two fonts (.xls hssf.usermodel.s, .xlsx XPOIFont) share, and how they meet Apache POI's Font.
package org.apache.poi.ssf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook;
import realpoi.org.apache.poi.ss.usermodel.Font;
import realpoi.org.apache.poi.ss.usermodel.IndexedColors;
import realpoi.org.apache.poi.ss.usermodel.Workbook;
import realpoi.org.apache.poi.xssf.usermodel.XSSFColor;
import realpoi.org.apache.poi.xssf.usermodel.XSSFFont;

/**
 * Holds a font's values apart from any workbook and matches them against Apache POI fonts. read
 * takes a POI font's values: bold becomes weight 700 or 400, and an explicit ARGB colour is kept
 * only from an XSSFFont. inWorkbook reads each workbook font into a subclass copy and returns the
 * first one equal to this, else creates a font from these values. Equality compares the ARGB array
 * when one is set, and the palette index otherwise. The ARGB getter packs the stored ARGB;
 * otherwise it looks the index up in the palette and gives opaque black 0xFF000000 for the normal
 * colour or a null palette entry.
 */
public abstract class FontModel implements IFont {
    protected String name = "Arial";
    protected short height = 200;
    protected boolean italic;
    protected boolean strikeout;
    protected short boldWeight = 400;
    protected byte underline;
    protected short typeOffset;
    protected short colorIndex = Font.COLOR_NORMAL;
    /** Alpha, red, green, blue of a colour given as such (.xlsx), else null. */
    protected short[] argb;

    protected FontModel() {
    }

    protected FontModel(FontModel other) {
        name = other.name;
        height = other.height;
        italic = other.italic;
        strikeout = other.strikeout;
        boldWeight = other.boldWeight;
        underline = other.underline;
        typeOffset = other.typeOffset;
        colorIndex = other.colorIndex;
        argb = other.argb == null ? null : other.argb.clone();
    }

    /** Takes the values of a font POI read. */
    protected void read(Font font) {
        name = font.getFontName();
        height = font.getFontHeight();
        italic = font.getItalic();
        strikeout = font.getStrikeout();
        boldWeight = (short) (font.getBold() ? 700 : 400);
        underline = font.getUnderline();
        typeOffset = font.getTypeOffset();
        colorIndex = font.getColor();
        if (font instanceof XSSFFont) {
            XSSFColor color = ((XSSFFont) font).getXSSFColor();
            byte[] bytes = color == null ? null : color.getARGB();
            argb = bytes == null ? null : new short[] {(short) (bytes[0] & 0xFF), (short) (bytes[1] & 0xFF),
                    (short) (bytes[2] & 0xFF), (short) (bytes[3] & 0xFF)};
        }
    }

    /** The workbook's fonts. */
    static List<Font> fontsOf(Workbook workbook) {
        List<Font> fonts = new ArrayList<Font>();
        // .xls numbers its fonts from 0 to the count, leaving out 4
        boolean xls = workbook instanceof HSSFWorkbook;
        for (int i = 0; xls ? i <= workbook.getNumberOfFonts() : i < workbook.getNumberOfFonts(); i++) {
            if (!xls || i != 4) {
                fonts.add(workbook.getFontAt(i));
            }
        }
        return fonts;
    }

    /** The workbook's font with these values, made when it has none. */
    public Font inWorkbook(Workbook workbook) {
        for (Font font : fontsOf(workbook)) {
            FontModel existing = copy();
            existing.read(font);
            if (existing.equals(this)) {
                return font;
            }
        }
        Font font = workbook.createFont();
        font.setFontName(name);
        font.setFontHeight(height);
        font.setItalic(italic);
        font.setStrikeout(strikeout);
        font.setBold(boldWeight >= 700);
        font.setUnderline(underline);
        font.setTypeOffset(typeOffset);
        if (argb != null && font instanceof XSSFFont) {
            ((XSSFFont) font).setColor(new XSSFColor(new byte[] {(byte) argb[0], (byte) argb[1], (byte) argb[2],
                    (byte) argb[3]}));
        } else {
            font.setColor(colorIndex);
        }
        return font;
    }

    protected abstract FontModel copy();

    @Override
    public byte a() {
        return underline;
    }

    @Override
    public void a(byte underline) {
        this.underline = underline;
    }

    @Override
    public short b() {
        return height;
    }

    @Override
    public float getFontHeightInPoints() {
        return height / 20f;
    }

    @Override
    public boolean c() {
        return italic;
    }

    @Override
    public void a(boolean italic) {
        this.italic = italic;
    }

    @Override
    public boolean d() {
        return strikeout;
    }

    @Override
    public void b(boolean strikeout) {
        this.strikeout = strikeout;
    }

    @Override
    public short e() {
        return boldWeight;
    }

    @Override
    public void d(short boldWeight) {
        this.boldWeight = boldWeight;
    }

    @Override
    public String getFontName() {
        return name;
    }

    @Override
    public void a(String name) {
        this.name = name;
    }

    @Override
    public short getColor() {
        return colorIndex;
    }

    @Override
    public short[] getColorRgb() {
        return argb == null ? null : new short[] {argb[1], argb[2], argb[3]};
    }

    @Override
    public boolean isSubscript() {
        return typeOffset == Font.SS_SUB;
    }

    @Override
    public boolean isSuperscript() {
        return typeOffset == Font.SS_SUPER;
    }

    @Override
    public int a(p workbook) {
        return a(workbook.getPalette());
    }

    @Override
    public int a(k palette) {
        if (argb != null) {
            return argb[0] << 24 | argb[1] << 16 | argb[2] << 8 | argb[3];
        }
        g color = colorIndex == Font.COLOR_NORMAL ? null : palette.a(colorIndex);
        return color == null ? 0xFF000000 : color.toArgb();
    }

    @Override
    public void a(IFont other, Set<AFFECTED_PROPS> props) {
        FontModel from = (FontModel) other;
        if (props.contains(AFFECTED_PROPS.a)) {
            boldWeight = from.boldWeight;
        }
        if (props.contains(AFFECTED_PROPS.b)) {
            italic = from.italic;
        }
        if (props.contains(AFFECTED_PROPS.c)) {
            underline = from.underline;
        }
        if (props.contains(AFFECTED_PROPS.d)) {
            strikeout = from.strikeout;
        }
        if (props.contains(AFFECTED_PROPS.e)) {
            name = from.name;
        }
        if (props.contains(AFFECTED_PROPS.f)) {
            height = from.height;
        }
        if (props.contains(AFFECTED_PROPS.g)) {
            typeOffset = from.typeOffset;
        }
        if (props.contains(AFFECTED_PROPS.h)) {
            colorIndex = from.colorIndex;
            argb = from.argb == null ? null : from.argb.clone();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FontModel)) {
            return false;
        }
        FontModel font = (FontModel) other;
        return name.equals(font.name) && height == font.height && italic == font.italic && strikeout == font.strikeout
                && boldWeight == font.boldWeight && underline == font.underline && typeOffset == font.typeOffset
                && (argb != null ? Arrays.equals(argb, font.argb) : font.argb == null && colorIndex == font.colorIndex);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + height;
    }
}
