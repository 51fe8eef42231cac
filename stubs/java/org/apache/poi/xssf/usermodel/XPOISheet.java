// Replacement of the fork's .xlsx sheet, backed by Apache POI's XSSFSheet, with the sheet's tables.
package org.apache.poi.xssf.usermodel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import realpoi.org.apache.poi.ooxml.POIXMLDocumentPart;

import realpoi.org.apache.poi.ss.usermodel.Cell;
import realpoi.org.apache.poi.ss.usermodel.Hyperlink;
import realpoi.org.apache.poi.xssf.usermodel.XSSFChart;
import realpoi.org.apache.poi.xssf.usermodel.XSSFDrawing;
import realpoi.org.apache.poi.xssf.usermodel.XSSFGraphicFrame;
import realpoi.org.apache.poi.xssf.usermodel.XSSFHyperlink;
import realpoi.org.apache.poi.xssf.usermodel.XSSFPicture;
import realpoi.org.apache.poi.xssf.usermodel.XSSFShape;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSimpleShape;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSheet;
import realpoi.org.apache.poi.xssf.usermodel.XSSFTable;

public class XPOISheet extends org.apache.poi.ssf.o {
    private List<org.apache.poi.ssf.l> pictures;
    private List<org.apache.poi.ssf.n> shapes;
    private List<org.apache.poi.ssf.chart.g> charts;

    XPOISheet(XSSFSheet sheet, s workbook) {
        super(sheet, workbook);
        // a sheet that names no default row height has rows 15 pt high, as in Excel (POI answers 0)
        if (!sheet.getCTWorksheet().isSetSheetFormatPr()) {
            sheet.getCTWorksheet().addNewSheetFormatPr().setDefaultRowHeight(15);
        }
    }

    @Override
    protected org.apache.poi.ssf.b newCell(Cell cell, org.apache.poi.ssf.m row) {
        return new e(cell, row);
    }

    @Override
    protected org.apache.poi.ssf.j wrap(Hyperlink link) {
        return new XPOIHyperLink((XSSFHyperlink) link, sheet.getSheetName());
    }

    public HashSet<String> getTableNames() {
        HashSet<String> names = new HashSet<String>();
        for (XSSFTable table : ((XSSFSheet) sheet).getTables()) {
            names.add(table.getName());
        }
        return names;
    }

    /** The table with this name, null if the sheet has none. */
    public XPOITableData a(String name) {
        for (XSSFTable table : ((XSSFSheet) sheet).getTables()) {
            if (table.getName().equals(name)) {
                return new XPOITableData(table);
            }
        }
        return null;
    }

    public XSSFSheet getPoiSheet() {
        return (XSSFSheet) sheet;
    }

    private void readDrawing() {
        if (pictures != null) {
            return;
        }
        pictures = new ArrayList<org.apache.poi.ssf.l>();
        shapes = new ArrayList<org.apache.poi.ssf.n>();
        charts = new ArrayList<org.apache.poi.ssf.chart.g>();
        XSSFDrawing drawing = ((XSSFSheet) sheet).getDrawingPatriarch();
        if (drawing == null) {
            return;
        }
        for (XSSFShape shape : drawing.getShapes()) {
            if (shape instanceof XSSFPicture) {
                pictures.add(new A((XSSFPicture) shape, (s) workbook));
            } else if (shape instanceof XSSFSimpleShape) {
                shapes.add(new XPOIShape((XSSFSimpleShape) shape, (s) workbook));
            } else if (shape instanceof XSSFGraphicFrame) {
                XSSFChart chart = chartOf(drawing, (XSSFGraphicFrame) shape);
                if (chart != null) {
                    XPOIChart loaded = XPOIChart.load(chart, ((XSSFGraphicFrame) shape).getAnchor(), this);
                    loaded.setHidden(((XSSFGraphicFrame) shape).getCTGraphicalObjectFrame().getNvGraphicFramePr().getCNvPr().getHidden());
                    charts.add(loaded);
                }
            }
        }
    }

    /** The chart part that the frame shows, null if it shows something else. */
    static XSSFChart chartOf(XSSFDrawing drawing, XSSFGraphicFrame frame) {
        Node data = frame.getCTGraphicalObjectFrame().getGraphic().getGraphicData().getDomNode();
        for (Node child = data.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && "chart".equals(child.getLocalName())) {
                String id = ((Element) child).getAttributeNS("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
                POIXMLDocumentPart part = drawing.getRelationById(id);
                return part instanceof XSSFChart ? (XSSFChart) part : null;
            }
        }
        return null;
    }

    /** The column's style, null for a column without one (POI gives such an .xlsx column the default style). */
    @Override
    public org.apache.poi.ssf.d a(int column) {
        return ((XSSFSheet) sheet).getColumnHelper().getColDefaultStyle(column) == -1 ? null : super.a(column);
    }

    @Override
    public List<org.apache.poi.ssf.l> c() {
        readDrawing();
        return pictures;
    }

    @Override
    public List<org.apache.poi.ssf.n> d() {
        readDrawing();
        return shapes;
    }

    @Override
    public List<org.apache.poi.ssf.chart.g> e() {
        readDrawing();
        return charts;
    }

    /**
     * Writes the charts that changed into their parts; a deleted chart (an undone insert too) is not written, and one
     * with a part (from the file, or saved before) leaves the drawing.
     */
    @Override
    protected void writeDrawings() {
        if (charts != null) {
            for (org.apache.poi.ssf.chart.g chart : charts) {
                if (chart.isDeleted()) {
                    ((XPOIChart) chart).drop();
                } else if (((XPOIChart) chart).isModified()) {
                    ((XPOIChart) chart).write();
                }
            }
        }
    }

    /** The sheet's hyperlinks. */
    List<XPOIHyperLink> getHyperlinks() {
        List<XPOIHyperLink> links = new ArrayList<XPOIHyperLink>();
        for (XSSFHyperlink link : ((XSSFSheet) sheet).getHyperlinkList()) {
            links.add(new XPOIHyperLink(link, sheet.getSheetName()));
        }
        return links;
    }

    void addHyperlink(XPOIHyperLink link) {
        ((XSSFSheet) sheet).addHyperlink(link.getPoiLink());
        markChanged();
    }

    void removeHyperlink(XPOIHyperLink link) {
        ((XSSFSheet) sheet).removeHyperlink(link.getPoiLink());
        markChanged();
    }

    /** Makes these the sheet's charts. */
    @Override
    public void a(List<org.apache.poi.ssf.chart.g> charts) {
        readDrawing();
        this.charts = charts;
    }

    /** Sets the height of rows without one of their own; the .xlsx sheet takes it in points. */
    @Override
    public void a(float height) {
        sheet.setDefaultRowHeightInPoints(height);
        markChanged();
    }
}
