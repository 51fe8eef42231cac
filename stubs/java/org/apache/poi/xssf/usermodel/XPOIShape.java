// Replacement of the fork's .xlsx shape, backed by Apache POI's XSSFSimpleShape; its anchor offsets are in EMU.
package org.apache.poi.xssf.usermodel;

import java.util.ArrayList;
import java.util.List;

import realpoi.org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSimpleShape;
import realpoi.org.apache.poi.xssf.usermodel.XSSFTextParagraph;

public class XPOIShape extends org.apache.poi.ssf.n {
    XPOIShape(XSSFSimpleShape shape, s workbook) {
        super(shape, (XSSFClientAnchor) shape.getAnchor(), workbook);
    }

    /** The paragraphs of the shape's text. */
    public List<XPOIParagraph> b() {
        List<XPOIParagraph> paragraphs = new ArrayList<XPOIParagraph>();
        for (XSSFTextParagraph paragraph : ((XSSFSimpleShape) shape).getTextParagraphs()) {
            paragraphs.add(new XPOIParagraph(paragraph));
        }
        return paragraphs;
    }
}
