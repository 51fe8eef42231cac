/*
 * Hosts the file picker dialog and turns the user's choice into an activity result. On first
 * creation it sets a cancelled result and, for an external open request, swaps in an intent that
 * opens files from the default directory. It then shows FilePickerFragment with the intent's
 * extras as arguments. The fragment reports back through FilePickerCallbacks: a chosen file
 * becomes a RESULT_OK intent carrying its URI and MIME type. The static helpers build the
 * directory-selection intent and find a writable starting directory.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.qo.android.filesystem.FileSystem;
import com.qo.android.filesystem.MountedStorageManager;

import java.util.ArrayList;

public class FilePickerActivity extends FragmentActivity implements FilePickerCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; after recreation the fragment manager restores the dialog,
        // so showing it again would stack a second one.
        if (savedInstanceState == null) {
            // Starts with a cancelled result, so any exit that never sets RESULT_OK reports
            // cancellation.
            setResult(RESULT_CANCELED);
            // For an external open, the incoming intent is replaced by one built here. Only the
            // MIME filter is carried over from the original.
            if (getIntent().getBooleanExtra(
                    "OPEN_FROM_EXTERNAL", false)) {
                /**
                 * The EXTRA_MIME_FILTER list will be used to filter the mime
                 * types we want to see. If it's unspecified, we don't want to
                 * filter out the files anyway.
                 */
                ArrayList<String> mimeTypesFilter = 
                    getIntent().getStringArrayListExtra(
                        "com.google.android.apps.docs.neocommon.EXTRA_MIME_FILTER");
                // The "PATH" and "MODE" keys are the ones FilePickerFragment.onCreate reads from
                // its arguments.
                Intent intent = new Intent(Intent.ACTION_PICK).setClass(
                        this, FilePickerActivity.class).putExtra(
                        "PATH",
                        getDefaultDirectory(FilePickerActivity.this)).putExtra(
                        "MODE",
                        FilePickerFragment.Mode.OPEN_FILE);
                // The filter is copied only when present, so an absent filter still means "show
                // every type".
                if(mimeTypesFilter != null) {
                    intent.putStringArrayListExtra(
                        "com.google.android.apps.docs.neocommon.EXTRA_MIME_FILTER", mimeTypesFilter);
                }
                // Must happen before getIntent() below, so that the fragment receives the
                // rewritten extras.
                setIntent(intent);
            }
            DialogFragment fragment = new FilePickerFragment();
            fragment.setArguments(getIntent().getExtras());
            fragment.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onFileChosen(java.io.File file) {
        // A null file leaves the cancelled result in place and just closes the activity.
        if (file != null) {
            Uri uri = Uri.fromFile(file);
            // The MIME type is resolved through the content resolver and sent back along with the
            // file URI.
            String mimetype = com.qo.android.lormelio.MimeTypeResolver.getMimeType(uri,
                    getContentResolver());
            Intent intent = new Intent();
            intent.setDataAndType(uri, mimetype);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onCancelled() {
        finish();
    }

    /**
     * Builds the extras for a directory-selection picker starting at the given path.
     * SaveAsActivity.showDirectoryPicker uses them as fragment arguments.
     */
    public static Intent createIntent(Context context, java.io.File path) {
        return new Intent(Intent.ACTION_PICK).
                setClass(context, FilePickerActivity.class).
                putExtra("PATH", path).
                putExtra("MODE", FilePickerFragment.Mode.SELECT_DIRECTORY);
    }

    /**
     * Tries, in order: the public Downloads directory, creating it if needed; then the first
     * mounted file system whose root is writable; then ROOT.
     */
    public static java.io.File getDefaultDirectory(Context context) {
        java.io.File downloadDir =
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS);
        // The mkdirs result is not checked here; the exists() test below decides whether creation
        // worked.
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        if (downloadDir.exists()) {
            return downloadDir;
        }

        MountedStorageManager storageManager =
                MountedStorageManager.getInstance(context);
        // The order returned by getFileSystems decides which writable root wins.
        for (FileSystem fs : storageManager.getFileSystems()) {
            if (fs.getRootDirectory().canWrite()) {
                return fs.getRootDirectory();
            }
        }

        // No writable directory was found; fall back to the root.
        return FileListAdapter.ROOT;
    }
}
