/*
 * Refreshes the controller's availability flags on the UI thread and then asks the menu to
 * schedule showing. Paste needs the clipboard singleton to exist with a non-empty clipboard or
 * text. The other two flags come from isInsertableSelection, and the second also requires a
 * tablet.
 */
package com.qo.android.quicksheet.copypaste;

import unnamed.DeviceUtils;

/**
 * Enables and disables items of contextual menu
 */
final class CopyPasteUpdater implements Runnable {
    private CopyPasteController2 controller;

    CopyPasteUpdater(CopyPasteController2 copyPasteController) {
        this.controller = copyPasteController;
    }

    @Override
    public void run() {
        CopyPasteController contextProvider = CopyPasteController.getInstance();
        boolean available = contextProvider != null && (!contextProvider.isClipboardEmpty() ||
                !contextProvider.isTextEmpty());
        controller.pasteAvailable = available;
        controller.rangeSelected = CopyPasteController2.isInsertableSelection(controller.sheetController);
        controller.pasteSpecialAvailable =
                CopyPasteController2.isInsertableSelection(controller.sheetController) && DeviceUtils.isTablet();
        controller.copyPasteMenu.scheduleShow();
    }
}
