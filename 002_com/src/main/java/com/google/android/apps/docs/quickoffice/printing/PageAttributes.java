/*
 * An immutable value pair. PageAttributes wraps an optional PageSetup, and PageSetup holds paper,
 * orientation and four margins set once in the constructor and only read back.
 */
package com.google.android.apps.docs.quickoffice.printing;

/**
 * The page a document asks to be printed on, handed to the print framework as the first choice of
 * paper and margins.
 */
public final class PageAttributes {

    private final PageSetup pageSetup;

    public PageAttributes(PageSetup pageSetup) {
        this.pageSetup = pageSetup;
    }

    /** The document's page setup; null leaves paper and margins to the print framework. */
    public PageSetup getPageSetup() {
        return pageSetup;
    }

    /**
     * Paper, orientation and margins as a spreadsheet stores them: the paper as the spreadsheet's
     * paper size code (1 letter, 5 legal, 9 A4, ...), margins in inches.
     */
    public static final class PageSetup {

        /**
         * Stored as given; the code is not checked against any list here.
         */
        private final int paperSize;

        private final boolean landscape;

        private final double leftMargin;

        private final double topMargin;

        private final double rightMargin;

        private final double bottomMargin;

        /**
         * Margins come in the order left, top, right, bottom. All four are doubles, so a swapped
         * pair still compiles.
         */
        public PageSetup(int paperSize, boolean landscape, double leftMargin, double topMargin,
                double rightMargin, double bottomMargin) {
            this.paperSize = paperSize;
            this.landscape = landscape;
            this.leftMargin = leftMargin;
            this.topMargin = topMargin;
            this.rightMargin = rightMargin;
            this.bottomMargin = bottomMargin;
        }

        public int getPaperSize() {
            return paperSize;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public double getLeftMargin() {
            return leftMargin;
        }

        public double getTopMargin() {
            return topMargin;
        }

        public double getRightMargin() {
            return rightMargin;
        }

        public double getBottomMargin() {
            return bottomMargin;
        }
    }
}
