// Replacement of the fork's .xlsx font: the values of a font with its colour given as such.
package org.apache.poi.xssf.usermodel;

import org.apache.poi.ssf.FontModel;

public class XPOIFont extends FontModel {
    public XPOIFont() {
    }

    public XPOIFont(XPOIFont other) {
        super(other);
    }

    @Override
    protected FontModel copy() {
        return new XPOIFont(this);
    }

    public void c(boolean bold) {
        boldWeight = (short) (bold ? 700 : 400);
    }

    public void e(boolean underline) {
        this.underline = (byte) (underline ? 1 : 0);
    }

    public void d(boolean strikeout) {
        this.strikeout = strikeout;
    }

    /** Sets the size in points. */
    public void a(double points) {
        height = (short) Math.round(points * 20);
    }

    public void a(XPOIColor color) {
        argb = color == null ? null : color.b();
    }

    /** The colour given as such; for a palette colour or none, a colour without values. */
    public XPOIColor getXPOIColor() {
        return argb == null ? new XPOIColor() : new XPOIColor(argb[0], argb[1], argb[2], argb[3]);
    }

    /** Sets the underline from its name: "" or "none", "single", "double", "singleaccounting", "doubleaccounting". */
    public void b(String kind) {
        underline = XPOIRunProperties.underline(kind).getByteValue();
    }

    /** Sets super- or subscript: 0 none, 1 superscript, 2 subscript, as POI's Font numbers them. */
    public void a(short offset) {
        typeOffset = offset;
    }
}
