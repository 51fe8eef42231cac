/*
 * Holds fourteen font entry slots, matching the fourteen names in the static initializer. init
 * builds one instance whose slots are all null.
 */
package com.qo.android.pdflib.pdf;

final class StandardFonts {
	private FontEntry[] fonts;
	
	private StandardFonts() {
		this.fonts = null;
		this.fonts = new FontEntry[14];
		for (int i = 0; i < 14; ++i) {
			this.fonts[i] = null;
		}
	}
	
	static void init() {
		new StandardFonts();
	}
	
	static {
		// Names are listed in a fixed order: four Courier, four Helvetica, four Times, then Symbol
		// and ZapfDingbats.
		final String[] names = new String[14];
		names[0] = "Courier";
		names[1] = "Courier-Bold";
		names[2] = "Courier-BoldOblique";
		names[3] = "Courier-Oblique";
		names[4] = "Helvetica";
		names[5] = "Helvetica-Bold";
		names[6] = "Helvetica-BoldOblique";
		names[7] = "Helvetica-Oblique";
		names[8] = "Times-Roman";
		names[9] = "Times-Bold";
		names[10] = "Times-BoldItalic";
		names[11] = "Times-Italic";
		names[12] = "Symbol";
		names[13] = "ZapfDingbats";
		final int[] indices = new int[] { 0, 3, 1, 2, 4, 7, 5, 6, 8, 11, 9, 10 };
	}
}
