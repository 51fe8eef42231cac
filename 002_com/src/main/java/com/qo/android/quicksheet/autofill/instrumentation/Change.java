package com.qo.android.quicksheet.autofill.instrumentation;

/**
 * Base class for Move, Resize and Remove changes.
 */
class Change {

}
