/*
 * Holds the shared AutoRestoreManager created at class initialization.
 */
package com.qo.android.quickcommon.autosaverestore.impl;

/**
 * @see AutoRestoreManager
 */
public final class AutoRestoreManagerHolder {

    public static final AutoRestoreManager manager = new AutoRestoreManager( (byte)0 );
}
