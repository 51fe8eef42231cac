package com.qo.android.quicksheet.dialogs.formatting;

import org.apache.poi.ssf.d;

/**
 * Interface for bordering helpers
 */
interface BorderApplier {
    /**
     * Copies some border settings from a source format into fmt.
     */
    void apply(d fmt);
}
