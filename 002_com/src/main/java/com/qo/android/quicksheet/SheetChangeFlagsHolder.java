package com.qo.android.quicksheet;

/**
 * 
 * Holder for the shared sheet change flags
 */
public final class SheetChangeFlagsHolder {

    /**
     * One process-wide instance, shared by the header and the formula bar.
     */
    public static final SheetChangeFlags state = new SheetChangeFlags();

}
