// Replacement of the fork's bubble chart kind: its x values, like a scatter chart's, lie on a value axis. No type
// code of the model (see g.c()) stands for it, so no chart comes out as this kind.
package org.apache.poi.ssf.chart;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xssf.usermodel.XPOISheet;

public abstract class f extends x {
    f(int type, XPOISheet sheet, XPOIStubObject chartTypeElement) {
        super(type, sheet, chartTypeElement);
    }
}
