/*
 * Runs the rename flow end to end in a tablet configuration. The test opens a small spreadsheet
 * file in a test editor. For each attempt, rename taps the action bar's custom title view and
 * catches the RenameActivity start that the editor asks a result from. It then runs that screen,
 * types into its dialog, presses a button and hands the result back to the editor. The main looper
 * is idled after each step, so posted work has run before the file on disk, the editor's intent
 * data and the shown title are checked.
 */
package com.qo.android.quickcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.apps.docs.quickoffice.RenameActivity;
import com.qo.android.R;
import com.qo.android.filesystem.TempFileManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The title in a tablet's action bar renames the open document: the rename screen asks for
 * the name, and the editor goes on with the renamed file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class RenameClickListenerTest {
    /** The test editor with the handler an editor hands the base its messages through. */
    public static class Editor extends OfficeEditorActivityTest.BytesEditor {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Bound to the main looper, so it is the idle() calls in rename that deliver these
            // messages to the editor's own handleMessage.
            handler = new Handler(Looper.getMainLooper(), this::handleMessage);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tappingTheTitleRenamesTheDocumentAndAnInvalidNameIsRefused() throws Exception {
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
        File file = folder.newFile("Budget.xlsx");
        Files.write(file.toPath(), new byte[] {'P', 'K'});
        // Only its name matters: an existing file of that name in the same folder makes the name
        // one already in use.
        File other = folder.newFile("Plan.xlsx");
        Intent view = new Intent(Intent.ACTION_VIEW).putExtra("canWrite", true).setDataAndType(Uri.fromFile(file),
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        Editor editor = Robolectric.buildActivity(Editor.class, view).setup().get();

        // a name in use, or no name, is refused: the document keeps its name
        for (String refused : new String[] {other.getName(), ""}) {
            assertEquals(Activity.RESULT_CANCELED, rename(editor, refused, DialogInterface.BUTTON_POSITIVE));
            assertTrue(file.exists());
            assertEquals("Budget", title(editor));
        }
        // Cancel closes the rename screen too
        assertEquals(Activity.RESULT_CANCELED, rename(editor, "Plan 2024.xlsx", DialogInterface.BUTTON_NEGATIVE));
        // Only this OK succeeds. 'Budget 2024.xlsx' appears in the same folder, the editor's own
        // intent now points at it, and the title drops the extension.
        assertEquals(Activity.RESULT_OK, rename(editor, "Budget 2024.xlsx", DialogInterface.BUTTON_POSITIVE));
        File renamed = new File(folder.getRoot(), "Budget 2024.xlsx");
        assertTrue(renamed.exists());
        assertEquals(Uri.fromFile(renamed), editor.getIntent().getData());
        assertEquals("Budget 2024", title(editor));
    }

    /** Taps the title, types the name in the rename screen and presses the button; gives the screen's answer. */
    private static int rename(Activity editor, String name, int button) {
        editor.getActionBar().getCustomView().performClick();
        // Takes the next started intent off the shadow, so each call to rename sees the start that
        // its own tap caused.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(RenameActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(RenameActivity.class, started.intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(button).performClick();
        // Lets the button's handling and anything it posted finish before checking that the screen
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // The screen's result code and data are handed to the editor by hand, keyed by the same
        // intent the editor started.
        shadowOf(editor).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Runs what the editor posted while handling the result before the caller reads the title
        // and the intent.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getResultCode();
    }

    private static String title(Activity editor) {
        // The title is a TextView inside the same custom view that rename taps.
        return ((TextView) editor.getActionBar().getCustomView().findViewById(R.id.editor_action_bar_title)).getText().toString();
    }
}
