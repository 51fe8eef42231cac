// Replacement of the fork's cell reference interface (row, column, sheet name), as Apache POI's CellReference has them.
package org.apache.poi.ssf;

public interface c {
    /** Row, 0-based. */
    int a();

    short getCol();

    String getSheetName();
}
