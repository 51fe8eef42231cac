// Replacement of the fork's colour: alpha, red, green and blue, 0-255 each.
package org.apache.poi.ssf;

public class g {
    private final short[] argb;

    public g(short alpha, short red, short green, short blue) {
        argb = new short[] {alpha, red, green, blue};
    }

    /** Red, green, blue. */
    public short[] a() {
        return new short[] {argb[1], argb[2], argb[3]};
    }

    /** Alpha, red, green, blue. */
    public short[] b() {
        return argb.clone();
    }

    /** Whether this is the automatic colour, which draws nothing of its own. */
    public boolean isAuto() {
        return false;
    }

    public int toArgb() {
        return argb[0] << 24 | argb[1] << 16 | argb[2] << 8 | argb[3];
    }

    static g fromArgb(int argb) {
        return new g((short) (argb >>> 24), (short) (argb >> 16 & 0xFF), (short) (argb >> 8 & 0xFF), (short) (argb & 0xFF));
    }
}
