// Replacement of the fork's per-sheet merge model: the sheet's merged regions, 1-based, kept in step with Apache POI's sheet.
package org.apache.poi.ssf.utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import realpoi.org.apache.poi.ss.util.CellRangeAddress;

public class d {
    private final org.apache.poi.ssf.o sheet;
    private final List<org.apache.poi.ss.util.b> ranges = new ArrayList<org.apache.poi.ss.util.b>();

    public d(org.apache.poi.ssf.o sheet) {
        this.sheet = sheet;
        b();
    }

    /** Reads the merged regions from the sheet again. */
    public void b() {
        ranges.clear();
        int index = sheet.f();
        for (CellRangeAddress region : sheet.getMergedRegions()) {
            ranges.add(new org.apache.poi.ss.util.b(region.getFirstRow() + 1, region.getFirstColumn() + 1,
                    region.getLastRow() + 1, region.getLastColumn() + 1, index));
        }
    }

    /** The merged regions, 1-based. */
    public List<org.apache.poi.ss.util.b> a() {
        return ranges;
    }

    /** The merged region at the 1-based cell, null if the cell is not merged. */
    public org.apache.poi.ss.util.b getMergedRange(int row, int column) {
        for (org.apache.poi.ss.util.b range : ranges) {
            if (range.contains(row, column)) {
                return range;
            }
        }
        return null;
    }

    /** The merged region, 1-based, at the 0-based address. */
    public org.apache.poi.ss.util.b a(org.apache.poi.ss.util.a address) {
        return getMergedRange(address.a() + 1, address.b() + 1);
    }

    /** The first cell of the merged region at the 0-based address, the address itself if it is not merged. */
    public org.apache.poi.ss.util.a getOrigin(org.apache.poi.ss.util.a address) {
        org.apache.poi.ss.util.b range = a(address);
        return range == null ? address : new org.apache.poi.ss.util.a(range.a() - 1, range.b() - 1, address.c());
    }

    /** Whether the 1-based cell is the first of a merged region. */
    public boolean a(int row, int column) {
        org.apache.poi.ss.util.b range = getMergedRange(row, column);
        return range != null && range.a() == row && range.b() == column;
    }

    /** Whether the 1-based cell is in a merged region. */
    public boolean b(int row, int column) {
        return getMergedRange(row, column) != null;
    }

    /** First row of the merged region at the 1-based cell, the row itself if it is not merged. */
    public int c(int row, int column) {
        org.apache.poi.ss.util.b range = getMergedRange(row, column);
        return range == null ? row : range.a();
    }

    /** First column of the merged region at the 1-based cell, the column itself if it is not merged. */
    public int d(int row, int column) {
        org.apache.poi.ss.util.b range = getMergedRange(row, column);
        return range == null ? column : range.b();
    }

    /** Last row of the merged region at the 1-based cell, the row itself if it is not merged. */
    public int e(int row, int column) {
        org.apache.poi.ss.util.b range = getMergedRange(row, column);
        return range == null ? row : range.c();
    }

    /** Last column of the merged region at the 1-based cell, the column itself if it is not merged. */
    public int f(int row, int column) {
        org.apache.poi.ss.util.b range = getMergedRange(row, column);
        return range == null ? column : range.f();
    }

    /** Merges the 0-based range (a selection's) in the sheet; the list keeps it 1-based. */
    public void a(org.apache.poi.ss.util.b range) {
        org.apache.poi.ss.util.b kept = oneBased(range);
        if (!ranges.contains(kept)) {
            sheet.addMergedRegion(new CellRangeAddress(range.a(), range.c(), range.b(), range.f()));
            ranges.add(kept);
        }
    }

    public void a(LinkedList<org.apache.poi.ss.util.b> added) {
        for (org.apache.poi.ss.util.b range : added) {
            a(range);
        }
    }

    /** Unmerges the 0-based range in the sheet. */
    public void b(org.apache.poi.ss.util.b range) {
        sheet.removeMergedRegion(new CellRangeAddress(range.a(), range.c(), range.b(), range.f()));
        ranges.remove(oneBased(range));
    }

    public void b(LinkedList<org.apache.poi.ss.util.b> removed) {
        for (org.apache.poi.ss.util.b range : removed) {
            b(range);
        }
    }

    private static org.apache.poi.ss.util.b oneBased(org.apache.poi.ss.util.b range) {
        return new org.apache.poi.ss.util.b(range.a() + 1, range.b() + 1, range.c() + 1, range.f() + 1, range.g());
    }
}
