/*
 * Undo/redo manager that also tracks unsaved edits in a volatile flag. Adding an action sets the
 * flag, and so does an undo or redo that did something; only setChanged clears it. A static,
 * synchronized instance slot lets getInstance create a container lazily and setInstance replace
 * it. Selection, scroll, ambient and refresh callbacks are accepted and ignored.
 */
package com.qo.android.quicksheet;

import android.os.Handler;
import android.os.Looper;

import com.qo.android.quickcommon.undoredo.UndoRedoEvent;
import com.qo.android.quickcommon.undoredo.UndoRedoManager;
import com.qo.android.quickcommon.undoredo.Undoable;

/**
 * The undo and redo stacks of the open workbook, shared through getInstance(): each editor
 * activity makes its own and puts it back as the shared one when it resumes. Besides the stacks
 * it knows whether the workbook has edits that are not saved yet.
 */
public class UndoRedoContainer extends UndoRedoManager
        implements SelectionListener, SelectionListener2, AmbientListener, Refreshable2 {

    private static UndoRedoContainer instance;

    /**
     * Bound to the main looper, so tasks given to post run on the UI thread whichever thread posts
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Volatile, so a write on one thread is seen by reads on others without locking.
     */
    private volatile boolean changed;

    /**
     * The shared container; a new one once none is set.
     */
    public static synchronized UndoRedoContainer getInstance() {
        if (instance == null) {
            instance = new UndoRedoContainer();
        }
        return instance;
    }

    public static synchronized void setInstance(UndoRedoContainer container) {
        // Passing null empties the slot, and the next getInstance then creates a fresh container.
        instance = container;
    }

    /**
     * Runs the task on the main thread, after the work already queued there.
     */
    public void post(Runnable task) {
        handler.post(task);
    }

    @Override
    public void add(Undoable action) {
        changed = true;
        super.add(action);
    }

    @Override
    public boolean undo() {
        final boolean undone = super.undo();
        // An undo that did nothing leaves the flag as it was. One that undid something marks the
        // workbook changed, even if it returns to the saved state.
        changed |= undone;
        return undone;
    }

    @Override
    public boolean redo() {
        final boolean redone = super.redo();
        changed |= redone;
        return redone;
    }

    /**
     * Whether the workbook has edits that are not saved.
     */
    @Override
    public boolean hasChanges() {
        return changed;
    }

    /**
     * false once the workbook is saved.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    // Scrolls, selections, touches on the headers and refreshes change nothing that can be undone.
    @Override
    public void onScrolled(int horizontal, int vertical) {
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onAmbient() {
    }

    @Override
    public void onRangeSelected(org.apache.poi.ss.util.b rangeSelected) {
    }

    @Override
    public void onIndexSelected(int index) {
    }

    @Override
    public void refresh() {
    }

    /**
     * A posted task undid (mode 1) or redid (mode 2) the action: the listeners hear it as an
     * UNDO_FINISHED or REDO_FINISHED event, the event of that number.
     */
    public void notifyMode(int mode, Undoable action) {
        // The mapping depends on the order of UndoRedoEvent.Event's constants. A mode outside
        // their ordinals throws ArrayIndexOutOfBoundsException.
        notifyListeners(UndoRedoEvent.Event.values()[mode], action);
    }
}
