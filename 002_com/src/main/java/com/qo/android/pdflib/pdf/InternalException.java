/*
 * Carries only a message; being unchecked, it needs no throws clause.
 */
package com.qo.android.pdflib.pdf;

/**
 * Unchecked; thrown when a stream is asked for an operation it does not support.
 */
class InternalException extends RuntimeException {
    InternalException(String msg) {super (msg);}
}
