// Replacement of the fork's column chart: vertical columns, 3-D ones, cylinders, cones and pyramids too (type codes
// 1-19), drawn by the app's StackedColumnRenderer.
package org.apache.poi.ssf.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xssf.usermodel.XPOISheet;

public class i extends d {
    i(int type, XPOISheet sheet, XPOIStubObject chartTypeElement) {
        super(type, sheet, chartTypeElement);
    }
}
