// Replacement of the fork's reference token to a cell of the formula's own sheet (POI's RefPtg).
package org.apache.poi.hssf.record.formula;

import realpoi.org.apache.poi.ss.formula.ptg.RefPtg;

public class Z extends aa {
    Z(RefPtg ptg) {
        super(ptg);
    }
}
