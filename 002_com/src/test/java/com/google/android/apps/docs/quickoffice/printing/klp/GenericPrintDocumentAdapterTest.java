/*
 * Runs GenericPrintDocumentAdapter through the shared print helper for two sources. The print
 * helper builds the adapter under the name "Budget", drives its layout and write, and calls
 * onFinish. It then asserts that the source file is gone, in both the successful and the failing
 * case. A PDF source reaches the output page for page, while a source with no converter leaves the
 * pages null and reports the converter's message.
 */
package com.google.android.apps.docs.quickoffice.printing.klp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.print.PageRange;
import android.print.PrintDocumentInfo;

import com.qo.android.am.pdflib.app.PageCounter;
import com.qo.android.pdflib.pdf.TestPdfs;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The generic adapter hands on what the PDF converter makes of its source: the PDF reaches the
 * print framework's output, a conversion that fails fails the write.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericPrintDocumentAdapterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The source must be deleted by onFinish whether the write succeeded or failed.
     */
    private PdfPrintDocumentAdapterTest.Results print(File document, String mimeType, File out) throws Exception {
        GenericPrintDocumentAdapter adapter = new GenericPrintDocumentAdapter(RuntimeEnvironment.getApplication(),
                PdfPrintDocumentAdapterTest.source(document), "Budget", mimeType);
        PdfPrintDocumentAdapterTest.Results results = PdfPrintDocumentAdapterTest.print(adapter, out);
        adapter.onFinish();
        assertFalse(document.exists());
        return results;
    }

    @Test
    public void pdfOfTheSourceReachesTheOutput() throws Exception {
        File out = tmp.newFile("spooled.pdf");
        PdfPrintDocumentAdapterTest.Results results = print(TestPdfs.write(tmp.newFile(), 2, false, 0, false),
                "application/pdf", out);

        assertEquals("Budget", results.info.getName());
        // The layout reports an unknown page count instead of counting pages ahead.
        assertEquals(PrintDocumentInfo.PAGE_COUNT_UNKNOWN, results.info.getPageCount());
        // The write reports all pages as written.
        assertArrayEquals(new PageRange[] {PageRange.ALL_PAGES}, results.pages);
        // The two-page source comes out as a two-page PDF.
        assertEquals(2, PageCounter.getPageCount(out.getPath(), null));
    }

    @Test
    public void failedConversionFailsTheWrite() throws Exception {
        // An empty file with the xlsx type; there is no converter for this type, so the write
        // fails.
        PdfPrintDocumentAdapterTest.Results results = print(tmp.newFile("Budget.xlsx"),
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", tmp.newFile("spooled.pdf"));

        // No pages are reported when the write fails.
        assertNull(results.pages);
        assertEquals("no PDF converter for application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                results.failure.toString());
    }
}
