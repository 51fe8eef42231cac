// Replacement of the fork's .xlsx table, backed by Apache POI's XSSFTable.
package org.apache.poi.xssf.usermodel;

import realpoi.org.apache.poi.xssf.usermodel.XSSFTable;

public class XPOITableData {
    private final XSSFTable table;

    XPOITableData(XSSFTable table) {
        this.table = table;
    }

    /** The table's area, e.g. "A1:C4". */
    public String a() {
        return table.getArea().formatAsString();
    }
}
