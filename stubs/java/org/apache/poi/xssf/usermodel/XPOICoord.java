// Replacement of the fork's drawing anchor corner (xdr:from, xdr:to): a cell and the offsets into it, in EMU.
package org.apache.poi.xssf.usermodel;

import org.apache.poi.commonxml.XPOIFullName;
import org.apache.poi.commonxml.model.XPOIStubObject;

public class XPOICoord extends XPOIStubObject {
    private final int column;
    private final int row;
    private final int columnOffset;
    private final int rowOffset;

    public XPOICoord(int column, int row, int columnOffset, int rowOffset) {
        super(org.apache.poi.xssf.aO.b);
        this.column = column;
        this.row = row;
        this.columnOffset = columnOffset;
        this.rowOffset = rowOffset;
        String drawing = org.apache.poi.xssf.aO.b.getNamespace();
        int[] values = {column, columnOffset, row, rowOffset};
        String[] names = {"col", "colOff", "row", "rowOff"};
        for (int i = 0; i < names.length; i++) {
            XPOIStubObject part = new XPOIStubObject(XPOIFullName.a(drawing, names[i]));
            part.a("text", String.valueOf(values[i]));
            b(part);
        }
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public int getColumnOffset() {
        return columnOffset;
    }

    public int getRowOffset() {
        return rowOffset;
    }
}
