/*
 * Copies the four shorts from getBottomBorderColor into d, then j into h, from the source d onto
 * the destination.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import org.apache.poi.ssf.d;

final class RightBottomBorderApplier implements BorderApplier {
    private final d source;

    RightBottomBorderApplier(final d source) {
        this.source = source;
    }

    @Override
    public void apply(final d destFormat) {
        final short[] rb = source.getBottomBorderColor();
        destFormat.d(rb[0], rb[1], rb[2], rb[3]);
        destFormat.h(source.j());
    }
}
