/*
 * Actions the editor can run by itself once a document opens.
 */
package com.google.android.apps.docs.quickoffice;

/**
 * An operation the editor runs on its own once the document it was started with has opened
 * (extra "documentOperation").
 */
public enum DocumentOperation {
    PRINT
}
