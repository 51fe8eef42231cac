/*
 * Holds the shared factory, built once when getInstance first loads this class.
 */
package com.qo.android.quicksheet.actions.factory;

final class InstanceHolder {

    public static final SheetIActionReaderFactory instance = new SheetIActionReaderFactory((byte) 0);

}
