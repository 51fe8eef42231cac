/*
 * Converts values from a document's PageSetup into the framework's PrintAttributes types: a paper
 * size code becomes a MediaSize turned to the wanted orientation, and margins in inches become
 * mils. Both methods are static and keep no state, so a caller may take paper and orientation from
 * two different page setups or from the same one.
 */
package com.google.android.apps.docs.quickoffice.printing.klp;

import android.print.PrintAttributes;

import com.google.android.apps.docs.quickoffice.printing.PageAttributes.PageSetup;

/**
 * Maps a document's page setup to the print framework's paper sizes and margins.
 */
public final class PrintMediaMapper {

    private PrintMediaMapper() {
    }

    /**
     * The paper of paperSource's paper size code, turned as orientationSource says; null (the
     * framework's default paper) for a code with no framework paper.
     */
    public static PrintAttributes.MediaSize toMediaSize(PageSetup paperSource, PageSetup orientationSource) {
        PrintAttributes.MediaSize mediaSize;
        // Only the codes listed below map to a paper; any other code, such as 6 or 14, returns
        // null before the orientation is looked at.
        switch (paperSource.getPaperSize()) {
            case 1: // letter
            case 2: // letter small
                mediaSize = PrintAttributes.MediaSize.NA_LETTER;
                break;
            case 3:
                mediaSize = PrintAttributes.MediaSize.NA_TABLOID;
                break;
            case 4:
                mediaSize = PrintAttributes.MediaSize.NA_LEDGER;
                break;
            case 5:
                mediaSize = PrintAttributes.MediaSize.NA_LEGAL;
                break;
            case 8:
                mediaSize = PrintAttributes.MediaSize.ISO_A3;
                break;
            case 9: // A4
            case 10: // A4 small
                mediaSize = PrintAttributes.MediaSize.ISO_A4;
                break;
            case 11:
                mediaSize = PrintAttributes.MediaSize.ISO_A5;
                break;
            case 12:
                mediaSize = PrintAttributes.MediaSize.JIS_B4;
                break;
            case 13:
                mediaSize = PrintAttributes.MediaSize.JIS_B5;
                break;
            default:
                return null;
        }
        // For example, code 9 with a landscape orientationSource gives ISO_A4 turned to landscape.
        return orientationSource.isLandscape() ? mediaSize.asLandscape() : mediaSize.asPortrait();
    }

    /** The page setup's margins in thousandths of an inch, the framework's unit. */
    public static PrintAttributes.Margins toMargins(PageSetup pageSetup) {
        return new PrintAttributes.Margins(toMils(pageSetup.getLeftMargin()), toMils(pageSetup.getTopMargin()),
                toMils(pageSetup.getRightMargin()), toMils(pageSetup.getBottomMargin()));
    }

    private static int toMils(double inches) {
        // Rounds to the nearest mil, so 0.75 inches gives 750 and 0.3333 inches gives 333.
        return (int) Math.round(inches * 1000);
    }
}
