// Replacement of the fork's .xlsx shape, backed by Apache POI's XSSFSimpleShape; its anchor offsets are in EMU.
package org.apache.poi.xssf.usermodel;

import org.openxmlformats.schemas.drawingml.x2006.main.CTLineProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTransform2D;
import org.openxmlformats.schemas.drawingml.x2006.main.STShapeType;

import java.util.ArrayList;
import java.util.List;

import realpoi.org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSimpleShape;
import realpoi.org.apache.poi.xssf.usermodel.XSSFTextParagraph;

public class XPOIShape extends org.apache.poi.ssf.n {
    XPOIShape(XSSFSimpleShape shape, s workbook) {
        super(shape, (XSSFClientAnchor) shape.getAnchor(), workbook);
    }

    public String getText() {
        return ((XSSFSimpleShape) shape).getText();
    }

    /** The paragraphs of the shape's text. */
    public List<XPOIParagraph> b() {
        List<XPOIParagraph> paragraphs = new ArrayList<XPOIParagraph>();
        for (XSSFTextParagraph paragraph : ((XSSFSimpleShape) shape).getTextParagraphs()) {
            paragraphs.add(new XPOIParagraph(paragraph));
        }
        return paragraphs;
    }

    @Override
    public short a_() {
        List<XSSFTextParagraph> paragraphs = ((XSSFSimpleShape) shape).getTextParagraphs();
        if (paragraphs.isEmpty() || paragraphs.get(0).getTextAlign() == null) {
            return 0;
        }
        switch (paragraphs.get(0).getTextAlign()) {
            case LEFT:
                return 1;
            case CENTER:
                return 2;
            case RIGHT:
                return 3;
            default:
                return 5;
        }
    }

    @Override
    public int l() {
        CTLineProperties line = line();
        return line != null && line.isSetHeadEnd() && line.getHeadEnd().isSetType() ? line.getHeadEnd().getType().intValue() - 1 : 0;
    }

    @Override
    public int m() {
        CTLineProperties line = line();
        return line != null && line.isSetTailEnd() && line.getTailEnd().isSetType() ? line.getTailEnd().getType().intValue() - 1 : 0;
    }

    private CTLineProperties line() {
        CTShapeProperties properties = ((XSSFSimpleShape) shape).getCTShape().getSpPr();
        return properties != null && properties.isSetLn() ? properties.getLn() : null;
    }

    /** The text's fonts are read from its runs. */
    @Override
    public short getFontIndex() {
        return 0;
    }

    /** The text body's anchor (top, center, bottom, justified, distributed), coded from 1. */
    @Override
    public short getVerticalAlignment() {
        return (short) (((XSSFSimpleShape) shape).getVerticalAlignment().getCode() + 1);
    }

    /** The preset geometry coded as the .xls object: a text box 6, a line 1, a rectangle 2, an ellipse 3, a folded corner 65, else 30. */
    @Override
    public short getShapeType() {
        org.openxmlformats.schemas.drawingml.x2006.spreadsheetDrawing.CTShape ct = ((XSSFSimpleShape) shape).getCTShape();
        if (ct.getNvSpPr().getCNvSpPr().getTxBox()) {
            return 6;
        }
        CTShapeProperties properties = ct.getSpPr();
        if (properties == null || !properties.isSetPrstGeom()) {
            return 30;
        }
        STShapeType.Enum preset = properties.getPrstGeom().getPrst();
        if (preset == STShapeType.LINE || preset == STShapeType.STRAIGHT_CONNECTOR_1) {
            return 1;
        } else if (preset == STShapeType.RECT) {
            return 2;
        } else if (preset == STShapeType.ELLIPSE) {
            return 3;
        } else if (preset == STShapeType.FOLDED_CORNER) {
            return 65;
        }
        return 30;
    }

    @Override
    public boolean isFlipHorizontal() {
        CTTransform2D transform = transform();
        return transform != null && transform.getFlipH();
    }

    @Override
    public boolean isFlipVertical() {
        CTTransform2D transform = transform();
        return transform != null && transform.getFlipV();
    }

    private CTTransform2D transform() {
        CTShapeProperties properties = ((XSSFSimpleShape) shape).getCTShape().getSpPr();
        return properties != null && properties.isSetXfrm() ? properties.getXfrm() : null;
    }
}
