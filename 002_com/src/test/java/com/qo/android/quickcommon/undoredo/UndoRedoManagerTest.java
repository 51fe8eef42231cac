/*
 * Walks the undo and redo stacks of UndoRedoManager with RecordedEdit. It checks the log of done
 * and undone edits and the events the manager sends to its listener. The second test covers clear
 * and remove, and what the restore data keeps.
 */
package com.qo.android.quickcommon.undoredo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UndoRedoManagerTest {

    @Test
    public void undoAndRedoGoBackAndForthInOrderAndANewEditDropsTheRedoStack() {
        List<String> log = new ArrayList<String>();
        List<UndoRedoEvent.Event> events = new ArrayList<UndoRedoEvent.Event>();
        UndoRedoManager manager = new UndoRedoManager();
        manager.addListener(e -> events.add(e.getEvent()));

        RecordedEdit.apply(manager, log, "a");
        RecordedEdit.apply(manager, log, "b");
        manager.undo();
        manager.undo();
        // Both edits are undone, so a third undo fails, and the event list shows no event for it.
        assertFalse(manager.undo());
        manager.redo();
        RecordedEdit.apply(manager, log, "c");
        // Adding c dropped b from the redo stack, so this redo fails and the log has no second do
        // b.
        assertFalse(manager.redo());
        manager.undo();
        manager.undo();

        assertEquals(Arrays.asList("do a", "do b", "undo b", "undo a", "do a", "do c", "undo c", "undo a"), log);
        assertEquals(Arrays.asList(UndoRedoEvent.Event.ACTION_ADDED, UndoRedoEvent.Event.ACTION_ADDED,
                UndoRedoEvent.Event.UNDO_FINISHED, UndoRedoEvent.Event.UNDO_FINISHED, UndoRedoEvent.Event.REDO_FINISHED,
                UndoRedoEvent.Event.ACTION_ADDED, UndoRedoEvent.Event.UNDO_FINISHED, UndoRedoEvent.Event.UNDO_FINISHED),
                events);
    }

    @Test
    public void aClearedEditIsNoLongerUndoneAndARemovedOneIsNeitherUndoneNorRestored() {
        List<String> log = new ArrayList<String>();
        UndoRedoManager manager = new UndoRedoManager();
        RecordedEdit.apply(manager, log, "a");
        manager.clear();
        assertFalse(manager.undo());
        RecordedEdit.apply(manager, log, "b");
        RecordedEdit c = new RecordedEdit(log, "c");
        c.redo();
        manager.add(c);
        // c is removed while on top, so the next undo goes to b and c is never undone.
        manager.remove(c);
        manager.undo();
        assertFalse(manager.undo());

        assertEquals(Arrays.asList("do a", "do b", "do c", "undo b"), log);
        List<Undoable> restored = manager.getRestoreData().getActions();
        assertEquals(3, restored.size());
        // Three entries stay in the restore data, and c is not one of them.
        assertFalse(restored.contains(c));
    }
}
