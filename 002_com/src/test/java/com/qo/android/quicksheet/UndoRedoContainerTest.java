/*
 * Tracks the unsaved-changes flag of an UndoRedoContainer across one recorded edit, an undo and a
 * redo, clearing it between them.
 */
package com.qo.android.quicksheet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qo.android.quickcommon.undoredo.RecordedEdit;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The workbook has unsaved edits after an edit, undo or redo, until it is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class UndoRedoContainerTest {

    @Test
    public void editsUndosAndRedosAreUnsavedUntilTheWorkbookIsSaved() {
        List<String> log = new ArrayList<String>();
        UndoRedoContainer container = new UndoRedoContainer();
        // Undo on an empty container returns false and leaves the flag unset.
        assertFalse(container.undo());
        assertFalse(container.hasChanges());

        RecordedEdit.apply(container, log, "a");
        assertTrue(container.hasChanges());
        // setChanged(false) stands in for saving; each step after it must set the flag again on
        // its own.
        container.setChanged(false);
        assertFalse(container.hasChanges());
        container.undo();
        assertTrue(container.hasChanges());
        container.setChanged(false);
        container.redo();
        assertTrue(container.hasChanges());
    }
}
