/*
 * An activity whose only UI is an AlertDialog. A caller starts it with createIntent, and onCreate
 * shows the dialog with an EditText holding the given name. The dialog's buttons and its cancel
 * all come back to this activity, which sets the result and finishes. The file handle and MIME
 * type wait in the intent extras until OK is pressed.
 */
package com.google.android.apps.docs.quickoffice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.qo.android.R;
import com.qo.android.filesystem.FileUtils;
import com.qo.android.quickcommon.DocFileHandle;

import java.io.File;

/**
 * Renames a document's local file: asks for the new name (prefilled with the current one) and
 * answers RESULT_OK with the renamed file's uri and the MIME type, or RESULT_CANCELED.
 */
public class RenameActivity extends Activity implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {

    /**
     * Holds the user's edit of the prefilled name; read when OK is pressed.
     */
    private EditText nameField;

    /**
     * file must be a DocFileHandle whose uri has a device path; mimeType is only handed back in
     * the result.
     */
    public static Intent createIntent(Context context, DocFileHandle file, String name, String mimeType) {
        return new Intent(context, RenameActivity.class).putExtra("file", file).putExtra("name", name)
                .putExtra("mimeType", mimeType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameField = new EditText(this);
        nameField.setText(getIntent().getStringExtra("name"));
        new AlertDialog.Builder(this).setTitle(R.string.rename).setView(nameField)
                .setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, this)
                .setOnCancelListener(this).create().show();
    }

    /** OK: the file takes the new name in its folder. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button is treated like a cancel.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            onCancel(dialog);
            return;
        }
        DocFileHandle handle = (DocFileHandle) getIntent().getSerializableExtra("file");
        // The handle's uri is taken as a device path, and the new file stays in the same folder.
        File file = new File(handle.getUri().getPath());
        // The typed text is sanitised before it becomes the file name.
        File renamed = new File(file.getParentFile(), FileUtils.sanitizeFileName(nameField.getText().toString()));
        // Renames only if the cleaned name is not empty and no file already has it, so nothing is
        // overwritten. Keeping the current name counts as existing and ends as canceled, as does a
        // failed renameTo.
        if (renamed.getName().length() > 0 && !renamed.exists() && file.renameTo(renamed)) {
            // The result carries a file uri for the new path and the MIME type that came in.
            setResult(RESULT_OK, new Intent().setDataAndType(Uri.fromFile(renamed),
                    getIntent().getStringExtra("mimeType")));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or a tap outside the dialog ends here as well.
        setResult(RESULT_CANCELED);
        finish();
    }
}
