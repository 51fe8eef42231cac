// Replacement of the fork's .xls workbook, read and written by Apache POI's HSSFWorkbook.
package org.apache.poi.hssf.usermodel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.util.exceptions.InvalidFormatException;

import realpoi.org.apache.poi.hssf.OldExcelFormatException;
import realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook;
import realpoi.org.apache.poi.poifs.crypt.Decryptor;
import realpoi.org.apache.poi.poifs.filesystem.FileMagic;
import realpoi.org.apache.poi.poifs.filesystem.POIFSFileSystem;
import realpoi.org.apache.poi.ss.usermodel.CellStyle;
import realpoi.org.apache.poi.ss.usermodel.Font;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.util.DefaultTempFileCreationStrategy;
import realpoi.org.apache.poi.util.TempFile;

public class N extends org.apache.poi.ssf.p {
    public N(InputStream stream, org.apache.poi.common.b progress, org.apache.poi.ssf.utils.c memoryCheck) {
        super(read(stream), progress, memoryCheck);
        // POI adds a palette record to a workbook without one when its palette is first asked for; taken here, not by
        // the cell-picture thread while the main thread walks the records for a sheet's drawing or a save writes them
        getPalette();
    }

    private static HSSFWorkbook read(InputStream stream) {
        try {
            InputStream in = readable(stream);
            FileMagic magic = FileMagic.valueOf(in);
            if (magic != FileMagic.OLE2) {
                throw new InvalidFormatException("Not an .xls workbook (" + magic + ")", null);
            }
            POIFSFileSystem fs = new POIFSFileSystem(in);
            if (fs.getRoot().hasEntry(Decryptor.DEFAULT_POIFS_ENTRY)) {
                throw new org.apache.poi.EncryptedDocumentException("The workbook is encrypted (Office Open XML)", null);
            }
            if (!fs.getRoot().hasEntry("Workbook") && !fs.getRoot().hasEntry("WORKBOOK")) {
                throw new InvalidFormatException("An OLE2 file without a workbook", null);
            }
            return new HSSFWorkbook(fs.getRoot(), true);
        } catch (OldExcelFormatException e) {
            throw new InvalidFormatException("An .xls workbook older than Excel 97", e);
        } catch (IOException | RuntimeException e) {
            if (e instanceof InvalidFormatException || e instanceof org.apache.poi.EncryptedDocumentException) {
                throw (RuntimeException) e;
            }
            throw readFailure(e);
        }
    }

    @Override
    protected org.apache.poi.ssf.o newSheet(Sheet sheet) {
        return new K(sheet, this);
    }

    /** Folder for the temporary files POI makes. */
    public void setTempDir(String tempDir) {
        TempFile.setTempFileCreationStrategy(new DefaultTempFileCreationStrategy(new File(tempDir)));
    }

    HSSFWorkbook poiWorkbook() {
        return (HSSFWorkbook) workbook;
    }

    @Override
    protected org.apache.poi.ssf.d newStyle(CellStyle style) {
        return new g(style, this);
    }

    @Override
    protected org.apache.poi.ssf.FontModel newFont() {
        return new s();
    }

    /** A new font, alike to the default font, for a style to take. */
    @Override
    public s a() {
        return (s) super.a();
    }

    /** The palette index of the colour nearest to the ARGB colour. */
    public short findSimilarColor(int argb) {
        return ((HSSFWorkbook) workbook).getCustomPalette().findSimilarColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF)
                .getIndex();
    }

    /** The workbook's font with these values (height in twips), null if it has none. */
    public s a(short boldWeight, short color, short height, String name, boolean italic, boolean strikeout,
            short typeOffset, byte underline) {
        Font font = workbook.findFont(boldWeight >= 700, color, height, name, italic, strikeout, typeOffset, underline);
        return font == null ? null : (s) a((short) font.getIndex());
    }
}
