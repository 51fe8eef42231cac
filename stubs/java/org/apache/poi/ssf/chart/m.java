// Replacement of the fork's chart legend: where it stands ("r", "l", "t", "b", "tr"), its height as a fraction of the
// chart's (0 where the chart lays it out), its fill and whether it has a frame.
package org.apache.poi.ssf.chart;

public class m {
    private final String position;
    private final float height;
    private final int fill;
    private final boolean framed;

    public m(String position) {
        this(position, 0f, 0xffffffff, false);
    }

    public m(String position, float height, int fill, boolean framed) {
        this.position = position;
        this.height = height;
        this.fill = fill;
        this.framed = framed;
    }

    public String getPosition() {
        return position;
    }

    /** The fill colour (ARGB). */
    public int c() {
        return fill;
    }

    public float d() {
        return height;
    }

    /** Whether a frame is drawn around the legend. */
    public boolean g() {
        return framed;
    }
}
