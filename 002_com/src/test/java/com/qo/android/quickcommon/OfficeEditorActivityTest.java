/*
 * BytesEditor is an OfficeEditorActivity that copies whatever stream it is handed into a buffer
 * and stubs everything else. open writes the content to Budget.xlsx in the app's files folder and
 * builds the editor with a VIEW intent for it. It then polls the main looper until the buffer
 * holds every byte or two seconds pass. The first test checks the bytes and the action bar's title
 * and subtitle. The second builds the overflow menu from the editor's action groups and populates
 * a PopupMenu from it. It then checks the entries, their order and the share submenu.
 */
package com.qo.android.quickcommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.apps.docs.quickoffice.EventContext;
import com.google.android.apps.docs.quickoffice.actions.MakeCopyAction;
import com.qo.android.R;
import com.qo.android.filesystem.TempFileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.MenuEntry;
import unnamed.MenuModelBuilder;

/**
 * The editor base as an editor uses it: it opens the document of its VIEW intent, hands the
 * document's bytes to the editor's reader on the loader's thread and shows the name, and builds
 * the overflow menu from its groups, with the share entries in a submenu.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeEditorActivityTest {

    /** An editor whose document is the bytes it was handed; it draws nothing. */
    public static class BytesEditor extends OfficeEditorActivity {
        /**
         * Collects every byte passed to readStream on the loader's thread, while open polls its
         * size from the main thread; ByteArrayOutputStream's write and size are synchronized.
         */
        final ByteArrayOutputStream read = new ByteArrayOutputStream();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // saveAsAction and initialize are set only after super.onCreate has run, with a
            // main-looper handler and the progress dialog layout.
            saveAsAction = new MakeCopyAction(this, 0) { };
            initialize(new Handler(Looper.getMainLooper()), R.layout.dlg_progress);
        }

        @Override
        public void readStream(InputStream in) {
            try {
                byte[] buffer = new byte[64];
                // Copies in chunks of up to 64 bytes until read returns -1.
                for (int n; (n = in.read(buffer)) != -1;) {
                    read.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // readStream declares no IOException, so a failed read is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }

        /**
         * The remaining overrides give fixed answers or do nothing: no hardware acceleration, not
         * file backed, the QUICKSHEET context, and no thumbnail or save action.
         */
        public boolean supportsHardwareAcceleration() { return false; }
        public boolean isFileBacked() { return false; }
        public EventContext getEventContext() { return EventContext.QUICKSHEET; }
        public void onDocumentLoaded() { }
        public void printDocument() { }
        public void onDocumentReopened() { }
        public Bitmap renderThumbnail(Rect rect) { return null; }
        public StreamWriter createSaveAction() { return null; }
        public void writeStream(OutputStream out) { }
        public void onSaveComplete() { }
        public void onOptionsItem(int id) { }
        public boolean isMultiTouchEnabled() { return false; }
        public void onSaveStarted() { }
        public void onDocumentModified() { }
        public void onLocaleChanged() { }
        public void onDocumentInit() { }
        public void setupDocumentView() { }
    }

    private BytesEditor open(byte[] content) throws Exception {
        // TempFileManager is set up with "qo" before the activity is built.
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
        // The name without .xlsx is the title the action bar shows.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Budget.xlsx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // setup takes the activity through creation to the resumed state, which starts the
        // loading.
        BytesEditor editor = Robolectric.buildActivity(BytesEditor.class, intent).setup().get();
        // the stream is read on the loader's thread, then the opened message comes back
        for (int i = 0; i < 100 && editor.read.size() < content.length; i++) {
            // At most 100 rounds of 20 ms, about two seconds; the loop ends early once every byte
            // has arrived, and a short read is left for the assertion to catch.
            TimeUnit.MILLISECONDS.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return editor;
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void opensTheDocumentOfItsIntentThroughItsReader() throws Exception {
        byte[] content = "PK sheet bytes".getBytes("UTF-8");
        BytesEditor editor = open(content);

        assertArrayEquals(content, editor.read.toByteArray());
        View bar = editor.getActionBar().getCustomView();
        // The title is the file name without its extension.
        assertEquals("Budget", ((TextView) bar.findViewById(R.id.editor_action_bar_title)).getText().toString());
        assertEquals("Saved on device",
                ((TextView) bar.findViewById(R.id.editor_action_bar_subtitle)).getText().toString());
    }

    @Test
    public void overflowMenuHoldsTheDefaultEntriesAndTheShareSubmenu() throws Exception {
        // A one-byte document is enough, since only the menu is checked.
        BytesEditor editor = open(new byte[] { 1 });
        // The main actions, then the overflow group, then the bottom group, each passed as its own
        // array.
        MenuEntry<?> overflow = editor.buildMenu(editor.createActions(null),
                new MenuEntry<?>[] { editor.createOverflowActions(false) },
                new MenuEntry<?>[] { editor.createBottomActions() });
        MenuModelBuilder model = new MenuModelBuilder();
        model.addEntry(overflow);
        // The menu model must be set before populateMenu can fill a menu from it.
        editor.menuManager.setMenuModel(model.build());
        // A PopupMenu anchored to a new view supplies a real Menu to fill.
        Menu menu = new PopupMenu(editor, new View(editor)).getMenu();
        assertTrue(editor.menuManager.populateMenu(menu));

        // a spreadsheet: the entries name the spreadsheet editor and format
        String[] titles = { "Send a copy", "Edit with others in Sheets", "Make a copy", "Share and export",
                "Office compatibility mode" };
        assertEquals(titles.length, menu.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
        }
        // Index 3 is "Share and export", which holds the single Share entry.
        MenuItem shareAndExport = menu.getItem(3);
        assertTrue(shareAndExport.hasSubMenu());
        assertEquals(1, shareAndExport.getSubMenu().size());
        assertEquals("Share", shareAndExport.getSubMenu().getItem(0).getTitle().toString());
        // The compatibility entry's tooltip names the file's format.
        assertEquals("File in Excel format", menu.getItem(4).getTooltipText().toString());
        assertFalse(menu.getItem(0).hasSubMenu());
    }
}
