// Replacement of the fork's colour palette of a workbook, backed by Apache POI's HSSFPalette (the default palette for .xlsx).
package org.apache.poi.ssf;

import realpoi.org.apache.poi.hssf.usermodel.HSSFPalette;
import realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook;
import realpoi.org.apache.poi.hssf.util.HSSFColor;
import realpoi.org.apache.poi.ss.usermodel.IndexedColors;
import realpoi.org.apache.poi.ss.usermodel.Workbook;

public class k {
    private final HSSFPalette palette;

    k(Workbook workbook) {
        palette = workbook instanceof HSSFWorkbook ? ((HSSFWorkbook) workbook).getCustomPalette() : null;
    }

    /** The colour at the index, the automatic colour for 64, null for an index the palette lacks. */
    public g a(short index) {
        if (index == IndexedColors.AUTOMATIC.getIndex()) {
            return org.apache.poi.hssf.util.g.a();
        }
        HSSFColor color = palette != null ? palette.getColor(index) : HSSFColor.getIndexHash().get((int) index);
        if (color == null) {
            return null;
        }
        short[] rgb = color.getTriplet();
        return new org.apache.poi.hssf.util.f(index, rgb[0], rgb[1], rgb[2]);
    }

    /** The index of the palette colour nearest to the ARGB colour. */
    short nearest(int argb) {
        if (palette == null) {
            return IndexedColors.AUTOMATIC.getIndex();
        }
        return palette.findSimilarColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF).getIndex();
    }
}
