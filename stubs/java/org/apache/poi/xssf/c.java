// Replacement of the fork's names of the chart part's elements (DrawingML chart namespace, a few of the main one).
package org.apache.poi.xssf;

import org.apache.poi.commonxml.XPOIFullName;

public final class c {
    static final String CHART = "http://schemas.openxmlformats.org/drawingml/2006/chart";
    static final String MAIN = "http://schemas.openxmlformats.org/drawingml/2006/main";

    public static final XPOIFullName a = XPOIFullName.a(CHART, "chartSpace");
    public static final XPOIFullName c = XPOIFullName.a(CHART, "chart");
    public static final XPOIFullName i = XPOIFullName.a(CHART, "catAx");
    public static final XPOIFullName j = XPOIFullName.a(CHART, "valAx");
    public static final XPOIFullName k = XPOIFullName.a(CHART, "serAx");
    public static final XPOIFullName p = XPOIFullName.a(CHART, "axPos");
    public static final XPOIFullName q = XPOIFullName.a(CHART, "axId");
    public static final XPOIFullName r = XPOIFullName.a(CHART, "tickLblPos");
    public static final XPOIFullName s = XPOIFullName.a(CHART, "marker");
    public static final XPOIFullName t = XPOIFullName.a(CHART, "symbol");
    public static final XPOIFullName u = XPOIFullName.a(CHART, "majorGridlines");
    public static final XPOIFullName v = XPOIFullName.a(CHART, "dLbls");
    public static final XPOIFullName w = XPOIFullName.a(CHART, "ser");
    public static final XPOIFullName x = XPOIFullName.a(CHART, "cat");
    public static final XPOIFullName y = XPOIFullName.a(CHART, "tx");
    public static final XPOIFullName z = XPOIFullName.a(CHART, "val");
    public static final XPOIFullName A = XPOIFullName.a(CHART, "xVal");
    public static final XPOIFullName B = XPOIFullName.a(CHART, "yVal");
    public static final XPOIFullName C = XPOIFullName.a(CHART, "f");
    public static final XPOIFullName D = XPOIFullName.a(CHART, "v");
    public static final XPOIFullName E = XPOIFullName.a(CHART, "ptCount");
    public static final XPOIFullName F = XPOIFullName.a(CHART, "pt");
    public static final XPOIFullName G = XPOIFullName.a(CHART, "idx");
    public static final XPOIFullName I = XPOIFullName.a(CHART, "spPr");
    public static final XPOIFullName K = XPOIFullName.a(MAIN, "noFill");
    public static final XPOIFullName P = XPOIFullName.a(MAIN, "ln");
    public static final XPOIFullName U = XPOIFullName.a(CHART, "plotArea");
    public static final XPOIFullName V = XPOIFullName.a(CHART, "view3D");
    public static final XPOIFullName W = XPOIFullName.a(CHART, "rotX");
    public static final XPOIFullName X = XPOIFullName.a(CHART, "area3DChart");
    public static final XPOIFullName Y = XPOIFullName.a(CHART, "areaChart");
    public static final XPOIFullName Z = XPOIFullName.a(CHART, "bar3DChart");
    public static final XPOIFullName aa = XPOIFullName.a(CHART, "shape");
    public static final XPOIFullName ab = XPOIFullName.a(CHART, "barChart");
    public static final XPOIFullName ad = XPOIFullName.a(CHART, "doughnutChart");
    public static final XPOIFullName ae = XPOIFullName.a(CHART, "line3DChart");
    public static final XPOIFullName af = XPOIFullName.a(CHART, "lineChart");
    public static final XPOIFullName ag = XPOIFullName.a(CHART, "ofPieChart");
    public static final XPOIFullName ah = XPOIFullName.a(CHART, "pie3DChart");
    public static final XPOIFullName ai = XPOIFullName.a(CHART, "pieChart");
    public static final XPOIFullName ak = XPOIFullName.a(CHART, "scatterChart");
    public static final XPOIFullName am = XPOIFullName.a(CHART, "barDir");
    public static final XPOIFullName an = XPOIFullName.a(CHART, "gapWidth");
    public static final XPOIFullName aq = XPOIFullName.a(CHART, "varyColors");
    public static final XPOIFullName av = XPOIFullName.a(CHART, "ofPieType");
    public static final XPOIFullName aw = XPOIFullName.a(CHART, "secondPieSize");
    public static final XPOIFullName ax = XPOIFullName.a(CHART, "showCatName");
    public static final XPOIFullName az = XPOIFullName.a(CHART, "showPercent");
    public static final XPOIFullName aA = XPOIFullName.a(CHART, "showVal");
    public static final XPOIFullName aB = XPOIFullName.a(CHART, "numFmt");
    public static final XPOIFullName aC = XPOIFullName.a(CHART, "grouping");
    public static final XPOIFullName aD = XPOIFullName.a(CHART, "scatterStyle");
    public static final XPOIFullName aE = XPOIFullName.a(CHART, "legend");
    public static final XPOIFullName aF = XPOIFullName.a(CHART, "legendPos");
    public static final XPOIFullName aK = XPOIFullName.a(CHART, "order");
    public static final XPOIFullName aL = XPOIFullName.a(CHART, "formatCode");
    public static final XPOIFullName aM = XPOIFullName.a(CHART, "numRef");
    public static final XPOIFullName aN = XPOIFullName.a(CHART, "strRef");
    public static final XPOIFullName aO = XPOIFullName.a(CHART, "numCache");
    public static final XPOIFullName aP = XPOIFullName.a(CHART, "strCache");
    public static final XPOIFullName aQ = XPOIFullName.a(CHART, "printSettings");
    public static final XPOIFullName aR = XPOIFullName.a(CHART, "lang");
    public static final XPOIFullName aU = XPOIFullName.a(CHART, "scaling");
    public static final XPOIFullName aV = XPOIFullName.a(CHART, "orientation");
    public static final XPOIFullName aW = XPOIFullName.a(CHART, "crossAx");
    public static final XPOIFullName aX = XPOIFullName.a(CHART, "crosses");
    public static final XPOIFullName aY = XPOIFullName.a(CHART, "crossBetween");
    public static final XPOIFullName aZ = XPOIFullName.a(CHART, "auto");
    public static final XPOIFullName ba = XPOIFullName.a(CHART, "lblAlgn");
    public static final XPOIFullName bb = XPOIFullName.a(CHART, "lblOffset");
    public static final XPOIFullName bc = XPOIFullName.a(CHART, "headerFooter");
    public static final XPOIFullName bd = XPOIFullName.a(CHART, "pageMargins");
    public static final XPOIFullName be = XPOIFullName.a(CHART, "pageSetup");
    public static final XPOIFullName bf = XPOIFullName.a(CHART, "bubble3D");
    public static final XPOIFullName bg = XPOIFullName.a(CHART, "serLines");

    private c() {
    }
}
