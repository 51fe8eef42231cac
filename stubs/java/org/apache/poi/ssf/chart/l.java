// Replacement of the fork's data labels of a chart series: which parts a label shows, read from the series' c:dLbls
// (or else the chart's).
package org.apache.poi.ssf.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;

public class l {
    private final XPOIStubObject labels;

    /** The labels of this c:dLbls element. */
    public l(XPOIStubObject labels) {
        this.labels = labels;
    }

    private boolean shows(String part) {
        XPOIStubObject flag = labels.getChild(part);
        return flag != null && !"0".equals(flag.getAttribute("val")) && !"false".equals(flag.getAttribute("val"));
    }

    /** Whether a label shows the point's value. */
    public boolean g() {
        return shows("showVal");
    }

    /** Whether a label shows the point's share of the series, in percent. */
    public boolean h() {
        return shows("showPercent");
    }

    /** Whether a label shows the point's category. */
    public boolean i() {
        return shows("showCatName");
    }

    /** Whether a label shows the series' name. */
    public boolean j() {
        return shows("showSerName");
    }
}
