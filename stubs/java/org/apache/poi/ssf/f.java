// Replacement of the fork's recalculation listener interface: told which cells a recalculation evaluated.
package org.apache.poi.ssf;

import java.util.HashSet;

public interface f {
    void a(HashSet<c> cells);
}
