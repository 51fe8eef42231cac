// Replacement of the fork's .xlsx workbook, read and written by Apache POI's XSSFWorkbook.
package org.apache.poi.xssf.usermodel;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.util.exceptions.InvalidFormatException;

import com.qo.android.filesystem.ObjectCache;

import realpoi.org.apache.poi.ss.usermodel.CellStyle;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.xssf.usermodel.XSSFCellStyle;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSheet;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class s extends org.apache.poi.ssf.p {
    private final org.apache.poi.commonxml.processors.a processor;
    private ObjectCache cache;

    public s(InputStream stream, org.apache.poi.commonxml.processors.a processor, org.apache.poi.ssf.utils.c memoryCheck) {
        super(read(stream, processor), null, memoryCheck);
        this.processor = processor;
    }

    private static XSSFWorkbook read(InputStream stream, org.apache.poi.commonxml.processors.a processor) {
        try {
            return processor.read(stream);
        } catch (IOException | RuntimeException e) {
            if (e instanceof InvalidFormatException || e instanceof EncryptedDocumentException) {
                throw (RuntimeException) e;
            }
            throw readFailure(e);
        }
    }

    @Override
    protected org.apache.poi.ssf.o newSheet(Sheet sheet) {
        return new XPOISheet((XSSFSheet) sheet, this);
    }

    public void a(ObjectCache cache) {
        this.cache = cache;
    }

    /** Lets go of the workbook and of its package copy, which is not written back. */
    @Override
    public void C_() {
        ((XSSFWorkbook) workbook).getPackage().revert();
        ((java.io.File) cache.get(processor.packageKey())).delete();
    }

    XSSFWorkbook poiWorkbook() {
        return (XSSFWorkbook) workbook;
    }

    @Override
    protected org.apache.poi.ssf.d newStyle(CellStyle style) {
        return new h((XSSFCellStyle) style, this);
    }

    @Override
    protected org.apache.poi.ssf.FontModel newFont() {
        return new XPOIFont();
    }

    /** Reads each sheet's drawing (pictures, shapes, charts), which a sheet otherwise reads when it is first drawn. */
    public void i() {
        for (int index = 0; index < getNumberOfSheets(); index++) {
            a(index).c();
        }
    }

    /** Writes what changed in the sheets' drawings into the workbook's parts, as a save does first. */
    public void h() {
        for (int index = 0; index < getNumberOfSheets(); index++) {
            ((XPOISheet) a(index)).writeDrawings();
        }
    }

    /** Recalculates every formula, through the workbook's recalculation engine where it has one. */
    public void g() {
        if (getCalculator() != null) {
            getCalculator().recalculate(this, null);
        } else {
            z.a(this, new z(this));
        }
    }

    /** Lets go of the evaluator of the last recalculation; the cells keep the values it worked out. */
    public void k() {
        z.b();
    }
}
