/*
 * Copies one fixed format's values onto any target: the four values from h() go to c(), and i()
 * goes to g().
 */
package com.qo.android.quicksheet.dialogs.formatting;

import org.apache.poi.ssf.d;

final class TopBorderRule implements BorderApplier {
    private final d format;

    TopBorderRule(d format) {
        this.format = format;
    }

    @Override
    public void apply(d target) {
        short[] colors = format.h();
        target.c(colors[0],
                           colors[1],
                           colors[2],
                           colors[3]);
        target.g(format.i());
    }
}
