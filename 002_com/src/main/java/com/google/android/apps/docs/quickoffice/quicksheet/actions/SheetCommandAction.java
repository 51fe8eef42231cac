/*
 * Save action for a spreadsheet that acts as its own command object.
 */
package com.google.android.apps.docs.quickoffice.quicksheet.actions;

import com.google.android.apps.docs.quickoffice.actions.SaveAction;
import com.qo.android.quicksheet.Quicksheet;

import unnamed.Action;
import unnamed.Preconditions;

public final class SheetCommandAction extends SaveAction {
    private final Quicksheet sheet;

    public SheetCommandAction(Quicksheet editorPresenter) {
        super(editorPresenter);
        this.sheet = Preconditions.checkNotNull(editorPresenter);
    }

    /**
     * Returns this action, so running the command calls perform() below.
     */
    @Override
    public Action getCommand() {
        return this;
    }

    /**
     * Hands the decision between saving and saving under a new name to the sheet's saveOrSaveAs
     * rather than to the superclass.
     */
    @Override
    public void perform() {
        this.sheet.saveOrSaveAs();
    }
}
