// Replacement of the fork's .xlsx sheet, backed by Apache POI's XSSFSheet, with the sheet's tables.
package org.apache.poi.xssf.usermodel;

import java.util.HashSet;

import realpoi.org.apache.poi.ss.usermodel.Cell;
import realpoi.org.apache.poi.ss.usermodel.Hyperlink;
import realpoi.org.apache.poi.xssf.usermodel.XSSFHyperlink;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSheet;
import realpoi.org.apache.poi.xssf.usermodel.XSSFTable;

public class XPOISheet extends org.apache.poi.ssf.o {
    XPOISheet(XSSFSheet sheet, s workbook) {
        super(sheet, workbook);
    }

    @Override
    protected org.apache.poi.ssf.b newCell(Cell cell, org.apache.poi.ssf.m row) {
        return new e(cell, row);
    }

    @Override
    protected org.apache.poi.ssf.j wrap(Hyperlink link) {
        return new XPOIHyperLink((XSSFHyperlink) link);
    }

    public HashSet<String> getTableNames() {
        HashSet<String> names = new HashSet<String>();
        for (XSSFTable table : ((XSSFSheet) sheet).getTables()) {
            names.add(table.getName());
        }
        return names;
    }

    /** The table with this name, null if the sheet has none. */
    public XPOITableData a(String name) {
        for (XSSFTable table : ((XSSFSheet) sheet).getTables()) {
            if (table.getName().equals(name)) {
                return new XPOITableData(table);
            }
        }
        return null;
    }
}
