/*
 * Collects the sheet's merged regions that the source range's b test accepts, converted from the
 * sheet's 1-based storage. This happens at construction and again on initialize. getCompatibility
 * compares the target's regions, as a set, with copies of the source regions shifted by whole
 * source lengths along the fill direction. prepareTarget writes those copies back, 1-based again,
 * only when the target holds none. The list is the helper's only state, so initialize must run
 * again after the sheet's merges change.
 */
package com.qo.android.quicksheet.autofill.instrumentation;

import com.qo.android.quicksheet.SheetManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The merged regions of an autofill source, and whether filling the source into a target agrees
 * with the merged regions there. A fill repeats the source's merged regions along its direction,
 * one copy per whole source length.
 */
public final class MergedCellsHelper {

    /** How a target's merged regions stand to the source's repeated into it. */
    public enum Compatibility {
        /** Not worked out yet. */
        UNKNOWN,
        /** Neither the source nor the target holds a merged region. */
        NO_MERGED_CELLS_AT_ALL,
        /** The source holds merged regions, the target none: the fill merges the copies. */
        TARGET_DOES_NOT_CONTAIN_ANY_MERGED_AREAS,
        /** The target's merged regions are exactly the source's repeated into it. */
        TARGET_CONTAINS_COMPATIBLE_MERGE_CELLS,
        /** The target holds merged regions the repeated source does not give. */
        TARGET_CONTAINS_INCOMPATIBLE_MERGE_CELLS
    }

    private final SheetManager sheet;
    private final org.apache.poi.ss.util.b source;
    private final int sheetIndex;

    /** Merged regions that lie in or cross the source. */
    private final List<org.apache.poi.ss.util.b> sourceMerges = new ArrayList<org.apache.poi.ss.util.b>();

    public MergedCellsHelper(SheetManager sheet, org.apache.poi.ss.util.b source) {
        this.sheet = sheet;
        this.source = source;
        // A source whose g() is -1 is read on the active sheet, fixed here once; later sheet
        // switches do not move the helper.
        this.sheetIndex = source.g() == -1 ? sheet.getActiveSheet() : source.g();
        initialize();
    }

    /** Reads the source's merged regions from the sheet again. */
    public void initialize() {
        // Clearing first means a second initialize replaces the list instead of adding duplicates.
        sourceMerges.clear();
        sourceMerges.addAll(mergesCrossing(source));
    }

    public boolean hasMergedCells() {
        return !sourceMerges.isEmpty();
    }

    /** A source is valid when no merged region sticks out of it. */
    public boolean isSourceValid() {
        for (org.apache.poi.ss.util.b merge : sourceMerges) {
            // A single region that source.a rejects makes the whole source invalid; with no
            // regions, the source is valid.
            if (!source.a(merge)) {
                return false;
            }
        }
        return true;
    }

    /** Last column index of the sheet. */
    public int getColumnLimit() {
        return org.apache.poi.ss.util.b.a;
    }

    /** Last row index of the sheet. */
    public int getRowLimit() {
        return org.apache.poi.ss.util.b.b;
    }

    public Compatibility getCompatibility(org.apache.poi.ss.util.b target, Direction direction) {
        Set<org.apache.poi.ss.util.b> present = new HashSet<org.apache.poi.ss.util.b>(mergesCrossing(target));
        // For an empty target the source alone decides: either no regions on either side, or
        // source regions still to be merged in.
        if (present.isEmpty()) {
            return sourceMerges.isEmpty() ? Compatibility.NO_MERGED_CELLS_AT_ALL
                    : Compatibility.TARGET_DOES_NOT_CONTAIN_ANY_MERGED_AREAS;
        }
        // Compared as sets, so order and repeats do not matter, using the region class's equals
        // and hashCode. A target holding more or fewer regions than the shifted copies is
        // incompatible.
        if (present.equals(new HashSet<org.apache.poi.ss.util.b>(copiesInto(target, direction)))) {
            return Compatibility.TARGET_CONTAINS_COMPATIBLE_MERGE_CELLS;
        }
        return Compatibility.TARGET_CONTAINS_INCOMPATIBLE_MERGE_CELLS;
    }

    /** Merges the source's regions, repeated, in a target that holds no merged region yet. */
    public void prepareTarget(org.apache.poi.ss.util.b target, Direction direction) {
        // Only a target without merges is changed; a compatible one already has them, and an
        // incompatible one is left to the caller.
        if (getCompatibility(target, direction) == Compatibility.TARGET_DOES_NOT_CONTAIN_ANY_MERGED_AREAS) {
            for (org.apache.poi.ss.util.b copy : copiesInto(target, direction)) {
                // Each coordinate gets +1 to return to the sheet's 1-based form, the reverse of
                // the -1 in mergesCrossing; g() passes unchanged.
                sheet.applyRange(new org.apache.poi.ss.util.b(copy.a() + 1, copy.b() + 1, copy.c() + 1, copy.f() + 1,
                        copy.g()), sheetIndex);
            }
        }
    }

    private List<org.apache.poi.ss.util.b> mergesCrossing(org.apache.poi.ss.util.b range) {
        List<org.apache.poi.ss.util.b> found = new ArrayList<org.apache.poi.ss.util.b>();
        for (org.apache.poi.ss.util.b merge : sheet.getMergedRanges(sheetIndex)) {
            // the sheet keeps its merged regions 1-based
            org.apache.poi.ss.util.b region = new org.apache.poi.ss.util.b(merge.a() - 1, merge.b() - 1, merge.c() - 1,
                    merge.f() - 1, merge.g());
            // Only regions that range.b accepts are kept, and they are kept in their shifted
            // 0-based form.
            if (range.b(region)) {
                found.add(region);
            }
        }
        return found;
    }

    /** The source's merged regions moved by whole source lengths along direction, those wholly in target. */
    private List<org.apache.poi.ss.util.b> copiesInto(org.apache.poi.ss.util.b target, Direction direction) {
        List<org.apache.poi.ss.util.b> copies = new ArrayList<org.apache.poi.ss.util.b>();
        boolean vertical = direction == Direction.UP || direction == Direction.DOWN;
        // UP and LEFT move copies backwards; DOWN and RIGHT move them forwards.
        int sign = direction == Direction.UP || direction == Direction.LEFT ? -1 : 1;
        int step = vertical ? source.d() : source.e();
        // Integer division: a target d() of 7 with a step of 3 gives 2 copies per region, shifted
        // by 3 and 6, and the leftover 1 gets no copy.
        int count = vertical ? target.d() / step : target.e() / step;
        // NONE yields no copies. getCompatibility then calls any merged target incompatible, and
        // prepareTarget merges nothing.
        if (direction == Direction.NONE) {
            return copies;
        }
        for (org.apache.poi.ss.util.b merge : sourceMerges) {
            for (int k = 1; k <= count; k++) {
                org.apache.poi.ss.util.b copy = merge.copy();
                if (vertical) {
                    copy.g(sign * k * step);
                } else {
                    copy.f(sign * k * step);
                }
                if (target.a(copy)) {
                    copies.add(copy);
                }
            }
        }
        return copies;
    }
}
