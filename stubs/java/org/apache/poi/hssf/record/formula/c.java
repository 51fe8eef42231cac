// Replacement of the fork's area reference token on the formula's own sheet (POI's AreaPtg).
package org.apache.poi.hssf.record.formula;

import realpoi.org.apache.poi.ss.formula.ptg.AreaPtg;

public class c extends j {
    c(AreaPtg ptg) {
        super(ptg);
    }
}
