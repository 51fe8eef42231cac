/*
 * Undo step made of the cell changes of one replace-all, filled by addAction and setReplaceCount.
 * Undo and redo first run the inherited steps, then post a runnable to the sheet controller to
 * update the view. refreshAfterReplace refreshes the sheet view and reports the count.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quickcommon.undoredo.Undoable;

import java.util.LinkedList;

/**
 * Replace all as one undo step: the content change of every cell that matched, with the number of
 * replacements, which the callback hears once the sheet shows them.
 */
public class ReplaceAllAction extends ComplexAction {

    /** Told how many replacements were made. */
    public interface Callback {
        void onReplaceCount(int replaceCount);
    }

    /**
     * Transient fields are left out of Java serialization; replaceCount is not transient, so the
     * count is kept.
     */
    protected transient ActionsFactory actionsFactory;
    private transient Callback callback;
    private int replaceCount;
    /** Set while the replacements are applied, cleared by undo. */
    transient boolean replacing;

    public ReplaceAllAction() {
        // Without a callback, refreshAfterReplace only refreshes the view.
        this(ActionsFactory.getInstance(), null);
    }

    public ReplaceAllAction(ActionsFactory actionsFactory, Callback callback) {
        super(new LinkedList<Undoable>());
        this.actionsFactory = actionsFactory;
        this.callback = callback;
    }

    public void addAction(Undoable action) {
        actions.add(action);
    }

    public void setReplaceCount(int replaceCount) {
        this.replaceCount = replaceCount;
    }

    public int getReplaceCount() {
        return replaceCount;
    }

    @Override
    public boolean redo() {
        // Returns true whatever the inherited redo reported; the view work is handed to the sheet
        // controller's post rather than done here.
        super.redo();
        actionsFactory.getSheetController().post(new ReplaceAllRunnable(this));
        return true;
    }

    @Override
    public boolean undo() {
        super.undo();
        // Same pattern as redo, with the reset runnable; it also returns true regardless of the
        // inherited undo.
        actionsFactory.getSheetController().post(new ReplaceAllResetRunnable(this));
        return true;
    }

    /** Shows the replaced cells and tells the callback the count. */
    static void refreshAfterReplace(ReplaceAllAction action) {
        action.actionsFactory.getSheetView().refreshSheetView();
        if (action.callback != null) {
            action.callback.onReplaceCount(action.replaceCount);
        }
    }
}
