/*
 * Every number format the palette can offer, one constant each.
 */
package com.google.android.apps.docs.editors.menu.palettes;

/**
 * The number formats the number format palette offers.
 */
public enum NumberFormat {
    GENERAL, NUMBER, CURRENCY, ACCOUNTING, PERCENT, SCIENTIFIC, TEXT, DATE, TIME
}
