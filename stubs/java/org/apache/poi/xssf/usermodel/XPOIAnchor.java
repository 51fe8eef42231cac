// Replacement of the fork's drawing anchor element (xdr:twoCellAnchor) of a chart: its from and to corners.
package org.apache.poi.xssf.usermodel;

import org.apache.poi.commonxml.model.XPOIStubObject;

public class XPOIAnchor extends XPOIStubObject {
    private XPOICoord from;
    private XPOICoord to;
    private XPOIChart chart;

    public XPOIAnchor() {
        super(org.apache.poi.xssf.aO.a);
    }

    public void a(XPOICoord from) {
        this.from = from;
    }

    public void b(XPOICoord to) {
        this.to = to;
    }

    public XPOICoord getFrom() {
        return from;
    }

    public XPOICoord getTo() {
        return to;
    }

    public void a(XPOIChart chart) {
        this.chart = chart;
    }

    public XPOIChart getChart() {
        return chart;
    }
}
