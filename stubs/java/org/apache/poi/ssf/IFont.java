// Replacement of the fork's font: the values a cell's text is drawn with, apart from any workbook.
package org.apache.poi.ssf;

import java.util.Set;

public interface IFont {
    /** What of a font a change touches. */
    enum AFFECTED_PROPS {
        /** bold */
        a,
        /** italic */
        b,
        /** underline */
        c,
        /** strikeout */
        d,
        /** font name */
        e,
        /** size */
        f,
        /** superscript or subscript */
        g,
        /** colour */
        h
    }

    /** Underline: 0 none, 1 single, 2 double, 0x21 single accounting, 0x22 double accounting. */
    byte a();

    void a(byte underline);

    /** Height in twips (1/20 point). */
    short b();

    float getFontHeightInPoints();

    boolean c();

    void a(boolean italic);

    boolean d();

    void b(boolean strikeout);

    /** Weight: 400 normal, 700 bold. */
    short e();

    void d(short boldWeight);

    String getFontName();

    void a(String name);

    /** Index of the colour in the workbook's palette. */
    short getColor();

    /** The colour as red, green, blue where it is given as such (.xlsx), else null. */
    short[] getColorRgb();

    boolean isSubscript();

    boolean isSuperscript();

    /** The colour as ARGB, as the workbook's palette gives it. */
    int a(p workbook);

    /** The colour as ARGB, as this palette gives it. */
    int a(k palette);

    /** Takes over from the other font what the set names. */
    void a(IFont other, Set<AFFECTED_PROPS> props);
}
