package com.google.android.apps.docs.quickoffice.printing.klp;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** How a sheet's rows or columns are cut into pages. */
public class PdfConverterTaskTest {

    @Test
    public void bandsTakeWhatFitsAndAWideColumnStandsAlone() {
        // widths 40, 40, 40, 150, 30, 30 on room 100
        int[] edges = {0, 40, 80, 120, 270, 300, 330};
        assertEquals(Arrays.asList(0, 2, 3, 4), PdfConverterTask.bandStarts(edges, 100));
        // exactly full fits; one past starts a band
        assertEquals(Arrays.asList(0), PdfConverterTask.bandStarts(new int[] {0, 50, 100}, 100));
        assertEquals(Arrays.asList(0, 1), PdfConverterTask.bandStarts(new int[] {0, 50, 101}, 100));
    }
}
