/*
 * Checks how PrintMediaMapper turns a sheet's PageSetup into print framework values. toMediaSize
 * picks a framework paper from the paper size code of its first setup, turns it by the landscape
 * flag of its second setup, and returns null for codes it has no paper for. toMargins turns
 * margins in inches into mils, which are thousandths of an inch.
 */
package com.google.android.apps.docs.quickoffice.printing.klp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.print.PrintAttributes;
import android.print.PrintAttributes.MediaSize;

import com.google.android.apps.docs.quickoffice.printing.PageAttributes.PageSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sheet's paper size code and orientation become the framework's paper; margins go to mils. */
@RunWith(RobolectricTestRunner.class)
public class PrintMediaMapperTest {

    /**
     * Every setup has the same margins, two of 0.7 and two of 0.75 inches, so only the paper code
     * and the orientation vary.
     */
    private static PageSetup setup(int paperSize, boolean landscape) {
        return new PageSetup(paperSize, landscape, 0.7, 0.75, 0.7, 0.75);
    }

    @Test
    public void paperSizeCodesMapToFrameworkPaper() {
        // Both arguments get the same setup here, so the paper code alone decides the result.
        assertEquals(MediaSize.NA_LETTER, PrintMediaMapper.toMediaSize(setup(1, false), setup(1, false)));
        assertEquals(MediaSize.NA_LEGAL, PrintMediaMapper.toMediaSize(setup(5, false), setup(5, false)));
        assertEquals(MediaSize.ISO_A3, PrintMediaMapper.toMediaSize(setup(8, false), setup(8, false)));
        assertEquals(MediaSize.ISO_A4, PrintMediaMapper.toMediaSize(setup(9, false), setup(9, false)));
        assertEquals(MediaSize.JIS_B5, PrintMediaMapper.toMediaSize(setup(13, false), setup(13, false)));
        // no framework paper for the code: the framework's default stays
        assertNull(PrintMediaMapper.toMediaSize(setup(0, false), setup(0, false)));
        // A landscape flag does not change an unknown code: 66 still maps to null.
        assertNull(PrintMediaMapper.toMediaSize(setup(66, true), setup(66, true)));
    }

    @Test
    public void landscapeTurnsThePaper() {
        MediaSize a4 = PrintMediaMapper.toMediaSize(setup(9, true), setup(9, true));
        // Landscape swaps the sides: the width becomes A4's height in mils, and the height becomes
        // A4's width.
        assertEquals(MediaSize.ISO_A4.getHeightMils(), a4.getWidthMils());
        assertEquals(MediaSize.ISO_A4.getWidthMils(), a4.getHeightMils());
        // the orientation comes from the second setup
        assertEquals(MediaSize.ISO_A4, PrintMediaMapper.toMediaSize(setup(9, true), setup(9, false)));
    }

    @Test
    public void marginsInInchesBecomeMils() {
        // One inch is 1000 mils, so 0.7 inches becomes 700 and 0.75 inches becomes 750.
        PrintAttributes.Margins margins = PrintMediaMapper.toMargins(setup(9, false));
        assertEquals(700, margins.getLeftMils());
        assertEquals(750, margins.getTopMils());
        assertEquals(700, margins.getRightMils());
        assertEquals(750, margins.getBottomMils());
    }
}
