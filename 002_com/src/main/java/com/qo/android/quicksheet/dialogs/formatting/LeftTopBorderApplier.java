/*
 * Copies the four shorts from f into a, then getBorderLeft into e, from the source d onto the
 * destination.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import org.apache.poi.ssf.d;

final class LeftTopBorderApplier implements BorderApplier {
    private final d source;

    LeftTopBorderApplier(final d source) {
        this.source = source;
    }

    @Override
    public void apply(final d destFormat) {
        final short[] lt = source.f();
        destFormat.a(lt[0], lt[1], lt[2], lt[3]);
        destFormat.e(source.getBorderLeft());
    }
}
