// Replacement of the fork's .xlsx pattern fill: a solid fill in a colour, or none.
package org.apache.poi.xssf.usermodel;

public class XPOIPatternFill {
    XPOIColor foreground;
    XPOIColor background;
    boolean none;

    XPOIPatternFill() {
    }

    public void a(XPOIColor color) {
        foreground = color;
        none = false;
    }

    public void b(XPOIColor color) {
        background = color;
        none = false;
    }

    /** No fill. */
    public void b() {
        foreground = null;
        background = null;
        none = true;
    }
}
