/*
 * Applies undo and redo by moving actions between two stacks while appending every step to the
 * history list; getRestoreData copies that list and restore replays one. The stacks and history
 * change together under the manager's lock, and listeners are told after the lock is released.
 */
package com.qo.android.quickcommon.undoredo;

import com.qo.android.quickcommon.autosaverestore.RestoreData;
import com.qo.android.quickcommon.undoredo.actions.RedoAction;
import com.qo.android.quickcommon.undoredo.actions.UndoAction;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The undo and redo stacks of a document. Besides the stacks it keeps the sequence of what was
 * done since the document was opened: every added action, and an {@link UndoAction} or
 * {@link RedoAction} for every undo and redo. That sequence is the restore data: replaying it on
 * the opened document gives the same document and the same stacks.
 */
public class UndoRedoManager {

    /**
     * The top of each stack is the list head, as push and pop both work there.
     */
    private final LinkedList<Undoable> undoStack = new LinkedList<Undoable>();

    private final LinkedList<Undoable> redoStack = new LinkedList<Undoable>();

    private final List<Undoable> history = new ArrayList<Undoable>();

    /**
     * A copy-on-write list, so a listener can be added while an event is being delivered without
     * disturbing the loop.
     */
    private final List<UndoRedoListener> listeners = new CopyOnWriteArrayList<UndoRedoListener>();

    public void addListener(UndoRedoListener listener) {
        listeners.add(listener);
    }

    /**
     * Records an action that has been applied; the redo stack is dropped.
     */
    public void add(Undoable action) {
        synchronized (this) {
            undoStack.push(action);
            // A new action ends any redo branch: actions undone before it can no longer be redone.
            redoStack.clear();
            history.add(action);
        }
        // Told outside the lock, so a listener may call back into the manager.
        notifyListeners(UndoRedoEvent.Event.ACTION_ADDED, action);
    }

    /**
     * Undoes the last action; false if there is none.
     */
    public boolean undo() {
        return move(undoStack, redoStack, new UndoAction(), UndoRedoEvent.Event.UNDO_FINISHED);
    }

    /**
     * Does the last undone action again; false if there is none.
     */
    public boolean redo() {
        return move(redoStack, undoStack, new RedoAction(), UndoRedoEvent.Event.REDO_FINISHED);
    }

    /**
     * Takes the top action off one stack, undoes or redoes it, and puts it on the other.
     */
    private boolean move(LinkedList<Undoable> from, LinkedList<Undoable> to, Undoable marker,
            UndoRedoEvent.Event done) {
        final Undoable action;
        synchronized (this) {
            if (from.isEmpty()) {
                return false;
            }
            action = from.pop();
            if (done == UndoRedoEvent.Event.UNDO_FINISHED) {
                // The action runs under the lock, so no other thread can move it between stacks
                // meanwhile; it moves to the other stack whatever undo or redo returns.
                action.undo();
            } else {
                action.redo();
            }
            to.push(action);
            // The marker, not the action, goes into the history, so a replay repeats the step
            // without knowing which action it was.
            history.add(marker);
        }
        notifyListeners(done, action);
        return true;
    }

    /**
     * Drops both stacks: nothing is left to undo or redo. The sequence since the document opened
     * stays, as the document keeps those edits.
     */
    public synchronized void clear() {
        // The history is kept, so hasChanges stays true after clear.
        undoStack.clear();
        redoStack.clear();
    }

    /**
     * Takes an action that is being reverted off the stacks and out of the sequence.
     */
    public synchronized void remove(Undoable action) {
        undoStack.remove(action);
        redoStack.remove(action);
        // Each list loses only its first entry equal to the action.
        history.remove(action);
    }

    public synchronized boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public synchronized boolean hasChanges() {
        // True once anything was added, undone or redone, even when all of it was undone again.
        return !history.isEmpty();
    }

    public synchronized RestoreData getRestoreData() {
        // The history is copied, so later edits do not change the returned data.
        return new RestoreData(new ArrayList<Undoable>(history));
    }

    /**
     * Applies the restored sequence again: each action is redone and added, each undo or redo
     * marker undoes or redoes.
     */
    public void restore(RestoreData data) {
        if (data.getActions() == null) {
            // No actions means nothing to replay; the manager is left unchanged.
            return;
        }
        for (Undoable action : data.getActions()) {
            if (action instanceof UndoAction) {
                undo();
            } else if (action instanceof RedoAction) {
                redo();
            } else {
                // redo applies the edit, since add only records it. Example: [A, B, undo] redoes
                // and adds A and B, then undoes B, leaving A to undo, B to redo and the same three
                // steps in the history.
                action.redo();
                add(action);
            }
        }
    }

    protected void notifyListeners(UndoRedoEvent.Event type, Undoable action) {
        // One event object is shared by all listeners.
        final UndoRedoEvent event = new UndoRedoEvent(type, action);
        for (UndoRedoListener listener : listeners) {
            listener.onUndoRedoEvent(event);
        }
    }
}
