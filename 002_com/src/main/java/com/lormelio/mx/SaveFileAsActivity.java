/*
 * Reuses SaveFileActivity's whole save path and changes only its two hooks: where the destination
 * is, and what an unwritable one answers.
 */
package com.lormelio.mx;

import android.net.Uri;

import java.io.File;

/**
 * Save as: writes the saved temporary file into the folder com.lormelio.android.DestinationUri (a
 * file URI) under the name com.lormelio.android.NameForSaveFileAs, replacing a file of that name,
 * and answers like {@link SaveFileActivity} with the new file. A folder that can't be written
 * answers RESULT_FIRST_USER, "file wasn't saved": forcing another save-as would not help.
 */
public class SaveFileAsActivity extends SaveFileActivity {

    @Override
    Uri getDestinationUri() {
        File folder = new File(super.getDestinationUri().getPath());
        // For example, folder path /x/Docs and name a.xlsx give a file URI for /x/Docs/a.xlsx.
        return Uri.fromFile(new File(folder, getIntent().getStringExtra("com.lormelio.android.NameForSaveFileAs")));
    }

    @Override
    int getNotWritableResult() {
        return RESULT_FIRST_USER;
    }
}
