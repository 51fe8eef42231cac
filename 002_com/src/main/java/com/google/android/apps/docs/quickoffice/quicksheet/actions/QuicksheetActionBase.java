/*
 * Make-copy action that passes the editor and the int argument unchanged to its superclass, with
 * an update method that does nothing.
 */
package com.google.android.apps.docs.quickoffice.quicksheet.actions;

import com.google.android.apps.docs.quickoffice.actions.MakeCopyAction;
import com.qo.android.quickcommon.OfficeEditorActivity;

public final class QuicksheetActionBase extends MakeCopyAction {
    public QuicksheetActionBase(OfficeEditorActivity presenter, int aClass) {
        super(presenter, aClass);
    }

    public void update() {
    }
}
