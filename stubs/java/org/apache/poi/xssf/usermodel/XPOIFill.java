// Replacement of the fork's .xlsx fill of a cell style: its pattern fill.
package org.apache.poi.xssf.usermodel;

public class XPOIFill {
    private final XPOIPatternFill pattern = new XPOIPatternFill();

    public XPOIFill() {
    }

    public XPOIPatternFill a() {
        return pattern;
    }
}
