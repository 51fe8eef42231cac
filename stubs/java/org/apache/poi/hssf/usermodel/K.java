// Replacement of the fork's .xls sheet, backed by Apache POI's HSSFSheet, with the shapes of its drawing.
package org.apache.poi.hssf.usermodel;

import java.util.ArrayList;
import java.util.List;

import realpoi.org.apache.poi.hssf.usermodel.HSSFComment;
import realpoi.org.apache.poi.hssf.usermodel.HSSFPatriarch;
import realpoi.org.apache.poi.hssf.usermodel.HSSFPicture;
import realpoi.org.apache.poi.hssf.usermodel.HSSFShape;
import realpoi.org.apache.poi.hssf.usermodel.HSSFSheet;
import realpoi.org.apache.poi.hssf.usermodel.HSSFSimpleShape;
import realpoi.org.apache.poi.hssf.usermodel.HSSFTextbox;
import realpoi.org.apache.poi.ss.usermodel.Cell;
import realpoi.org.apache.poi.ss.usermodel.Sheet;

public class K extends org.apache.poi.ssf.o {
    private List<org.apache.poi.ssf.n> shapes;

    K(Sheet sheet, N workbook) {
        super(sheet, workbook);
    }

    @Override
    protected org.apache.poi.ssf.b newCell(Cell cell, org.apache.poi.ssf.m row) {
        return new e(cell, row);
    }

    /** The shapes drawn on the sheet: text boxes as H, the other shapes as L (no pictures, comments or groups). */
    @Override
    public List<org.apache.poi.ssf.n> d() {
        if (shapes == null) {
            shapes = new ArrayList<org.apache.poi.ssf.n>();
            HSSFPatriarch drawing = ((HSSFSheet) sheet).getDrawingPatriarch();
            if (drawing != null) {
                for (HSSFShape shape : drawing.getChildren()) {
                    if (shape instanceof HSSFComment || shape instanceof HSSFPicture
                            || !(shape instanceof HSSFSimpleShape)) {
                        continue;
                    }
                    shapes.add(shape instanceof HSSFTextbox ? new H((HSSFSimpleShape) shape, (N) workbook)
                            : new L((HSSFSimpleShape) shape, (N) workbook));
                }
            }
        }
        return shapes;
    }
}
