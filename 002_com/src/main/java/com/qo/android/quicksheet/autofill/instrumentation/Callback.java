package com.qo.android.quicksheet.autofill.instrumentation;

/**
 * Callback that handles a fill selection.
 */
public interface Callback {
    /**
     * Called with the selection being filled.
     */
    public void handle(FillSelection selection);
}
