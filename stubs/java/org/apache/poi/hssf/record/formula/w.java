// Replacement of the fork's helpers that move the references of formula tokens when cells are copied or moved.
package org.apache.poi.hssf.record.formula;

public class w {
    /** Whether the cell (row, column) lies in the range top..bottom, left..right. */
    public static boolean a(int row, int column, int top, int left, int bottom, int right) {
        return top <= row && row <= bottom && left <= column && column <= right;
    }

    /** Whether the area firstRow..lastRow, firstColumn..lastColumn shares a cell with the range top..bottom, left..right. */
    public static boolean a(int firstRow, int firstColumn, int lastRow, int lastColumn, int top, int left, int bottom,
            int right) {
        return firstRow <= bottom && top <= lastRow && firstColumn <= right && left <= lastColumn;
    }

    /** The reference moved by rows and columns, as a reference to moved cells moves with them. */
    public static T a(aa reference, int rows, int columns) {
        aa moved = (aa) reference.copy();
        moved.shift(rows, columns, true);
        return moved;
    }

    /** The area moved by rows and columns, as a reference to moved cells moves with them. */
    public static T a(j area, int rows, int columns) {
        j moved = (j) area.copy();
        moved.shift(rows, columns, true);
        return moved;
    }

    /** Shifts the relative parts of every reference by rows and columns, as in a formula copied that far. */
    public static void a(T[] formula, int rows, int columns) {
        for (T token : formula) {
            if (token instanceof aa) {
                ((aa) token).shift(rows, columns, false);
            } else if (token instanceof j) {
                ((j) token).shift(rows, columns, false);
            }
        }
    }
}
