package com.qo.android.quicksheet;

/*
 * Holder for the shared sheet change dispatcher.
 */
final class SheetChangeDispatcherHolder {

    /**
     * One shared dispatcher for the package.
     */
    public static final SheetChangeDispatcher dispatcher = new SheetChangeDispatcher();

}
