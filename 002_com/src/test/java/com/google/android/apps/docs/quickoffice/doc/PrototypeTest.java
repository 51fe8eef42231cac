/*
 * Checks that each blank template is a real, empty file of its format. Prototype resolves the xlsx
 * template by its MIME type and the docx and pptx templates as constants, and each file is opened
 * with the matching POI class. The temporary-file manager is initialised first so that getFile has
 * a folder to copy into.
 */
package com.google.android.apps.docs.quickoffice.doc;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.qo.android.filesystem.TempFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import realpoi.org.apache.poi.xslf.usermodel.XMLSlideShow;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;
import realpoi.org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * A new document starts from its blank template: a real, empty file of its format, copied under
 * the localised name into the prototypes folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PrototypeTest {

    @Test
    public void templatesAreEmptyFilesOfTheirFormat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getFile copies into a folder kept by TempFileManager, so the manager is initialised
        // first.
        TempFileManager.init(context, "qo");

        File sheet = Prototype.fromMimeType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                .getFile(context);
        // The copy uses the localised display name with the format's extension.
        assertEquals("New spreadsheet.xlsx", sheet.getName());
        try (InputStream in = new FileInputStream(sheet); XSSFWorkbook workbook = new XSSFWorkbook(in)) {
            assertEquals(1, workbook.getNumberOfSheets());
            // getLastRowNum returns -1 for a sheet with no rows, so the single sheet is empty.
            assertEquals(-1, workbook.getSheetAt(0).getLastRowNum());
        }
        try (InputStream in = new FileInputStream(Prototype.DOCX.getFile(context));
                XWPFDocument document = new XWPFDocument(in)) {
            // The document has one paragraph, and it is empty.
            assertEquals("", document.getParagraphs().get(0).getText());
        }
        try (InputStream in = new FileInputStream(Prototype.PPTX.getFile(context));
                XMLSlideShow slides = new XMLSlideShow(in)) {
            // The presentation has no slides.
            assertEquals(0, slides.getSlides().size());
        }
    }
}
