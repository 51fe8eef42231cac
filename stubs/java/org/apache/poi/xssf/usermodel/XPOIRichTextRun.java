// Replacement of the fork's .xlsx rich-text run: a piece of a cell's text with its font.
package org.apache.poi.xssf.usermodel;

public class XPOIRichTextRun {
    private XPOIRunProperties properties;
    private String text = "";

    public XPOIRichTextRun() {
    }

    /** The run's font, null where the cell's font holds. */
    public XPOIRunProperties a() {
        return properties;
    }

    public void a(XPOIRunProperties properties) {
        this.properties = properties;
    }

    public String getText() {
        return text;
    }

    public void a(String text) {
        this.text = text;
    }
}
