/*
 * Drives the PDF print adapter the way a print spooler would and checks what it reports back.
 * print calls onStart, then one layout, then one write into a new output file, and gathers every
 * callback into a Results object. The tests then compare the layout's page count, the written page
 * ranges and the output file with the source PDF. They also check that onFinish removes the source
 * file through the PrintDocumentSource that source builds.
 */
package com.google.android.apps.docs.quickoffice.printing.klp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.qo.android.am.pdflib.app.PageCounter;
import com.qo.android.pdflib.pdf.TestPdfs;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a print service gets from the PDF adapter: the layout counts the file's pages, the write
 * gives the whole PDF, the finished job removes the file.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfPrintDocumentAdapterTest {

    /**
     * A new folder for each test, so source PDFs and spooled outputs never carry over from one
     * test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** What the framework was told. */
    public static final class Results {
        public PrintDocumentInfo info;
        /**
         * A Boolean rather than a boolean, so null can tell "no layout reported yet" apart from a
         * reported false.
         */
        Boolean changed;
        /**
         * Stays null on a failed or cancelled write; print's wait loop ends as soon as this or
         * failure is set.
         */
        PageRange[] pages;
        CharSequence failure;
        /**
         * Set by onWriteCancelled, but print's wait loop does not check it, so a cancelled write
         * runs the loop to its limit.
         */
        boolean cancelled;

        /**
         * Each call makes a new callback, but every one writes into the same Results, so a second
         * layout replaces the info and changed of the first.
         */
        PrintDocumentAdapter.LayoutResultCallback layout() {
            return new PrintDocumentAdapter.LayoutResultCallback() {
                @Override
                public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                    Results.this.info = info;
                    Results.this.changed = changed;
                }
            };
        }

        PrintDocumentAdapter.WriteResultCallback write() {
            return new PrintDocumentAdapter.WriteResultCallback() {
                @Override
                public void onWriteFinished(PageRange[] pages) {
                    Results.this.pages = pages;
                }

                @Override
                public void onWriteFailed(CharSequence error) {
                    failure = error;
                }

                @Override
                public void onWriteCancelled() {
                    cancelled = true;
                }
            };
        }
    }

    /**
     * Only the media size is set; all other print attributes keep the builder's defaults.
     */
    static PrintAttributes a4() {
        return new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();
    }

    /**
     * Lays the adapter out and writes it to out, as the print spooler does: the output stays open
     * until the adapter reports the write's end.
     */
    public static Results print(PrintDocumentAdapter adapter, File out) throws Exception {
        Results results = new Results();
        adapter.onStart();
        // The old attributes are null, as on the first layout of a job, and the extras bundle is
        // null, so no preview flag is passed.
        adapter.onLayout(null, a4(), new CancellationSignal(), results.layout(), null);
        // The descriptor is closed only after the wait loop, because a write that reports its end
        // later still needs the output open.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(out,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY)) {
            adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, fd, new CancellationSignal(), results.write());
            // Waits up to 100 rounds of 20 ms, about two seconds, and stops early once the write
            // has finished or failed.
            for (int i = 0; i < 100 && results.pages == null && results.failure == null; i++) {
                TimeUnit.MILLISECONDS.sleep(20);
                // Idling the main looper delivers any result posted to it, so a callback queued
                // there reaches Results.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return results;
    }

    /** A source of a file that is already written, the way the print and export paths hand it. */
    public static PrintDocumentSource source(final File file) {
        // deleteFile removes the file directly, so a test sees the effect of onFinish by checking
        // that the file no longer exists.
        return new PrintDocumentSource() {
            @Override
            public Uri getUri() {
                return Uri.fromFile(file);
            }

            @Override
            public void deleteFile() {
                file.delete();
            }
        };
    }

    @Test
    public void writesThePdfWithItsPageCountAndRemovesItAfterwards() throws Exception {
        // The test PDF is written with four pages, as the page-count checks below expect.
        File pdf = TestPdfs.write(tmp.newFile("Budget.pdf"), 4, true, 0, false);
        // The given info leaves the page count unknown, so the 4 that the layout reports must come
        // from counting the file itself.
        PrintDocumentInfo given = new PrintDocumentInfo.Builder("Budget.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();
        PdfPrintDocumentAdapter adapter = new PdfPrintDocumentAdapter(RuntimeEnvironment.getApplication(),
                pdf, given, source(pdf));
        File out = tmp.newFile("spooled.pdf");

        Results results = print(adapter, out);
        assertEquals("Budget.pdf", results.info.getName());
        assertEquals(4, results.info.getPageCount());
        assertTrue(results.changed);
        assertArrayEquals(new PageRange[] {PageRange.ALL_PAGES}, results.pages);
        // Counting the pages of the spooled copy shows the whole PDF went through, not only the
        // page range the callback reported.
        assertEquals(4, PageCounter.getPageCount(out.getPath(), null));

        // another paper: the file's pages stay as they are
        adapter.onLayout(a4(), new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                .build(), new CancellationSignal(), results.layout(), null);
        assertFalse(results.changed);

        // Ends the job; through source's deleteFile this removes the input PDF.
        adapter.onFinish();
        assertFalse(pdf.exists());
    }

    @Test
    public void unreadableFileKeepsTheGivenCountAndAMissingOneFailsTheWrite() throws Exception {
        // The file is created empty and deleted before printing, so the layout has nothing to
        // count and the write finds no file.
        File notPdf = tmp.newFile("Budget.pdf");
        PrintDocumentInfo given = new PrintDocumentInfo.Builder("Budget.pdf")
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();
        PdfPrintDocumentAdapter adapter = new PdfPrintDocumentAdapter(RuntimeEnvironment.getApplication(),
                notPdf, given, source(notPdf));
        notPdf.delete();

        Results results = print(adapter, tmp.newFile("spooled.pdf"));
        // With nothing to count, the layout passes on the given unknown count unchanged.
        assertEquals(PrintDocumentInfo.PAGE_COUNT_UNKNOWN, results.info.getPageCount());
        assertEquals(null, results.pages);
        // Only the exception's class name is matched, not the rest of the message.
        assertTrue(results.failure.toString().contains("FileNotFoundException"));
    }
}
