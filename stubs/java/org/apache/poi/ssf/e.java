// Replacement of the fork's recalculation engine interface, which the app's RecalcManager implements.
package org.apache.poi.ssf;

import java.util.HashSet;

public interface e {
    /** Recalculates the workbook's formulas after a change at position (null for none). */
    void recalculate(p workbook, b position);

    /** Whether the engine's workbook format keeps a cache of evaluated formulas. */
    boolean a();

    /** The cells the last recalculation evaluated. */
    HashSet<c> a_2();

    /** Lets go of the cache of evaluated formulas. */
    void a_3();
}
