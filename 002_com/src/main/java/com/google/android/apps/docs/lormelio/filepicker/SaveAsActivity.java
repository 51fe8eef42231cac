/*
 * Runs a save-as flow as two dialogs taking turns: SaveAsFragment edits the file name, and
 * FilePickerFragment in SELECT_DIRECTORY mode picks the destination. Either picker outcome, a
 * choice or a cancel, reopens the name dialog. The destination directory and the name typed so far
 * are kept in fields and saved across recreation. Saving launches another activity by class name,
 * and its result becomes this activity's result.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.Serializable;

public class SaveAsActivity extends FragmentActivity implements FilePickerCallbacks {
    
    /**
     * The target directory. It is replaced whenever the directory picker reports a choice.
     */
    private File destinationDir;
    /**
     * The file name typed so far. It is kept while the directory picker is on screen, so the name
     * dialog can be refilled.
     */
    private String pendingText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A cancelled result unless the save activity later reports otherwise.
        setResult(RESULT_CANCELED);
        Serializable destination;
        // Values come from the launch intent the first time and from the saved state after
        // recreation.
        if (savedInstanceState == null) {
            destination = getIntent().getSerializableExtra("DESTINATION_DIR");
        } else {
            destination = savedInstanceState.getSerializable("DESTINATION_DIR");
        }
        destinationDir = (File) destination;
        if (savedInstanceState == null) {
            pendingText = getIntent().getStringExtra("PENDING_TEXT");
        } else {
            pendingText = savedInstanceState.getString("PENDING_TEXT");
        }
        
        // With no existing destination there is nothing to save into, and the return stops the
        // dialog from being shown.
        if (destinationDir == null || !destinationDir.exists()) {
            finish();
            return;
        }
        
        // After recreation the fragment manager restores whichever dialog was open, so only first
        // creation shows it.
        if (savedInstanceState == null) {
            showSaveDialog();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("DESTINATION_DIR", destinationDir);
        outState.putString("PENDING_TEXT", pendingText);
    }
    
    /**
     * The name field starts as the source file's name, and the MIME type comes from its extension.
     * For example, "report.docx" pre-fills "report.docx" and the type that MimeTypeMap gives for
     * "docx".
     */
    public static Intent createIntent(Context context, File sourceFile) {
        File defaultDir = FilePickerActivity.getDefaultDirectory(context);
        return new Intent(context, SaveAsActivity.class).
                putExtra("DESTINATION_DIR", defaultDir).
                putExtra("PENDING_TEXT", sourceFile.getName()).
                putExtra("SOURCE_FILE_EXTRA", sourceFile).
                putExtra("DESTINATION_FILE_MIME_TYPE",
                        FileListIcons.getMimeType(sourceFile));
    }

    @Override
    public void onCancelled() {
        // Also reached when the directory picker is cancelled: the name dialog returns with the
        // destination unchanged.
        showSaveDialog();
    }

    @Override
    public void onFileChosen(File file) {
        destinationDir = file;
        showSaveDialog();
    }

    /**
     * The typed text is stored before switching dialogs so it is not lost.
     */
    void setPendingTextAndPickDirectory(File sourcefile, String text) {
        pendingText = text;
        showDirectoryPicker(sourcefile);
    }

    void showSaveDialog() {
        // getIntent() returns the activity's own intent, so these putExtra calls update it in
        // place, and the fragment gets the current directory and text.
        Intent extras = getIntent().
                putExtra("DESTINATION_DIR", destinationDir).
                putExtra("PENDING_TEXT", pendingText);
        
        DialogFragment fragment = new SaveAsFragment();
        fragment.setArguments(extras.getExtras());
        fragment.show(getSupportFragmentManager(), null);
    }
    
    void launchSaveFileAs(File targetFile) {
        // The source file is the one stored by createIntent.
        File sourceFile = (File) getIntent().
                getSerializableExtra("SOURCE_FILE_EXTRA");
        Uri sourceUri = Uri.fromFile(sourceFile);
        // The destination is sent as the parent directory URI, with the file name passed
        // separately.
        Uri destUri = Uri.fromFile(targetFile.getParentFile());
        // The type comes from the typed name, so its extension decides the saved format.
        String mimeType = FileListIcons.getMimeType(targetFile);
        String name = targetFile.getName();
        Intent intent = new Intent();
        intent.setClassName(this,
                "com.lormelio.mx.SaveFileAsActivity");
        intent.putExtra("com.lormelio.android.SourceUri", sourceUri
                .toString());
        intent.putExtra("com.lormelio.android.DestinationUri", destUri
                .toString());
        intent.putExtra("com.lormelio.android.DestinationMimeType", mimeType);
        intent.putExtra("com.lormelio.android.NameForSaveFileAs", name);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    void showDirectoryPicker(File startPath) {
        DialogFragment fragment = new FilePickerFragment();
        fragment.setArguments(
                FilePickerActivity.createIntent(this, startPath).getExtras());
        fragment.show(getSupportFragmentManager(), null);        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the save activity's result code and data straight through, then closes.
        if (requestCode == 1) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
