/*
 * Print action for a spreadsheet. It takes its MIME type from the sheet's document and decides
 * printability from the supplied state flags. Both references are null-checked once in the
 * constructor and kept for later calls.
 */
package com.google.android.apps.docs.quickoffice.quicksheet.actions;

import com.google.android.apps.docs.quickoffice.actions.PrintAction;
import com.google.android.apps.docs.quickoffice.printing.PageAttributes;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.StateFlags;

import unnamed.ActionContext;
import unnamed.Preconditions;

public final class PrintSheetAction extends PrintAction {
    private final Quicksheet sheet;
    private final StateFlags settings;

    public PrintSheetAction(Quicksheet editorPresenter, ActionContext actionContext, StateFlags stateFlags) {
        super(editorPresenter, actionContext);
        this.sheet = Preconditions.checkNotNull(editorPresenter);
        this.settings = Preconditions.checkNotNull(stateFlags);
    }

    @Override
    public PageAttributes getPageAttributes() {
        return null;
    }

    @Override
    public String getMimeType() {
        // Reads the document's MIME type on every call, so a change to the document is picked up
        // without rebuilding the action.
        return this.sheet.document.getMimeType();
    }

    @Override
    public boolean canPrint() {
        // Printing is allowed exactly when the state flags report isModified as true.
        return this.settings.isModified();
    }
}
