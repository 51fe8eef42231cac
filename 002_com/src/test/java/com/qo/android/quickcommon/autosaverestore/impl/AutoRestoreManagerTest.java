/*
 * Checks when the shared restore manager offers kept edits for a document. The editor's baseline
 * State is saved with the file's size and hash. A restore file may then be written at the path
 * FileRestoreStorage builds for the document. shouldRestore is asked with either the original
 * Document or one built afresh from the changed file. The manager is a single static instance, so
 * the closing clear also leaves it empty for other tests.
 */
package com.qo.android.quickcommon.autosaverestore.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.google.android.apps.docs.quickoffice.doc.Document;
import com.google.android.apps.docs.quickoffice.doc.DocumentFactory;
import com.qo.android.filesystem.TempFileManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Kept edits are offered only for the file, as it was, that they were made on. */
@RunWith(RobolectricTestRunner.class)
public class AutoRestoreManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keptEditsAreOfferedOnlyForTheFileAsItWasWhenTheyWereMade() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TempFileManager.init(context, "qo");
        File file = folder.newFile("book.xlsx");
        Files.write(file.toPath(), new byte[] {'P', 'K', 3, 4});
        Document doc = DocumentFactory.fromUri(Uri.fromFile(file), context, true);
        AutoRestoreManager manager = AutoRestoreManagerHolder.manager;
        manager.recordDocument(doc);
        // the baseline the editor records on opening, without kept edits
        State state = new State();
        state.setFileSize((int) doc.getFileSize());
        state.setHash(doc.getHash());
        manager.save(state);
        assertFalse(manager.shouldRestore(doc));

        // Any content will do: "{}" makes a restore file exist at the document's path, and with
        // size and hash still matching, that is enough for an offer.
        Files.write(new File(FileRestoreStorage.buildFilePath(doc)).toPath(), "{}".getBytes());
        assertTrue(manager.shouldRestore(doc));
        // the file was changed elsewhere since: its edits no longer apply
        Files.write(file.toPath(), new byte[] {'P', 'K', 3, 4, 5});
        // The file now holds five bytes instead of four, so a Document built afresh from it no
        // longer matches the size recorded in the baseline.
        assertFalse(manager.shouldRestore(DocumentFactory.fromUri(Uri.fromFile(file), context, true)));
        // kept edits are dropped when the document is saved or the offer declined
        manager.clear();
        // Asked with the original Document, which still matches the baseline, so the refusal comes
        // from clear alone.
        assertFalse(manager.shouldRestore(doc));
    }
}
