/*
 * Checks bandStarts, which cuts cumulative column (or row) edges into bands that each fit a given
 * room, and the failure message when a source is too large to convert. The second test calls
 * doInBackground directly on the test thread, so the listener has been called by the time it
 * returns.
 */
package com.google.android.apps.docs.quickoffice.printing.klp;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a sheet's rows or columns are cut into pages; a source too large to convert. */
@RunWith(RobolectricTestRunner.class)
public class PdfConverterTaskTest {

    @Test
    public void bandsTakeWhatFitsAndAWideColumnStandsAlone() {
        // widths 40, 40, 40, 150, 30, 30 on room 100
        int[] edges = {0, 40, 80, 120, 270, 300, 330};
        // Trace: columns 0 and 1 end at 80, which fits. Column 2 would end at 120, so a band
        // starts at 2. Column 3 then runs to 270, 190 past that band's start at 80, so a band
        // starts at 3, and at 150 wide it fills its band alone. Columns 4 and 5 span 270 to 330,
        // 60 in all, and form the last band.
        assertEquals(Arrays.asList(0, 2, 3, 4), PdfConverterTask.bandStarts(edges, 100));
        // exactly full fits; one past starts a band
        assertEquals(Arrays.asList(0), PdfConverterTask.bandStarts(new int[] {0, 50, 100}, 100));
        // An edge at 101 leaves the second column one past the room, so it starts a new band.
        assertEquals(Arrays.asList(0, 1), PdfConverterTask.bandStarts(new int[] {0, 50, 101}, 100));
    }

    @Test
    public void aSourceTooLargeFailsWithTheCodesMessage() {
        final CharSequence[] failure = new CharSequence[1];
        // getUri throws FileTooLargeToProcessException, so the conversion fails before any PDF is
        // read.
        PdfConverterTask task = new PdfConverterTask(RuntimeEnvironment.getApplication(), new PrintDocumentSource() {
            @Override
            public Uri getUri() {
                throw new FileTooLargeToProcessException("");
            }

            @Override
            public void deleteFile() {
            }
        }, "application/pdf", new PdfConversionListener() {
            @Override
            public void onStreamReady(InputStream converted, AsyncTask<Void, Void, Void> task) {
            }

            @Override
            public void onFailure(CharSequence reason) {
                failure[0] = reason;
            }
        });
        // The listener receives the failure within this call, before the assertion runs.
        task.doInBackground();
        // The failure reason is the same text shown for a document too big to print.
        assertEquals("The document is too big to print", failure[0]);
    }
}
