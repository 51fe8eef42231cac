// Replacement of the fork's .xlsx chart or axis title element (c:title), whose text is that of its rich text runs or
// of the cell it refers to.
package org.apache.poi.xssf.usermodel.chart;

import org.apache.poi.commonxml.XPOIFullName;
import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xssf.usermodel.XPOIChart;

public class XPOIChartTitle extends XPOIStubObject implements org.apache.poi.ssf.chart.h {
    public XPOIChartTitle() {
        super(XPOIFullName.a(org.apache.poi.xssf.c.c.getNamespace(), "title"));
    }

    /** A title with this text in one run. */
    public XPOIChartTitle(String text) {
        this();
        String main = org.apache.poi.xssf.c.K.getNamespace();
        XPOIStubObject tx = new XPOIStubObject(org.apache.poi.xssf.c.y);
        XPOIStubObject rich = new XPOIStubObject(XPOIFullName.a(getName().getNamespace(), "rich"));
        rich.b(new XPOIStubObject(XPOIFullName.a(main, "bodyPr")));
        XPOIStubObject paragraph = new XPOIStubObject(XPOIFullName.a(main, "p"));
        XPOIStubObject run = new XPOIStubObject(XPOIFullName.a(main, "r"));
        XPOIStubObject runText = new XPOIStubObject(XPOIFullName.a(main, "t"));
        runText.a("text", text);
        run.b(runText);
        paragraph.b(run);
        rich.b(paragraph);
        tx.b(rich);
        b(tx);
    }

    @Override
    public String a() {
        return XPOIChart.text(this);
    }

    @Override
    public java.util.ArrayList<org.apache.poi.hssf.util.CellReference> getCells() {
        XPOIStubObject tx = getChild(org.apache.poi.xssf.c.y);
        XPOIStubObject ref = tx == null ? null : tx.getChild(org.apache.poi.xssf.c.aN);
        XPOIStubObject formula = ref == null ? null : ref.getChild(org.apache.poi.xssf.c.C);
        return org.apache.poi.ssf.chart.v.cellsOf(formula == null ? null : formula.getAttribute("text"));
    }
}
