package com.qo.android.quicksheet.recalc;

/**
 * State of a formula to be evaluated
 */
public final class FormulaState {

    /**
     * Defaults to true; only parse failures set it to false.
     */
    private boolean enabled;

    public FormulaState() {
        this.enabled = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
