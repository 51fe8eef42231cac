/*
 * Runs the editor's print action with the print manager shadowed, so the print job is captured
 * instead of sent. open() writes a three-page PDF and starts a FileEditor on it, and print() runs
 * a PrintAction with fixed type, paper and canPrint, then polls until its loader is done. The
 * tests then read the captured job name, attributes and adapter, or find the adapter still null
 * when printing was refused. Because the captured fields are static, open() clears the adapter
 * before each run.
 */
package com.google.android.apps.docs.quickoffice.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.TextView;

import com.google.android.apps.docs.quickoffice.printing.PageAttributes;
import com.google.android.apps.docs.quickoffice.printing.klp.PdfPrintDocumentAdapterTest;
import com.qo.android.am.pdflib.app.PageCounter;
import com.qo.android.filesystem.TempFileManager;
import com.qo.android.pdflib.pdf.TestPdfs;
import com.qo.android.quickcommon.OfficeEditorActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Print as the editor runs it: the document is written to the print file and handed to the print
 * manager with the adapter and the document's paper; what the adapter writes is what a print
 * service gets. A document of 40 MiB or more is refused with the code's message; without a network
 * only the warning shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintActionTest.ShadowPrintManager.class)
public class PrintActionTest {

    /**
     * Receives the file the captured adapter writes in the first test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The print manager's service is not in Robolectric: the job is kept here as it comes in. */
    @Implements(PrintManager.class)
    public static class ShadowPrintManager {
        /**
         * These fields are static because the shadow is not reached through the tests. Only the
         * adapter is reset in open(), so the tests judge "nothing was printed" by the adapter
         * being null.
         */
        public static String jobName;
        public static PrintDocumentAdapter adapter;
        static PrintAttributes attributes;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter,
                PrintAttributes printAttributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            attributes = printAttributes;
            // No PrintJob object is made; the call records its arguments and returns null.
            return null;
        }
    }

    /** An editor whose document is a file; printing writes the file out, or a sparse file of size. */
    public static class FileEditor extends OfficeEditorActivityTest.BytesEditor {
        /**
         * The file that is copied to the print stream when size is zero; open() sets it.
         */
        File document;
        /**
         * When positive, the exact length of the print file to produce instead of the document's
         * content.
         */
        long size;

        @Override
        public void writeStream(OutputStream out) {
            try {
                // Seeks the channel to size - 1 and writes one byte, so the file reaches exactly
                // size bytes without size bytes being written. For 40 MiB that is one write at
                // position 41943039, which gives length 41943040. The cast requires the caller to
                // pass a FileOutputStream.
                if (size > 0) {
                    ((FileOutputStream) out).getChannel().position(size - 1);
                    out.write(0);
                } else {
                    out.write(Files.readAllBytes(document.toPath()));
                }
                // The stream is closed here after either branch.
                out.close();
            } catch (IOException e) {
                // writeStream cannot throw IOException, so the failure is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    private FileEditor open() throws Exception {
        // Sets up the temporary-file directories the action relies on before the editor starts.
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
        // The document has three pages, which is the page count the first test expects in the
        // output.
        File file = TestPdfs.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Budget.pdf"),
                3, false, 0, false);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf");
        FileEditor editor = Robolectric.buildActivity(FileEditor.class, intent).setup().get();
        editor.document = file;
        // Clears the adapter captured by an earlier test, because the field is static.
        ShadowPrintManager.adapter = null;
        return editor;
    }

    /** Runs the action, as picked from the menu, until its loader is done. */
    private static PrintAction print(FileEditor editor) throws Exception {
        // The overrides fix the type to PDF, give the page setup the first test expects and allow
        // printing, so the result depends only on the document and the environment.
        PrintAction action = new PrintAction(editor, editor.menuManager) {
            public String getMimeType() {
                return "application/pdf";
            }

            public PageAttributes getPageAttributes() {
                return new PageAttributes(new PageAttributes.PageSetup(9, true, 0.5, 0.5, 0.5, 0.5));
            }

            public boolean canPrint() {
                return true;
            }
        };
        action.execute();
        // Polls at most 100 times at 20 ms each, about two seconds. Each round idles the main
        // looper so the loader's result can be delivered, and the loop stops as soon as printing
        // clears.
        for (int i = 0; i < 100 && action.printing; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If printing has not cleared after about two seconds, the test fails here instead of
        // asserting on a half-finished job.
        assertFalse(action.printing);
        return action;
    }

    @Test
    public void printsTheDocumentOnItsPaper() throws Exception {
        FileEditor editor = open();
        print(editor);

        assertEquals("Budget.pdf", ShadowPrintManager.jobName);
        // The page setup above comes out as A4 landscape, with a left margin of 0.5 turned into
        // 500 mils.
        assertEquals(PrintAttributes.MediaSize.ISO_A4.asLandscape(), ShadowPrintManager.attributes.getMediaSize());
        assertEquals(500, ShadowPrintManager.attributes.getMinMargins().getLeftMils());
        File out = tmp.newFile("spooled.pdf");
        // Drives the captured adapter's layout and write as a print service would, writing into
        // out.
        PdfPrintDocumentAdapterTest.Results results = PdfPrintDocumentAdapterTest.print(ShadowPrintManager.adapter,
                out);
        assertEquals(3, results.info.getPageCount());
        assertEquals(3, PageCounter.getPageCount(out.getPath(), null));
        // onFinish must remove the "printfile" written for the job.
        ShadowPrintManager.adapter.onFinish();
        assertFalse(editor.getFileStreamPath("printfile").exists());
    }

    @Test
    public void documentOf40MiBIsRefused() throws Exception {
        FileEditor editor = open();
        // 40 × 1024 × 1024 = 41943040 bytes is exactly the limit, and a file of that size is
        // already refused.
        editor.size = 40L * 1024 * 1024;
        print(editor);

        assertNull(ShadowPrintManager.adapter);
        assertEquals("The document is too big to print", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkOnlyTheWarningShows() throws Exception {
        FileEditor editor = open();
        ConnectivityManager connectivity = (ConnectivityManager) editor.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A null active network stands for "no connection"; in that case a warning dialog shows
        // and no job is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        print(editor);

        assertNull(ShadowPrintManager.adapter);
        assertEquals("Printing needs a network connection", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
    }
}
