/*
 * Copies four groups of four shorts, each paired with one more value, from a source d onto a
 * destination: f to a with getBorderLeft to e, h to c with i to g, g to b with getBorderRight to
 * f, and getBottomBorderColor to d with j to h. Three of these pairs are the same ones the
 * single-pair appliers copy.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import org.apache.poi.ssf.d;

final class AllBordersApplier implements BorderApplier {
    private final d source;

    AllBordersApplier(final d source) {
        this.source = source;
    }

    @Override
    public void apply(final d destFormat) {
        // Each array returned by the source must hold at least four elements, or indexing throws.
        final short[] lt = source.f();
        destFormat.a(lt[0], lt[1], lt[2], lt[3]);
        destFormat.e(source.getBorderLeft());

        final short[] rt = source.h();
        destFormat.c(rt[0], rt[1], rt[2], rt[3]);
        destFormat.g(source.i());

        final short[] lb = source.g();
        destFormat.b(lb[0], lb[1], lb[2], lb[3]);
        destFormat.f(source.getBorderRight());

        final short[] rb = source.getBottomBorderColor();
        destFormat.d(rb[0], rb[1], rb[2], rb[3]);
        destFormat.h(source.j());

    }
}
