/*
 * Holds the one shared ActionReaderFactory, created when the class is first initialized.
 */
package com.qo.android.quickcommon.autosaverestore.impl;

/**
 * @see ActionReaderFactory
 */
public final class ActionReaderFactoryHolder  {

    private static final ActionReaderFactory FACTORY = new ActionReaderFactory( (byte)0 );

    public static ActionReaderFactory getInstance() {
        return FACTORY;
    }
}
