/*
 * Runs the editor's document jobs end to end under Robolectric, with the file opened either
 * through HomeActivity's picker or through a bare VIEW intent. Notes A1 is edited through
 * recordCellEdit, and a save is triggered by Ctrl+S, the menu, pausing the editor or pressing
 * back. Saves run on their own thread, so start() polls for the activity the caller started for a
 * result and builds it, and answer() feeds the finished callee's result back to its caller.
 * saveOnDevice chains these two steps through the make-a-copy dialog and the save-as screen into a
 * Downloads folder that it prepares. Outcomes are checked by reloading the written file, either
 * with the project's loader or with POI. Shared singletons (UndoRedoContainer, the restore
 * manager, the action-reader registry) carry state between steps, and forgetProcess clears parts
 * of them.
 */
package com.qo.android.quicksheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.android.apps.docs.quickoffice.HomeActivity;
import com.qo.android.R;
import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quicksheet.cell.CellPicture;
import com.qo.android.quickcommon.autosaverestore.impl.ActionReaderFactory;
import com.qo.android.quickcommon.autosaverestore.impl.ActionReaderFactoryHolder;
import com.qo.android.quickcommon.autosaverestore.impl.AutoRestoreManager;
import com.qo.android.quickcommon.autosaverestore.impl.AutoRestoreManagerHolder;

import org.apache.poi.ssf.IFont;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;

import realpoi.org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import realpoi.org.apache.poi.hssf.usermodel.HSSFRichTextString;
import realpoi.org.apache.poi.hssf.usermodel.HSSFSheet;
import realpoi.org.apache.poi.hssf.usermodel.HSSFTextbox;
import realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook;
import realpoi.org.apache.poi.ss.usermodel.CellStyle;
import realpoi.org.apache.poi.ss.usermodel.Row;
import realpoi.org.apache.poi.ss.usermodel.Workbook;
import realpoi.org.apache.poi.ss.usermodel.WorkbookFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The document jobs of the editor, as a user runs them on a workbook opened from the launcher or
 * handed over from outside: save, save as, make a copy, restore after Android ended the editor,
 * closing with unsaved changes.
 */
@RunWith(RobolectricTestRunner.class)
public class QuicksheetSaveTest {
    /**
     * The .xlsx MIME type used in VIEW intents; .xls files use "application/vnd.ms-excel", written
     * inline where needed.
     */
    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void saveWritesTheEditIntoTheFileInItsFormat() throws Exception {
        // The same steps run for both formats, with .xlsx saved by Ctrl+S and .xls saved from the
        // menu, so both save paths are covered.
        for (boolean xlsx : new boolean[] {true, false}) {
            // Each round writes a different file name, so the two files never clash in the one
            // TemporaryFolder.
            File file = write(xlsx ? "book.xlsx" : "book.xls", xlsx);
            Quicksheet sheet = launch(file);
            // the cell-picture thread draws empty B3 of the shown sheet
            CellPicture b3 = sheet.getGridController().getScrollManager().getCellView(new org.apache.poi.ss.util.a(2, 1, 1));
            // Waits up to 10 s for B3 to be drawn, so the save below also covers a cell that
            // exists only because it was drawn.
            for (int i = 0; i < 400 && b3.isStale(); i++) {
                Thread.sleep(25);
            }
            edit(sheet, "Prices in pounds");
            if (xlsx) {
                // With shift false this is plain Ctrl+S (save), not save as.
                ctrlS(sheet, false);
            } else {
                // the menu shows Save once there is an edit
                Menu menu = new PopupMenu(sheet, new View(sheet)).getMenu();
                sheet.onCreateOptionsMenu(menu);
                sheet.onPrepareOptionsMenu(menu);
                assertEquals("Save", menu.getItem(0).getTitle().toString());
                assertTrue(menu.getItem(0).isVisible());
                menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
                idle();
            }
            // start() waits for the save activity the editor launched and builds it; answer()
            // checks that it finished and passes its RESULT_OK back to the editor.
            assertEquals(Activity.RESULT_OK, answer(sheet, start(sheet)));
            assertEquals("Prices in pounds", notesA1(file, xlsx));
            // and no cell that was only drawn: "Notes" still has its one row
            Iterator<?> rows = WorkbookFiles.load(Files.readAllBytes(file.toPath()), xlsx, new WorkbookFiles.Progress()).a(1).a();
            rows.next();
            assertFalse(rows.hasNext());
            // saved: back closes the editor without asking
            sheet.onBackPressed();
            idle();
            assertTrue(sheet.isFinishing());
        }
    }

    @Test
    public void aDocumentThatCantBeWrittenInPlaceIsSavedAsACopyInAnotherFolderAndShown() throws Exception {
        // handed over from outside, without the launcher's leave to write it
        File file = write("book.xlsx", true);
        Quicksheet sheet = QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), XLSX));
        edit(sheet, "Prices in pounds");
        ctrlS(sheet, false);
        // For a document that cannot be written in place, Ctrl+S leads to the make-a-copy dialog,
        // which saveOnDevice answers.
        assertEquals(Activity.RESULT_OK, saveOnDevice(sheet, "Copy.xlsx"));

        File copy = new File(downloads(), "Copy.xlsx");
        assertEquals("Prices in pounds", notesA1(copy, true));
        // The original file must keep its old text; only the copy gets the edit.
        assertEquals("Prices in euros", notesA1(file, true));
        // The editor's intent now points at the copy, and its title is the copy's name without
        // extension plus the active sheet, "Copy : Notes".
        assertEquals(Uri.fromFile(copy), sheet.getIntent().getData());
        assertEquals("Copy : Notes", sheet.getDocumentTitle());
    }

    @Test
    public void leavingTheEditorAutoSavesAFileItMayWrite() throws Exception {
        File file = write("book.xlsx", true);
        Quicksheet sheet = launch(file);
        edit(sheet, "Prices in pounds");
        // Only onPause runs, not onStop; for a file opened from the launcher this alone must start
        // the auto-save.
        new Instrumentation().callActivityOnPause(sheet);
        // the auto-save's end marks the workbook saved
        for (int i = 0; i < 400 && UndoRedoContainer.getInstance().hasChanges(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertFalse(UndoRedoContainer.getInstance().hasChanges());
        assertEquals("Prices in pounds", notesA1(file, true));
    }

    /**
     * .xls: the user leaves a large workbook and comes back while the auto-save writes it, so the screen draws the
     * sheet for the first time then (its text box, and the cells' colours on the cell-picture thread); the save
     * still ends with the edit and the text box in the file.
     */
    @Test
    public void comingBackWhileTheAutoSaveWritesALargeXlsDrawsItAndTheSaveEnds() throws Exception {
        // 20,000 rows of 4 numeric cells each (row r holds r*4 to r*4+3) make the save long enough
        // to resume while it is still writing.
        File file = folder.newFile("large.xls");
        try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            HSSFSheet data = wb.createSheet("Data");
            for (int r = 0; r < 20000; r++) {
                Row row = data.createRow(r);
                for (int c = 0; c < 4; c++) {
                    row.createCell(c).setCellValue(r * 4 + c);
                }
            }
            // The text box is anchored from column 5, row 1 to column 8, row 4, so it must survive
            // both the save and the first draw.
            data.createDrawingPatriarch().createTextbox(new HSSFClientAnchor(0, 0, 0, 0, (short) 5, 1, (short) 8, 4))
                    .setString(new HSSFRichTextString("Note"));
            wb.write(out);
        }
        Quicksheet sheet = launch(file);
        edit(sheet, "Edited");
        new Instrumentation().callActivityOnPause(sheet);
        // the auto-save writes once its temporary file is there
        File temp = new File(new File(TempFileManager.getTempDir(), "tmp_save"), file.getName());
        // Polls in 1 ms steps, up to about 4 s, for the temporary file, so that the resume lands
        // during the write and not after it.
        for (int i = 0; i < 4000 && !temp.exists(); i++) {
            Thread.sleep(1);
        }
        // The editor is resumed while the auto-save is still writing.
        new Instrumentation().callActivityOnResume(sheet);
        View grid = sheet.getGridController().getGridView();
        // Drawing the grid into an off-screen bitmap of the view's size forces the sheet's first
        // draw to happen during the save.
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 400 && UndoRedoContainer.getInstance().hasChanges(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertFalse("the save ended", UndoRedoContainer.getInstance().hasChanges());
        try (HSSFWorkbook saved = new HSSFWorkbook(new FileInputStream(file))) {
            // edit() sets A1 of the active sheet, which here is the only sheet, "Data".
            assertEquals("Edited", saved.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
            assertEquals("Note", ((HSSFTextbox) saved.getSheetAt(0).getDrawingPatriarch().getChildren().get(0)).getString().getString());
        }
    }

    @Test
    public void aPlaceTheSaveCantWriteSendsTheNextSaveThroughSaveAs() throws Exception {
        File file = write("book.xlsx", true);
        Quicksheet sheet = launch(file);
        edit(sheet, "Prices in pounds");
        // the file's place now holds a folder, which the save activity can't write over
        assertTrue(file.delete() && file.mkdir());
        ctrlS(sheet, false);
        // The editor receives result code 207 from the save activity instead of RESULT_OK.
        assertEquals(207, answer(sheet, start(sheet)));
        // After that failure, the next Ctrl+S must go through the make-a-copy dialog instead of
        // trying to write in place again.
        ctrlS(sheet, false);
        assertEquals(sheet.getString(R.string.share_make_a_copy),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void makeACopyFromTheMenuSavesTheEditedCopyAndLeavesTheFile() throws Exception {
        File file = write("book.xlsx", true);
        Quicksheet sheet = launch(file);
        edit(sheet, "Prices in pounds");
        Menu menu = new PopupMenu(sheet, new View(sheet)).getMenu();
        sheet.onCreateOptionsMenu(menu);
        // Positions 6 and 3 are tied to the menu layout, so reordering the menu breaks this test.
        Menu share = menu.getItem(6).getSubMenu();
        assertEquals("Share and export", menu.getItem(6).getTitle().toString());
        assertEquals("Make a copy", share.getItem(3).getTitle().toString());
        share.performIdentifierAction(share.getItem(3).getItemId(), 0);
        idle();
        // The copy is written to Downloads under the name typed here, while the opened file keeps
        // its old text.
        assertEquals(Activity.RESULT_OK, saveOnDevice(sheet, "book copy.xlsx"));
        assertEquals("Prices in pounds", notesA1(new File(downloads(), "book copy.xlsx"), true));
        assertEquals("Prices in euros", notesA1(file, true));
    }

    @Test
    public void editsOfASessionAndroidEndedAreOfferedOnTheNextStart() throws Exception {
        for (boolean xlsx : new boolean[] {true, false}) {
            // handed over from outside, so not written in place on pause: the edits are only kept for restoring
            String name = xlsx ? "book.xlsx" : "book.xls";
            File file = write(name, xlsx);
            // Changed before the first open, so that the restore below has to handle a font
            // without a colour.
            colourlessA1(file);
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), xlsx ? XLSX : "application/vnd.ms-excel");
            for (int choice : new int[] {1, 0}) { // ignore, then restore
                // A new Intent for each open keeps one editor's changes to its intent from
                // reaching the next.
                Quicksheet ended = QuicksheetOpenTest.open(new Intent(view));
                edit(ended, "Prices in pounds");
                boldA1(ended);
                Thread.sleep(1000); // the edits are written on the restore manager's thread
                // Pause, then stop, as Android does before ending the process; the file itself is
                // never written, so only the kept restore data remains.
                new Instrumentation().callActivityOnPause(ended);
                new Instrumentation().callActivityOnStop(ended);
                forgetProcess();

                // Opening the same VIEW intent again must show the restore offer titled with the
                // file name.
                Quicksheet sheet = QuicksheetOpenTest.open(new Intent(view));
                AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(offer.isShowing());
                assertEquals(sheet.getString(R.string.restore_dlg_title, name), shadowOf(offer).getTitle().toString());
                choose(offer, choice);
                SheetManager model = sheet.getGridController().getDocumentController();
                // Waits only when restoring, for up to 5 s.
                for (int i = 0; i < 200 && choice == 0 && fontA1(model).e() != 700; i++) { // the bold comes after the edit
                    Thread.sleep(25);
                    idle();
                }
                // Ignoring leaves the file's text, while restoring replays both the text edit and
                // the bold.
                assertEquals(choice == 0 ? "Prices in pounds" : "Prices in euros", model.getCellText(0, 0));
                assertEquals(choice == 0 ? 700 : 400, fontA1(model).e());
                // Restored edits count as unsaved changes; ignoring leaves none.
                assertEquals(choice == 0, UndoRedoContainer.getInstance().hasChanges());
            }
        }
    }

    /** Gives "Notes" A1 a font without a colour of its own, as LibreOffice writes fonts. */
    private static void colourlessA1(File file) throws Exception {
        // The whole file is read into memory first, so opening it for writing in the same try
        // cannot cut it short while it is still being read.
        try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
                OutputStream out = new FileOutputStream(file)) {
            CellStyle plain = wb.createCellStyle();
            // A newly created font has no colour set on it.
            plain.setFont(wb.createFont());
            wb.getSheet("Notes").getRow(0).getCell(0).setCellStyle(plain);
            wb.write(out);
        }
    }

    /** Format > Bold on the active sheet's A1, from the menu of the editing bar that Enter opens. */
    private static void boldA1(Quicksheet sheet) throws Exception {
        // Order matters: A1 must be selected and the editing bar opened with Enter before its
        // Format menu can be used.
        QuicksheetEditTest.tapApart(sheet, 0, 0);
        QuicksheetEditTest.keyboard(sheet, KeyEvent.KEYCODE_ENTER);
        QuicksheetFormattingTest.pick(sheet, "Format", null, "Bold");
    }

    private static IFont fontA1(SheetManager model) {
        return model.getCell(0, 0).getCell().a().a(model.getWorkbook());
    }

    /**
     * Android ended the process with the editor: the next start has no undo history on the restore
     * manager and no reader of the editor's actions (the editor registers it), only the kept files.
     */
    private static void forgetProcess() throws Exception {
        // Reflection reaches private fields by name, so renaming them in AutoRestoreManager breaks
        // this test only at run time.
        Field history = AutoRestoreManager.class.getDeclaredField("undoRedoManager");
        history.setAccessible(true);
        // Clears the history on the one shared manager held by AutoRestoreManagerHolder.
        history.set(AutoRestoreManagerHolder.manager, null);
        // Removes the reader registered under the quicksheet actions key, so the next open finds
        // the registry as a new process would.
        Field readers = ActionReaderFactory.class.getDeclaredField("readers");
        readers.setAccessible(true);
        ((Map<?, ?>) readers.get(ActionReaderFactoryHolder.getInstance())).remove("com.qo.android.quicksheet.actions");
    }

    @Test
    public void backWithUnsavedChangesAsksToSaveDiscardOrCancel() throws Exception {
        File file = write("book.xlsx", true);
        Quicksheet sheet = launch(file);
        edit(sheet, "Prices in pounds");
        // Back with an unsaved edit must show a list dialog instead of finishing the editor.
        sheet.onBackPressed();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = ask.getListView();
        assertEquals("Don't save", choices.getAdapter().getItem(0).toString());
        assertEquals("Save", choices.getAdapter().getItem(1).toString());
        // Position 2 is the third entry; after it the dialog is gone and the editor stays open.
        choose(ask, 2); // cancel
        assertFalse(ask.isShowing());
        assertFalse(sheet.isFinishing());
        sheet.onBackPressed();
        idle();
        // "Don't save" finishes the editor and leaves the file unchanged.
        choose(ShadowAlertDialog.getLatestAlertDialog(), 0); // don't save
        assertTrue(sheet.isFinishing());
        assertEquals("Prices in euros", notesA1(file, true));

        // save: the copy is made, then the editor closes
        sheet = launch(file);
        // A new launch of the same, still unedited file starts the "Save" case.
        edit(sheet, "Prices in pounds");
        sheet.onBackPressed();
        idle();
        // Choosing "Save" leads to the make-a-copy dialog, which saveOnDevice then answers.
        choose(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertEquals(Activity.RESULT_OK, saveOnDevice(sheet, "Saved.xlsx"));
        assertEquals("Prices in pounds", notesA1(new File(downloads(), "Saved.xlsx"), true));
        assertTrue(sheet.isFinishing());
        // After the save, the editor finishes with result code 2.
        assertEquals(2, shadowOf(sheet).getResultCode());
    }

    /**
     * In the make-a-copy dialog, picks the device, names the copy in the save-as screen (which
     * offers the downloads folder) and saves; gives the editor's answer.
     */
    private static int saveOnDevice(Quicksheet sheet, String name) throws Exception {
        // Robolectric's external storage must be mounted, and its public directory set to the
        // storage root, for Downloads to resolve under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The folder is created so that the save-as screen can offer it.
        downloads().mkdirs();
        // Position 0 picks saving on the device.
        choose(ShadowAlertDialog.getLatestAlertDialog(), 0);
        Activity saveAs = start(sheet);
        AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) named.findViewById(R.id.file_name_edit_text)).setText(name);
        // Clicking the positive button makes the save-as screen start the save activity for a
        // result.
        named.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Order matters: the save activity's result goes to the save-as screen first, then the
        // save-as screen's result goes to the editor.
        answer(saveAs, start(saveAs));
        return answer(sheet, saveAs);
    }

    private static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /** The launcher's tile, the picker's answer, and the VIEW intent it then starts the editor with. */
    private static Quicksheet launch(File file) throws Exception {
        // setup() runs the create, start and resume steps, so the home screen's views exist before
        // they are clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clicking the open-file tile makes the launcher start the picker for a result.
        home.findViewById(R.id.home_open_file).findViewById(R.id.doc_entry_root).performClick();
        // The picker's answer carries the file URI, and a name ending in "x" is taken as .xlsx,
        // otherwise as .xls.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setDataAndType(Uri.fromFile(file), file.getName().endsWith("x") ? XLSX : "application/vnd.ms-excel"));
        // taken from the list of those started for a result too, where start(..) looks
        return QuicksheetOpenTest.open(shadowOf(home).getNextStartedActivityForResult().intent);
    }

    /**
     * Sets A1 of the active sheet ("Notes") through the editor's cell edit, the one the formula
     * bar's listener and the date picker call.
     */
    private static void edit(Quicksheet sheet, String text) {
        // Row 0, column 0 is A1.
        sheet.getGridController().getScrollManager().recordCellEdit(0, 0, text);
        idle();
    }

    private static void ctrlS(Quicksheet sheet, boolean shift) {
        // Ctrl is always set; Shift is added only when asked for.
        int meta = KeyEvent.META_CTRL_ON | (shift ? KeyEvent.META_SHIFT_ON : 0);
        long now = SystemClock.uptimeMillis();
        // Both key down and key up are dispatched, because a shortcut may fire on either one.
        sheet.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, meta));
        sheet.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_S, 0, meta));
        idle();
    }

    private static void choose(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // The row view comes from the adapter and the position is also passed as the id, so the
        // list's item-click listener fires as it would for a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Waits (the save runs on a thread of its own) for the activity the caller starts for a result, and starts it. */
    private static Activity start(Activity caller) throws Exception {
        ShadowActivity.IntentForResult started = null;
        // If nothing has been started within 10 s, started stays null and the lookup below fails
        // the test.
        for (int i = 0; i < 400 && started == null; i++) {
            Thread.sleep(25);
            idle();
            // peek leaves the entry in place, so that answer() can later take it with
            // getNextStartedActivityForResult.
            started = shadowOf(caller).peekNextStartedActivityForResult();
        }
        // The activity class is found from the intent's component name, then built with that
        // intent through its full setup.
        Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity callee = Robolectric.buildActivity(type, started.intent).setup().get();
        idle();
        return callee;
    }

    /** Hands the finished callee's result to the caller, as Android does; gives the result code. */
    private static int answer(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        // This takes the entry that start() peeked and hands the callee's code and data to the
        // caller.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
        return shadowOf(callee).getResultCode();
    }

    private File write(String name, boolean xlsx) throws Exception {
        File file = folder.newFile(name);
        // The file holds WorkbookFiles.sample's bytes for the chosen format.
        Files.write(file.toPath(), WorkbookFiles.sample(xlsx));
        return file;
    }

    /** A1 of "Notes" as the project's loader of the format reads the file. */
    private static String notesA1(File file, boolean xlsx) throws Exception {
        // A new Progress is passed on every call, and the file is read fresh from disk each time.
        return WorkbookFiles.load(Files.readAllBytes(file.toPath()), xlsx, new WorkbookFiles.Progress()).a(1).b(0).b(0).c();
    }

    private static void idle() {
        // Runs only the tasks already posted to the main looper and does not wait for other
        // threads, which is why the tests also poll.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
