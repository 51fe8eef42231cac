/*
 * Immutable message that UndoRedoManager hands to each listener once a change is made.
 */
package com.qo.android.quickcommon.undoredo;

/**
 * What the {@link UndoRedoManager} did, and the action it did it with.
 */
public class UndoRedoEvent {

    public enum Event {
        ACTION_ADDED, UNDO_FINISHED, REDO_FINISHED
    }

    private final Event event;

    /**
     * The action that was added, undone or redone, never a replay marker, as the manager passes
     * the action it moved.
     */
    private final Undoable data;

    public UndoRedoEvent(Event event, Undoable data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Undoable getData() {
        return data;
    }
}
