// Replacement of the fork's fill format of a chart series or point (a column, a slice, an area): its colour, or
// automatic.
package org.apache.poi.ssf.chart;

public class b extends o {
    public b(int[] rgb) {
        super(rgb);
    }
}
