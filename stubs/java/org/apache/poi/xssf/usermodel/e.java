// Replacement of the fork's .xlsx cell, backed by Apache POI's XSSFCell.
package org.apache.poi.xssf.usermodel;

import realpoi.org.apache.poi.ss.usermodel.Cell;

public class e extends org.apache.poi.ssf.b {
    e(Cell cell, org.apache.poi.ssf.m row) {
        super(cell, row);
    }
}
