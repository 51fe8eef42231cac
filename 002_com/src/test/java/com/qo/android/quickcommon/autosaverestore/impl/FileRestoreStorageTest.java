/*
 * Writes an undo manager's restore data through FileRestoreStorage to the document's restore file
 * and reads it back into a new manager, with RecordedEdit as the only action type. Reading maps
 * each stored actionId to the reader registered for it in the shared ActionReaderFactoryHolder.
 * For that reason @Before registers a reader that builds RecordedEdits logging to the static list.
 * The second test writes broken or unknown content straight into the storage's file.
 */
package com.qo.android.quickcommon.autosaverestore.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.apps.docs.quickoffice.doc.Document;
import com.google.android.apps.docs.quickoffice.doc.DocumentFactory;
import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quickcommon.undoredo.RecordedEdit;
import com.qo.android.quickcommon.undoredo.UndoRedoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The auto restore file of a document: the edits and undos written as JSON, read back and applied
 * again to a fresh undo manager.
 */
@RunWith(RobolectricTestRunner.class)
public class FileRestoreStorageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Static: the shared reader factory keeps the first reader registered for a prefix. */
    private static final List<String> log = new ArrayList<String>();

    private FileRestoreStorage storage;

    @Before
    public void openDocument() throws IOException {
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
        // Cleared rather than replaced, because a reader registered by an earlier test can still
        // hold this same list.
        log.clear();
        ActionReaderFactoryHolder.getInstance().registerReader(RecordedEdit.class.getName(),
                actionId -> new RecordedEdit(log, null));
        File file = folder.newFile("book.xlsx");
        Document document = DocumentFactory.fromUri(Uri.fromFile(file), RuntimeEnvironment.getApplication(), false);
        storage = new FileRestoreStorage(document);
    }

    @Test
    public void savedEditsAndUndosRestoreToTheSameDocumentAndStacks() throws Exception {
        UndoRedoManager manager = new UndoRedoManager();
        RecordedEdit.apply(manager, log, "a");
        RecordedEdit.apply(manager, log, "b");
        manager.undo();
        manager.undo();
        // Before saving, a is done and b undone; the log reads do a, do b, undo b, undo a, do a.
        manager.redo();
        storage.saveRestoreData(manager.getRestoreData());
        List<String> done = new ArrayList<String>(log);
        log.clear();

        UndoRedoManager restored = new UndoRedoManager();
        // Restoring replays that whole history into the log, so after the clear it repeats the
        // five entries kept in done.
        restored.restore(storage.loadRestoreData());
        // b is still on the redo stack after restoring, so redo does b and undo takes it back.
        restored.redo();
        restored.undo();

        done.add("do b");
        done.add("undo b");
        assertEquals(done, log);
    }

    @Test
    public void aBrokenFileOrAnUnknownActionCannotBeRestored() throws Exception {
        // Unterminated JSON.
        write("{\"actionsequence\": [");
        assertThrows(ActionRestoreException.class, () -> storage.loadRestoreData());
        write("{\"actionsequence\": [{\"actionId\": \"com.example.Unknown\"}]}");
        ActionRestoreException e = assertThrows(ActionRestoreException.class, () -> storage.loadRestoreData());
        // The message names the actionId that has no registered reader.
        assertTrue(e.getMessage(), e.getMessage().contains("com.example.Unknown"));
    }

    private void write(String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(storage.getFile())) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
