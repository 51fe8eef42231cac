package com.qo.android.utils;

/**
 * Thrown to break off a document task that was asked to stop; the task runner reports it as an
 * interrupted open.
 */
public class ForceCloseException extends RuntimeException {
}
