package com.qo.android.quicksheet.recalc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.poi.hssf.usermodel.N;
import org.apache.poi.hssf.usermodel.t;
import org.apache.poi.hssf.util.CellReference;
import org.apache.poi.ssf.e;
import org.apache.poi.ssf.f;
import org.apache.poi.ssf.p;
import org.apache.poi.xssf.usermodel.s;
import org.apache.poi.xssf.usermodel.z;

/**
 * Grabs all cells to be recalculated
 */
public final class RecalcManager implements e {

    /**
     * Listeners are notified in registration order on every call to recalculate(p, b).
     */
    private final List<f> listeners = new ArrayList<f>();
    private HashSet<org.apache.poi.ssf.c> cells;
    private org.apache.poi.ssf.b position;
    private p sheet;

    /**
     * Returns the cells to be recalculated
     */
    @Override
    public HashSet<org.apache.poi.ssf.c> a_2() {
        // Null until recalculate(p, b) has run with a sheet of a recognised type.
        return cells;
    }

    /**
     * Clears the cache of the sheet's workbook type
     */
    @Override
    public void a_3() {
        // The cache call depends on the sheet type; with no sheet or an unknown type nothing is
        // cleared.
        if (sheet != null) {
            if (sheet instanceof s) {
                z.b();
            }
            else if (sheet instanceof N) {
                t.b();
            }
        }
        // else no option left
    }

    public void addListener(f listener) {
        listeners.add(listener);
    }

    /**
     * Sets the sheet and position, collects the cells to be recalculated and passes them to the listeners
     */
    @Override
    public void recalculate(p sheet, org.apache.poi.ssf.b position) {
        this.sheet = sheet;
        this.position = position;
        // For a null or unrecognised sheet, cells keeps its value from the previous call.
        if (sheet != null) {
            if (sheet instanceof s) {
                cells = z.a((s) sheet, new z((s) sheet));
            }
            else if (sheet instanceof N) {
                cells = t.a((N) sheet, new t((N) sheet));
            }
        }
        // else no option left
        System.gc();

        // The position cell is added once per listener; the set ignores the repeats, but with no
        // listeners it is never added at all.
        for (f listener : listeners) {
            if (position != null) {
                // Builds an absolute reference (both flags true) to the position on the sheet, so
                // that cell is recalculated as well.
                CellReference cell =
                        new CellReference(this.sheet.getSheetName(this.sheet.getActiveSheetIndex()),
                                position.b(), position.d(), true, true);
                ((HashSet) cells).add(cell);
            }
            // Every listener receives the same set instance, not a copy.
            listener.a(cells);
        }
    }

    /**
     * Whether the sheet's workbook type has a cache
     */
    @Override
    public boolean a() {
        // Locks on this instance, but recalculate(p, b) does not, so sheet can change between the checks.
        synchronized (this) {
            if (sheet != null) {
                if (sheet instanceof s) {
                    return z.a();
                }
                if (sheet instanceof N) {
                    return t.a();
                }
            }
            // else no option left
            return false;
        }
    }
}
