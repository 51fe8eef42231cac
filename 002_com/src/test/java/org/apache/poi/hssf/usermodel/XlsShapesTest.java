/*
 * Writes .xls workbooks with the library's HSSF drawing API and loads the bytes with
 * WorkbookFiles. It checks what the loaded sheet's shape list reports: classes, fill and line
 * flags, anchors, shape types, flips, and the text box's text, alignment and font. The first test
 * also moves a loaded rectangle, saves and reloads it, so the anchor edit must reach the written
 * file.
 */
package org.apache.poi.hssf.usermodel;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ssf.n;
import org.apache.poi.ssf.p;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quicksheet.WorkbookFiles;

import realpoi.org.apache.poi.ddf.EscherBoolProperty;
import realpoi.org.apache.poi.ddf.EscherPropertyTypes;
import realpoi.org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import realpoi.org.apache.poi.hssf.usermodel.HSSFPatriarch;
import realpoi.org.apache.poi.hssf.usermodel.HSSFRichTextString;
import realpoi.org.apache.poi.hssf.usermodel.HSSFShape;
import realpoi.org.apache.poi.hssf.usermodel.HSSFSimpleShape;
import realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook;

/** Shapes of a .xls sheet, loaded through XlsLoader, as ShapeRenderer and the drawing layer read them. */
@RunWith(RobolectricTestRunner.class)
public class XlsShapesTest {

    @Before
    public void initTempFiles() {
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
    }

    @Test
    public void shapesLoadWithFillLineAndAnchorAndAMovedOneSaves() throws Exception {
        HSSFWorkbook written = new HSSFWorkbook();
        HSSFPatriarch drawing = written.createSheet("Plan").createDrawingPatriarch();
        // HSSFClientAnchor takes the four in-cell offsets first, then the column and row of the
        // first cell and the column and row of the last, so this rectangle spans columns 1 to 3
        // and rows 2 to 6.
        HSSFSimpleShape bare = drawing.createSimpleShape(new HSSFClientAnchor(0, 0, 0, 0, (short) 1, 2, (short) 3, 6));
        bare.setShapeType(HSSFSimpleShape.OBJECT_TYPE_RECTANGLE);
        // The bare rectangle's fill and line are switched off through the high-level setters and
        // the framed one's through raw Escher properties, so both ways of storing the flags get
        // read.
        bare.setNoFill(true);
        bare.setLineStyle(HSSFShape.LINESTYLE_NONE);
        HSSFSimpleShape framed = drawing.createSimpleShape(new HSSFClientAnchor(0, 0, 0, 0, (short) 5, 2, (short) 7, 6));
        framed.setShapeType(HSSFSimpleShape.OBJECT_TYPE_RECTANGLE);
        // the flags as Excel writes them: fFilled off where it is used, fLine used and on
        framed.getOptRecord().setEscherProperty(new EscherBoolProperty(EscherPropertyTypes.FILL__NOFILLHITTEST, 0x00100000));
        framed.getOptRecord().setEscherProperty(new EscherBoolProperty(EscherPropertyTypes.LINESTYLE__NOLINEDRAWDASH, 0x00080008));
        drawing.createTextbox(new HSSFClientAnchor(0, 0, 0, 0, (short) 1, 8, (short) 4, 10))
            .setString(new HSSFRichTextString("Note"));
        // The comment is created, but the loaded list is expected to hold three shapes, so
        // comments are not among them.
        drawing.createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 6, 8, (short) 8, 12));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        written.write(out);

        p workbook = WorkbookFiles.load(out.toByteArray(), false, new WorkbookFiles.Progress());
        List<n> shapes = workbook.a(0).d();
        assertEquals(3, shapes.size());
        assertEquals(Arrays.asList(L.class, L.class, H.class),
            Arrays.asList(shapes.get(0).getClass(), shapes.get(1).getClass(), shapes.get(2).getClass()));
        L rectangle = (L) shapes.get(0);
        // Expected: the bare rectangle has neither fill nor line, while the framed one has no fill
        // but keeps its line.
        assertEquals(Arrays.asList(true, true, true, false), Arrays.asList(rectangle.isNoFill(), rectangle.isNoLine(),
            ((L) shapes.get(1)).isNoFill(), ((L) shapes.get(1)).isNoLine()));
        // Read back in the anchor's column, row, column, row order: 1, 2, 3, 6.
        assertEquals(Arrays.asList(1, 2, 3, 6), Arrays.asList(rectangle.d(), rectangle.e(), rectangle.f(), rectangle.g()));
        // After c(4) and e(9), the reloaded anchor reads 1, 4, 3, 9: the value given to c comes
        // back through e(), and the one given to e comes back through g().
        rectangle.c(4);
        rectangle.e(9);

        out = new ByteArrayOutputStream();
        workbook.a(out);
        workbook.C_();
        p reloaded = WorkbookFiles.load(out.toByteArray(), false, new WorkbookFiles.Progress());
        n moved = reloaded.a(0).d().get(0);
        assertEquals(Arrays.asList(1, 4, 3, 9), Arrays.asList(moved.d(), moved.e(), moved.f(), moved.g()));
        reloaded.C_();
    }

    @Test
    public void shapesGiveTheObjectTypeTextAndFlipsShapeRendererDrawsBy() throws Exception {
        HSSFWorkbook written = new HSSFWorkbook();
        HSSFPatriarch drawing = written.createSheet("Plan").createDrawingPatriarch();
        HSSFSimpleShape line = drawing.createSimpleShape(new HSSFClientAnchor(0, 0, 0, 0, (short) 1, 2, (short) 3, 6));
        line.setShapeType(HSSFSimpleShape.OBJECT_TYPE_LINE);
        line.setFlipHorizontal(true);
        drawing.createSimpleShape(new HSSFClientAnchor(0, 0, 0, 0, (short) 4, 2, (short) 6, 6))
            .setShapeType(HSSFSimpleShape.OBJECT_TYPE_OVAL);
        realpoi.org.apache.poi.hssf.usermodel.HSSFFont bold = written.createFont();
        bold.setBold(true);
        HSSFRichTextString text = new HSSFRichTextString("Note");
        text.applyFont(bold);
        realpoi.org.apache.poi.hssf.usermodel.HSSFTextbox box = drawing.createTextbox(new HSSFClientAnchor(0, 0, 0, 0, (short) 1, 8, (short) 4, 10));
        box.setString(text);
        box.setVerticalAlignment(realpoi.org.apache.poi.hssf.usermodel.HSSFTextbox.VERTICAL_ALIGNMENT_CENTER);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        written.write(out);

        p workbook = WorkbookFiles.load(out.toByteArray(), false, new WorkbookFiles.Progress());
        List<n> shapes = workbook.a(0).d();
        // The line, oval and text box come back as types 1, 3 and 6, in creation order.
        assertEquals(Arrays.asList((short) 1, (short) 3, (short) 6),
            Arrays.asList(shapes.get(0).getShapeType(), shapes.get(1).getShapeType(), shapes.get(2).getShapeType()));
        assertEquals(Arrays.asList(true, false), Arrays.asList(shapes.get(0).isFlipHorizontal(), shapes.get(0).isFlipVertical()));
        n note = shapes.get(2);
        assertEquals("Note", note.getText());
        // VERTICAL_ALIGNMENT_CENTER, set on the box, is expected back as 2.
        assertEquals(2, note.getVerticalAlignment());
        // The bold font applied to the whole string is expected back as its index in the written
        // workbook.
        assertEquals(bold.getIndex(), note.getFontIndex());
        workbook.C_();
    }
}
