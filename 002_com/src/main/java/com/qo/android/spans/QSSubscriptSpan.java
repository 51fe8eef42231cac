/*
 * Moves the text down by half its ascent while it is measured and while it is drawn. The text then
 * takes the same room it is drawn in.
 */
package com.qo.android.spans;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Lowers the text by half the font's ascent and records the drop in the shared span metrics.
 */
public class QSSubscriptSpan extends MetricAffectingSpan {
    private final SpanMetrics metrics;

    public QSSubscriptSpan(SpanMetrics metrics) {
        this.metrics = metrics;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        shift(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        shift(paint);
    }

    private void shift(TextPaint paint) {
        // ascent() is negative, so subtracting half of it moves the baseline down
        paint.baselineShift -= (int) (paint.ascent() / 2);
        // Records the total shift on the paint, not this span's own part.
        metrics.include(paint.baselineShift);
    }
}
