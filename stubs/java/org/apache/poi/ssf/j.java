// Replacement of the fork's hyperlink, backed by an Apache POI Hyperlink; rows and columns 1-based as the fork gives them.
package org.apache.poi.ssf;

import realpoi.org.apache.poi.ss.usermodel.Hyperlink;

public class j {
    protected final Hyperlink link;

    protected j(Hyperlink link) {
        this.link = link;
    }

    public String a() {
        return link.getAddress();
    }

    /** The text shown for the link. */
    public String b() {
        return link.getLabel();
    }

    public void b(String label) {
        link.setLabel(label);
    }

    public void c(String address) {
        link.setAddress(address);
    }

    /** Type: 1 URL, 2 place in the document, 3 e-mail, 4 file. */
    public int e() {
        switch (link.getType()) {
            case URL:
                return 1;
            case DOCUMENT:
                return 2;
            case EMAIL:
                return 3;
            case FILE:
                return 4;
            default:
                return -1;
        }
    }

    /** First row, 1-based. */
    public int getFirstRow() {
        return link.getFirstRow() + 1;
    }

    /** Last row, 1-based. */
    public int e_() {
        return link.getLastRow() + 1;
    }

    /** First column, 1-based. */
    public int c() {
        return link.getFirstColumn() + 1;
    }

    /** Last column, 1-based. */
    public int d() {
        return link.getLastColumn() + 1;
    }
}
