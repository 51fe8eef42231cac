// Replacement of the fork's chart kind whose series may stack (bars, columns, lines, areas): whether they do, and
// whether to 100%.
package org.apache.poi.ssf.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xssf.usermodel.XPOISheet;

public abstract class p extends x {
    p(int type, XPOISheet sheet, XPOIStubObject chartTypeElement) {
        super(type, sheet, chartTypeElement);
    }

    /** Whether the series stack, to their sum or to 100%. */
    public boolean isStacked() {
        return "stacked".equals(getGrouping()) || isPercentStacked();
    }

    /** Whether the series stack to 100%. */
    public boolean isPercentStacked() {
        return "percentStacked".equals(getGrouping());
    }
}
