/*
 * Copies the four shorts from g into b, then getBorderRight into f, from the source d onto the
 * destination.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import org.apache.poi.ssf.d;

final class LeftRightBorderApplier implements BorderApplier {
    private final d source;

    LeftRightBorderApplier(final d source) {
        this.source = source;
    }

    @Override
    public void apply(final d destFormat) {
        final short[] lr = source.g();
        destFormat.b(lr[0], lr[1], lr[2], lr[3]);
        destFormat.f(source.getBorderRight());
    }
}
