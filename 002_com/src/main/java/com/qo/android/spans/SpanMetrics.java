/*
 * Records the highest raise and the deepest drop caused by the package's sub- and superscript
 * spans. Both values start at 0, so a text without shifts leaves them at 0.
 */
package com.qo.android.spans;

/**
 * How far the sub- and superscript spans of a text move its glyphs off the baseline: the ascent is
 * the highest raise (zero or negative), the descent the deepest drop (zero or positive). The spans
 * fill it in while the text is measured and drawn; reset() clears it before the next draw.
 */
public class SpanMetrics {
    private float ascent;
    private float descent;

    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }

    public void reset() {
        ascent = 0;
        descent = 0;
    }

    /**
     * Takes in a baseline shift; negative values raise the glyphs, positive values lower them.
     */
    void include(float baselineShift) {
        // A shift of 0 changes neither value. Shifts of -10 and then 6 leave the ascent at -10 and
        // the descent at 6.
        if (baselineShift < ascent) {
            ascent = baselineShift;
        }
        if (baselineShift > descent) {
            descent = baselineShift;
        }
    }
}
