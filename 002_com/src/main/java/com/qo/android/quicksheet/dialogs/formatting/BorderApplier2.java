/*
 * Applies a set of border settings to one area of one sheet and mirrors each change onto the cells
 * that share the edge. apply() picks one of four paths: a single or merged-single cell, a
 * multi-cell block, whole columns, or whole rows. The first two change SheetCell objects got
 * through the owning BorderFormatter's controller. The last two drop the cached cells, edit column
 * or row formats reached through the object from getWorkbook(), write them back, and restyle
 * through applyStyleToColumn or applyStyleToRow with BorderApplier objects. All state comes from
 * the constructor, and apply() keeps none of its own between calls.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.graphics.Color;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.listeners.BordersChangeListener;

import java.util.Set;

import org.apache.poi.ss.util.a;
import org.apache.poi.ss.util.b;
import org.apache.poi.ssf.d;
import org.apache.poi.ssf.m;
import org.apache.poi.ssf.o;
import org.apache.poi.ssf.p;

final class BorderApplier2 {
    /**
     * Passed to every cell address and controller call, and to fontKey.a when the column or row
     * store is fetched.
     */
    private final int sheetIndex;
    /**
     * Each element's getBorders() picks a switch case, so a set holding both NONE and LEFT runs
     * both cases in the set's iteration order.
     */
    private final Set<BorderSettings> borders;
    /**
     * Supplies the controller and the addCellBorders, isMergedSingleCell, applyStyleToColumn and
     * applyStyleToRow helpers that the paths call.
     */
    private BorderFormatter owner;
    /**
     * Its isWholeColumn, isWholeRow and isSingleCell answers choose the path taken in apply().
     */
    private final b range;

    /**
     * The raw Set is stored as given; elements are cast to BorderSettings only when apply()
     * iterates, so a foreign element fails there with ClassCastException.
     */
    public BorderApplier2(BorderFormatter formatter, Set borders, b range, int sheetIndex) {
        owner = formatter;
        this.range = range;
        this.sheetIndex = sheetIndex;
        this.borders = borders;
    }

    /**
     * Whole columns are tested before whole rows, so a range reporting both takes the column path,
     * and a range reporting neither takes the cell path.
     */
    public void apply() {
        // fontKey is read only by the column and row paths, which call its a methods to fetch the
        // sheet's store and pass each edited format through fontKey.a before writing it back.
        p fontKey = owner.controller.getWorkbook();
        if ((!range.isWholeColumn()) && (!range.isWholeRow())) {
            // A merged area accepted by isMergedSingleCell is treated like one cell: only
            // topLeft_cell is changed directly, plus the neighbors around the merged range.
            if (range.isSingleCell() || this.owner.isMergedSingleCell(range)) {
                BorderFormatter formatter = owner;
                Set set = borders;
                a topLeft_cell = new a(range.a(), range.b(), sheetIndex);
                int i = sheetIndex;
                // The whole set goes to topLeft_cell in one applyBorderChanges call; the loop
                // below only mirrors each setting onto neighbors.
                owner.controller.getCell(topLeft_cell, true, i).applyBorderChanges(set);
                b cellRangeAddress;
                // For a merged cell the neighbors are found around the full range from
                // getMergedRange, so a merge spanning three rows mirrors a LEFT border onto three
                // neighbors; otherwise the area is topLeft_cell alone.
                if (owner.controller.isMergedCell(topLeft_cell, i)) {
                    formatter.addCellBorders(set, topLeft_cell);
                    cellRangeAddress = owner.controller.getMergedRange(topLeft_cell, i);
                } else {
                    cellRangeAddress = topLeft_cell.toRange();
                }

                for (BorderSettings borderSettings : (Set<BorderSettings>) set) {
                    // Null entries are passed over instead of ending the loop.
                    if (borderSettings == null) {
                        continue;
                    }

                    // Each case touches only cells outside the area and writes the side facing it,
                    // with the same width and color: LEFT puts RIGHT on its neighbors, TOP puts
                    // BOTTOM, and so on. HORIZONTAL and VERTICAL have no case here, so they act
                    // only through applyBorderChanges above.
                    BordersChangeListener.AFFECTED_BORDERS selectedBorder = borderSettings.getBorders();
                    switch (selectedBorder) {
                        case LEFT:
                            // The guard keeps the neighbor index from reaching -1 when the area
                            // already sits at index 0.
                            if (cellRangeAddress.b() > 0) {
                                for (int row = cellRangeAddress.a(); row <= cellRangeAddress.c(); row++) {
                                    a neighbor = new a(row, cellRangeAddress.b() - 1, i);
                                    SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                    // A neighbor is changed only when getCell returns a SheetCell
                                    // whose own getCell() is non-null; any other neighbor is
                                    // skipped.
                                    if (neighborCell != null && neighborCell.getCell() != null) {
                                        neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.RIGHT, borderSettings.getWidth(), borderSettings.getColor()));
                                    }
                                }
                            }
                            break;
                        case RIGHT:
                            for (int row = cellRangeAddress.a(); row <= cellRangeAddress.c(); row++) {
                                a neighbor = new a(row, cellRangeAddress.f() + 1, i);
                                SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                if (neighborCell != null && neighborCell.getCell() != null) {
                                    neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.LEFT, borderSettings.getWidth(), borderSettings.getColor()));
                                }
                            }
                            break;
                        case TOP:
                            if (cellRangeAddress.a() > 0) {
                                for (int col = cellRangeAddress.b(); col <= cellRangeAddress.f(); col++) {
                                    a neighbor = new a(cellRangeAddress.a() - 1, col, i);
                                    SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                    if (neighborCell != null && neighborCell.getCell() != null) {
                                        neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.BOTTOM, borderSettings.getWidth(), borderSettings.getColor()));
                                    }
                                }
                            }
                            break;
                        case BOTTOM:
                            for (int col = cellRangeAddress.b(); col <= cellRangeAddress.f(); col++) {
                                a neighbor = new a(cellRangeAddress.c() + 1, col, i);
                                SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                if (neighborCell != null && neighborCell.getCell() != null) {
                                    neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.TOP, borderSettings.getWidth(), borderSettings.getColor()));
                                }
                            }
                            break;
                        // NONE writes width 0 and color 0 onto the facing side of the neighbors on
                        // all four sides, so clearing this cell also clears the matching side the
                        // neighbor holds on the shared edge.
                        case NONE: {
                            if (cellRangeAddress.b() > 0) {
                                for (int row = cellRangeAddress.a(); row <= cellRangeAddress.c(); row++) {
                                    a neighbor = new a(row, cellRangeAddress.b() - 1, i);
                                    SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                    if (neighborCell != null && neighborCell.getCell() != null) {
                                        neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.RIGHT, 0, 0));
                                    }
                                }
                            }
                            if (cellRangeAddress.a() > 0) {
                                for (int col = cellRangeAddress.b(); col <= cellRangeAddress.f(); col++) {
                                    a neighbor = new a(cellRangeAddress.a() - 1, col, i);
                                    SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                    if (neighborCell != null && neighborCell.getCell() != null) {
                                        neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.BOTTOM, 0, 0));
                                    }
                                }
                            }
                            for (int row = cellRangeAddress.a(); row <= cellRangeAddress.c(); row++) {
                                a neighbor = new a(row, cellRangeAddress.f() + 1, i);
                                SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                if (neighborCell != null && neighborCell.getCell() != null) {
                                    neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.LEFT, 0, 0));
                                }
                            }
                            for (int col = cellRangeAddress.b(); col <= cellRangeAddress.f(); col++) {
                                a neighbor = new a(cellRangeAddress.c() + 1, col, i);
                                SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                if (neighborCell != null && neighborCell.getCell() != null) {
                                    neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.TOP, 0, 0));
                                }
                            }

                            break;
                        }
                    }
                }
            } else {
                // Multi-cell block: each edge setting is written onto the cells along that edge
                // one by one, then mirrored onto the adjacent cell outside the block.
                BorderFormatter formatter = owner;
                Set set = borders;
                b range = this.range;
                int i = sheetIndex;
                // The bounds are fixed once here; LEFT and RIGHT still read range.b() and
                // range.f() directly, which give the same values as firstColumn and lastColumn.
                int firstRow = range.a();
                int lastRow = range.c();
                int firstColumn = range.b();
                int lastColumn = range.f();

                // Unlike the single-cell path, the block's cells get one setting at a time through
                // applyBorderChange, except under NONE, which passes the whole set.
                for (BorderSettings borderSettings : (Set<BorderSettings>) set) {
                    BordersChangeListener.AFFECTED_BORDERS selectedBorder = borderSettings.getBorders();
                    switch (selectedBorder) {
                        // Example: firstRow 2, lastRow 4 and firstColumn 1 give three cells, built
                        // from rows 2 to 4 and column 1, that get LEFT, and three neighbors built
                        // with column 0 that get RIGHT. With firstColumn 0, the neighbor step is
                        // skipped.
                        case LEFT:
                            for (int row = firstRow; row <= lastRow; row++) {
                                a cell = new a(row, range.b(), i);
                                formatter.controller.getCell(cell, true, i).applyBorderChange(borderSettings);
                                if (cell.b() > 0) {
                                    a neighbor = new a(cell.a(), cell.b() - 1, i);
                                    SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                    if (neighborCell != null && neighborCell.getCell() != null) {
                                        neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.RIGHT, borderSettings.getWidth(), borderSettings.getColor()));
                                    }
                                }
                                // A merged cell hands the whole set, not just this setting, to
                                // addCellBorders, so it receives every setting each time such a
                                // cell is met.
                                if (formatter.controller.isMergedCell(cell, i)) {
                                    formatter.addCellBorders(set, cell);
                                }
                            }
                            break;
                        case TOP:
                            // TOP walks firstRow across firstColumn to lastColumn; here the merged
                            // check comes before the neighbor step, the reverse of LEFT, which
                            // changes only the order of calls.
                            for (int col = firstColumn; col <= lastColumn; col++) {
                                a cell = new a(firstRow, col, i);
                                formatter.controller.getCell(cell, true, i).applyBorderChange(borderSettings);
                                if (formatter.controller.isMergedCell(cell, i)) {
                                    formatter.addCellBorders(set, cell);
                                }
                                if (cell.a() > 0) {
                                    a neighbor = new a(cell.a() - 1, cell.b(), i);
                                    SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                    if (neighborCell != null && neighborCell.getCell() != null) {
                                        neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.BOTTOM, borderSettings.getWidth(), borderSettings.getColor()));
                                    }
                                }
                            }
                            break;
                        // Like LEFT but on lastColumn, mirroring LEFT onto the neighbor one index
                        // past it while that index stays under the column limit.
                        case RIGHT:
                            for (int row = firstRow; row <= lastRow; row++) {
                                a cell = new a(row, range.f(), i);
                                formatter.controller.getCell(cell, true, i).applyBorderChange(borderSettings);
                                if (formatter.controller.isMergedCell(cell, i)) {
                                    formatter.addCellBorders(set, cell);
                                }
                                // 16384 is the sheet's column limit
                                if (cell.b() + 1 < 16384) {
                                    a neighbor = new a(cell.a(), cell.b() + 1, i);
                                    SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                    if (neighborCell != null && neighborCell.getCell() != null) {
                                        neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.LEFT, borderSettings.getWidth(), borderSettings.getColor()));
                                    }
                                }
                            }
                            break;
                        // BOTTOM walks lastRow across the columns and mirrors TOP onto the row
                        // past it while that index stays under the row limit.
                        case BOTTOM:
                            for (int col = firstColumn; col <= lastColumn; col++) {
                                a cell = new a(lastRow, col, i);
                                formatter.controller.getCell(cell, true, i).applyBorderChange(borderSettings);
                                if (formatter.controller.isMergedCell(cell, i)) {
                                    formatter.addCellBorders(set, cell);
                                }
                                // 1048576 is the sheet's row limit
                                if (cell.a() + 1 < 1048576) {
                                    a neighbor = new a(cell.a() + 1, cell.b(), i);
                                    SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                    if (neighborCell != null && neighborCell.getCell() != null) {
                                        neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.TOP, borderSettings.getWidth(), borderSettings.getColor()));
                                    }
                                }
                            }
                            break;
                        // NONE visits every cell of the block, not just the edge. Each cell gets
                        // the whole set, and all four of its neighbors have their facing side
                        // cleared, so neighbors inside the block are cleared too. Example: a 2 by
                        // 2 block makes 4 applyBorderChanges calls and up to 16 neighbor clears.
                        case NONE:
                            for (int row = firstRow; row <= lastRow; row++) {
                                for (int col = firstColumn; col <= lastColumn; col++) {
                                    a cell = new a(row, col, i);
                                    formatter.controller.getCell(cell, true, i).applyBorderChanges(set);
                                    if (formatter.controller.isMergedCell(cell, i)) {
                                        formatter.addCellBorders(set, cell);
                                    }
                                    if (cell.b() > 0) {
                                        a neighbor = new a(cell.a(), cell.b() - 1, i);
                                        SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                        if (neighborCell != null && neighborCell.getCell() != null) {
                                            neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.RIGHT, 0, 0));
                                        }
                                    }
                                    if (cell.a() > 0) {
                                        a neighbor = new a(cell.a() - 1, cell.b(), i);
                                        SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                        if (neighborCell != null && neighborCell.getCell() != null) {
                                            neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.BOTTOM, 0, 0));
                                        }
                                    }
                                    a rightNeighbor = new a(cell.a(), cell.b() + 1, i);
                                    SheetCell rightCell = formatter.controller.getCell(rightNeighbor, true, i);
                                    if (rightCell != null && rightCell.getCell() != null) {
                                        rightCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.LEFT, 0, 0));
                                    }
                                    a bottomNeighbor = new a(cell.a() + 1, cell.b(), i);
                                    SheetCell bottomCell = formatter.controller.getCell(bottomNeighbor, true, i);
                                    if (bottomCell != null && bottomCell.getCell() != null) {
                                        bottomCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.TOP, 0, 0));
                                    }
                                }
                            }
                            break;
                        // HORIZONTAL draws only the inner horizontal edges. Rows firstRow to
                        // lastRow - 1 get BOTTOM, and the row below each gets TOP. Example: rows 2
                        // to 4 put BOTTOM on rows 2 and 3 and TOP on rows 3 and 4, leaving row 4's
                        // bottom alone. A block one row tall runs no iterations.
                        case HORIZONTAL:
                            for (int col = firstColumn; col <= lastColumn; col++) {
                                for (int row = firstRow; row <= lastRow - 1; row++) {
                                    a cell = new a(row, col, i);
                                    formatter.controller.getCell(cell, true, i)
                                            .applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.BOTTOM, borderSettings.getWidth(), borderSettings.getColor()));
                                    if (formatter.controller.isMergedCell(cell, i)) {
                                        formatter.addCellBorders(set, cell);
                                    }
                                    if (cell.a() + 1 < 1048576) {
                                        a neighbor = new a(cell.a() + 1, cell.b(), i);
                                        SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                        if (neighborCell != null && neighborCell.getCell() != null) {
                                            neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.TOP, borderSettings.getWidth(), borderSettings.getColor()));
                                        }
                                    }
                                }
                            }
                            break;
                        // The column form of HORIZONTAL: columns firstColumn to lastColumn - 1 get
                        // RIGHT and the next column gets LEFT, so a block one column wide changes
                        // nothing here.
                        case VERTICAL:
                            for (int row = firstRow; row <= lastRow; row++) {
                                for (int col = firstColumn; col <= lastColumn - 1; col++) {
                                    a cell = new a(row, col, i);
                                    formatter.controller.getCell(cell, true, i)
                                            .applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.RIGHT, borderSettings.getWidth(), borderSettings.getColor()));
                                    if (formatter.controller.isMergedCell(cell, i)) {
                                        formatter.addCellBorders(set, cell);
                                    }
                                    a neighbor = new a(cell.a(), cell.b() + 1, i);
                                    SheetCell neighborCell = formatter.controller.getCell(neighbor, true, i);
                                    if (neighborCell != null && neighborCell.getCell() != null) {
                                        neighborCell.applyBorderChange(new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.LEFT, borderSettings.getWidth(), borderSettings.getColor()));
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (range.isWholeColumn()) {
            // Whole-column path: formats are edited per column through rowStore instead of per
            // cell, and each setting runs over all columns j to k before the next setting starts.
            BorderFormatter formatter = owner;
            Set set = borders;
            b range = this.range;
            int sheet = sheetIndex;
            int j = range.copy().b(); //leftColumn
            // k closes the inclusive column loop; the case j == k matters for VERTICAL below.
            int k = range.copy().f();
            o rowStore = fontKey.a(sheet);

            for (BorderSettings bs : (Set<BorderSettings>) set) {
                BordersChangeListener.AFFECTED_BORDERS selectedBorder = bs.getBorders();

                // The column's cached cells are dropped before its format is read and changed.
                for (int index = j; index <= k; index++) {
                    formatter.controller.removeCellsInColumn(index);
                    // A new format is made from the column's current one through fontKey.a, and
                    // newCellFormat.a(cellFormat) is called on it before any border setter runs.
                    d cellFormat = rowStore.a(index);
                    d newCellFormat = fontKey.a(cellFormat);
                    newCellFormat.a(cellFormat);
                    // The short cast keeps only the low 16 bits, so 70000 would become 4464.
                    // Color.alpha, red, green and blue split the packed color, so 0xFF336699 gives
                    // 255, 51, 102 and 153.
                    short width = (short) bs.getWidth();
                    int alpha = Color.alpha(bs.getColor());
                    int red = Color.red(bs.getColor());
                    int green = Color.green(bs.getColor());
                    int blue = Color.blue(bs.getColor());
                    switch (selectedBorder) {
                        // Only column j is edited, through e and a. If j > 0, column j - 1 gets
                        // the same width and color through f and b, the pair that the RIGHT case
                        // sets on column k, so both sides of the shared edge are written.
                        case LEFT:
                            if (index == j) { // left column
                                newCellFormat.e(width);
                                newCellFormat.a(alpha, red, green, blue);
                                formatter.applyStyleToColumn(index, sheet, new BorderApplier[]{new LeftTopBorderApplier(newCellFormat)});
                                if (j > 0) {
                                    int subIndex = index - 1;
                                    d leftCellFormat = rowStore.a(
                                            subIndex);
                                    d newLeftCellFormat = fontKey.a(
                                            leftCellFormat);
                                    newLeftCellFormat.a(leftCellFormat);

                                    newLeftCellFormat.b(alpha, red, green,
                                            blue);
                                    newLeftCellFormat.f(width);

                                    // The neighbor's format is stored before applyStyleToColumn
                                    // restyles it, while column j itself is stored only after the
                                    // switch.
                                    rowStore.g(subIndex, fontKey.a(newLeftCellFormat));
                                    formatter.applyStyleToColumn(subIndex, sheet, new BorderApplier[]{new LeftRightBorderApplier(newLeftCellFormat)});
                                }
                            }
                            break;
                        // Only column k is edited, through f and b, and column k + 1 takes the
                        // width and color through e and a, the pair that the LEFT case sets on
                        // column j.
                        case RIGHT:
                            if (index == k) { // right column

                                newCellFormat.f(width);
                                newCellFormat.b(alpha, red, green, blue);
                                formatter.applyStyleToColumn(index, sheet, new BorderApplier[]{new LeftRightBorderApplier(newCellFormat)});
                                int subIndex = index + 1;
                                d rightCellFormat = rowStore.a(
                                        subIndex);
                                d newRightCellFormat = fontKey.a(
                                        rightCellFormat);
                                newRightCellFormat.a(rightCellFormat);

                                newRightCellFormat.a(alpha, red, green,
                                        blue);
                                newRightCellFormat.e(width);
                                rowStore.g(subIndex, fontKey.a(newRightCellFormat));
                                formatter.applyStyleToColumn(subIndex, sheet, new BorderApplier[]{new LeftTopBorderApplier(newRightCellFormat)});
                            }
                            break;
                        // NONE zeroes all four width setters and all four color setters on every
                        // column from j to k, then restyles with AllBordersApplier.
                        case NONE: {
                            newCellFormat.e((short) 0);
                            newCellFormat.a(0, 0, 0, 0);
                            newCellFormat.f((short) 0);
                            newCellFormat.b(0, 0, 0, 0);
                            newCellFormat.h((short) 0);
                            newCellFormat.d(0, 0, 0, 0);
                            newCellFormat.g((short) 0);
                            newCellFormat.c(0, 0, 0, 0);
                            formatter.applyStyleToColumn(index, sheet, new BorderApplier[]{new AllBordersApplier(newCellFormat)});
                            break;
                        }
                        // Every column gets the g/c and h/d pairs. TopBorderRule, shown below,
                        // copies the c and g values onto each target, and RightBottomBorderApplier
                        // is handed the same format.
                        case HORIZONTAL:
                            newCellFormat.g(width);
                            newCellFormat.c(alpha, red, green, blue);
                            newCellFormat.h(width);
                            newCellFormat.d(alpha, red, green, blue);
                            formatter.applyStyleToColumn(index, sheet, new BorderApplier[]{new TopBorderRule(newCellFormat), new RightBottomBorderApplier(newCellFormat)});
                            break;
                        case VERTICAL:
                            // Example: j 3 and k 5 give column 3 the f/b pair, column 4 both pairs
                            // and column 5 the e/a pair. When j equals k the first test fails and
                            // index == j wins, so a lone column gets only f/b.
                            if ((index != j) && (index != k)) {
                                newCellFormat.e(width);
                                newCellFormat.a(alpha, red, green, blue);
                                newCellFormat.f(width);
                                newCellFormat.b(alpha, red, green, blue);
                                formatter.applyStyleToColumn(index, sheet, new BorderApplier[]{new LeftTopBorderApplier(newCellFormat), new LeftRightBorderApplier(newCellFormat)});
                            } else if (index == j) { // left column
                                newCellFormat.f(width);
                                newCellFormat.b(alpha, red, green, blue);
                                formatter.applyStyleToColumn(index, sheet, new BorderApplier[]{new LeftRightBorderApplier(newCellFormat)});
                            } else if (index == k) { // right column
                                newCellFormat.e(width);
                                newCellFormat.a(alpha, red, green, blue);
                                formatter.applyStyleToColumn(index, sheet, new BorderApplier[]{new LeftTopBorderApplier(newCellFormat)});
                            }
                            break;
                        default:
                            break;
                    }
                    // Runs for every column and every setting, even when the case changed nothing,
                    // so each column is written once per setting in the set.
                    rowStore.g(index, fontKey.a(newCellFormat));
                }
            }
        } else if (range.isWholeRow()) {
            // Whole-row path: unlike the column path, rows are the outer loop, so all settings
            // edit the same newCellFormat and each row is written once, after the settings loop.
            BorderFormatter formatter = owner;
            Set set = borders;
            b range = this.range;
            int sheet = sheetIndex;

            int firstRow = range.copy().a();
            int lastRow = range.copy().c();
            o rowStore = fontKey.a(sheet);
            for (int index = firstRow; index <= lastRow; index++) {
                // A row with no entry yet is created, so this path, and the neighbor steps below,
                // can add rows to the store.
                formatter.controller.removeCellsInRow(index);
                m row = rowStore.b(index);
                if (row == null) {
                    row = rowStore.createRow(index);
                }
                d cellFormat = row.a();
                d newCellFormat = fontKey.a(cellFormat);
                newCellFormat.a(cellFormat);
                for (BorderSettings b : (Set<BorderSettings>) set) {
                    BordersChangeListener.AFFECTED_BORDERS border = b.getBorders();

                    short width = (short) b.getWidth();
                    int alpha = Color.alpha(b.getColor());
                    int red = Color.red(b.getColor());
                    int green = Color.green(b.getColor());
                    int blue = Color.blue(b.getColor());
                    switch (border) {
                        // Only firstRow is edited, through g and c. If firstRow > 0, the row above
                        // (created if absent) gets h and d, the pair that BOTTOM sets on lastRow.
                        // Example: TOP on rows 4 to 6 edits rows 4 and 3.
                        case TOP:
                            if (index == firstRow) { // top row
                                newCellFormat.g(width);
                                newCellFormat.c(alpha, red, green, blue);
                                formatter.applyStyleToRow(index, sheet, new BorderApplier[]{new TopBorderRule(newCellFormat)});
                                if (firstRow > 0) {
                                    int subIndex = index - 1;
                                    m snapRow = rowStore.b(
                                            subIndex);
                                    if (snapRow == null) {
                                        snapRow = rowStore.createRow(subIndex);
                                    }
                                    d topCellFormat = snapRow.a();
                                    d newTopCellFormat = fontKey.a(
                                            topCellFormat);
                                    newTopCellFormat.a(topCellFormat);

                                    newTopCellFormat.d(alpha, red, green,
                                            blue);
                                    newTopCellFormat.h(width);

                                    // The row above is written at once, since the write-back after
                                    // the settings loop covers only the current row.
                                    snapRow.d(fontKey.a(newTopCellFormat));
                                    formatter.applyStyleToRow(subIndex, sheet, new BorderApplier[]{new RightBottomBorderApplier(newTopCellFormat)});
                                }
                            }
                            break;
                        // Only lastRow is edited, through h and d, and the row after it (created
                        // if absent) gets g and c and is restyled with TopBorderRule.
                        case BOTTOM:
                            if (index == lastRow) { // bottom row

                                newCellFormat.h(width);
                                newCellFormat.d(alpha, red, green, blue);
                                formatter.applyStyleToRow(index, sheet, new BorderApplier[]{new RightBottomBorderApplier(newCellFormat)});
                                int subIndex = index + 1;
                                m snapRow = rowStore.b(subIndex);
                                if (snapRow == null) {
                                    snapRow = rowStore.createRow(subIndex);
                                }
                                d bottomCellFormat = snapRow.a();
                                d newBottomCellFormat = fontKey.a(
                                        bottomCellFormat);
                                newBottomCellFormat.a(bottomCellFormat);

                                newBottomCellFormat.c(alpha, red, green,
                                        blue);
                                newBottomCellFormat.g(width);
                                snapRow.d(fontKey.a(newBottomCellFormat));
                                formatter.applyStyleToRow(subIndex, sheet, new BorderApplier[]{new TopBorderRule(newBottomCellFormat)});
                            }
                            break;
                        // NONE clears all eight values on the shared newCellFormat, so a later
                        // setting in the set can set some of them again; the result depends on the
                        // set's iteration order.
                        case NONE: {
                            newCellFormat.e((short) 0);
                            newCellFormat.a(0, 0, 0, 0);
                            newCellFormat.f((short) 0);
                            newCellFormat.b(0, 0, 0, 0);
                            newCellFormat.h((short) 0);
                            newCellFormat.d(0, 0, 0, 0);
                            newCellFormat.g((short) 0);
                            newCellFormat.c(0, 0, 0, 0);
                            formatter.applyStyleToRow(index, sheet, new BorderApplier[]{new AllBordersApplier(newCellFormat)});
                            break;
                        }
                        // The first-row and last-row tests are separate ifs, so a single row
                        // (firstRow == lastRow) gets h/d and then g/c, with applyStyleToRow called
                        // twice. Example: rows 4 to 6 give row 4 h/d, row 5 both pairs and row 6
                        // g/c.
                        case HORIZONTAL:
                            if ((index != firstRow) && (index != lastRow)) {
                                newCellFormat.h(width);
                                newCellFormat.d(alpha, red, green, blue);
                                newCellFormat.g(width);
                                newCellFormat.c(alpha, red, green, blue);
                                formatter.applyStyleToRow(index, sheet, new BorderApplier[]{new TopBorderRule(newCellFormat), new RightBottomBorderApplier(newCellFormat)});
                            }
                            if (index == firstRow) { // top row
                                newCellFormat.h(width);
                                newCellFormat.d(alpha, red, green, blue);
                                formatter.applyStyleToRow(index, sheet, new BorderApplier[]{new RightBottomBorderApplier(newCellFormat)});
                            }
                            if (index == lastRow) { // bottom row
                                newCellFormat.g(width);
                                newCellFormat.c(alpha, red, green, blue);
                                formatter.applyStyleToRow(index, sheet, new BorderApplier[]{new TopBorderRule(newCellFormat)});
                            }
                            break;
                        // Every row gets both the e/a and f/b pairs, with no first-row or last-row
                        // distinction.
                        case VERTICAL:
                            newCellFormat.e(width);
                            newCellFormat.a(alpha, red, green, blue);
                            newCellFormat.f(width);
                            newCellFormat.b(alpha, red, green, blue);
                            formatter.applyStyleToRow(index, sheet, new BorderApplier[]{new LeftTopBorderApplier(newCellFormat), new LeftRightBorderApplier(newCellFormat)});
                            break;
                        default:
                            break;
                    }
                }
                // The combined result of all settings is written back once per row, passed through
                // fontKey.a as in the column path.
                row.d(fontKey.a(newCellFormat));
            }
        }
    } // end method apply()
}
