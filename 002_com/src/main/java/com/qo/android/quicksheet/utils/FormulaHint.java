/*
 * Holds the hint text shown for a formula being typed, and never changes it.
 */
package com.qo.android.quicksheet.utils;

/**
 * A hint shown over the formula bar while a formula is typed: its text.
 */
public final class FormulaHint {
    private final CharSequence text;

    public FormulaHint(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
