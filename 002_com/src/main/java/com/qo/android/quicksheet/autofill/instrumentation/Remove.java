package com.qo.android.quicksheet.autofill.instrumentation;

/**
 * Indicates Remove change.
 */
final class Remove extends Change {

}
