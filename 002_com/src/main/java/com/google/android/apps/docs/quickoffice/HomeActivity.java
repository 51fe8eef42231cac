/*
 * A two-step flow with no state between the steps but the request code. onClick starts
 * FilePickerActivity for a result, and onActivityResult opens the chosen file in Quicksheet.
 */
package com.google.android.apps.docs.quickoffice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.apps.docs.lormelio.filepicker.FilePickerActivity;
import com.qo.android.R;
import com.qo.android.quicksheet.Quicksheet;

/**
 * The launcher: a home screen with one tile that opens the file picker; the chosen file is
 * handed to the sheet editor as Android hands a file to an app, in a VIEW intent with its URI
 * and MIME type.
 */
public class HomeActivity extends Activity implements View.OnClickListener {
    /**
     * Lets onActivityResult tell the picker's answer from other results.
     */
    private static final int REQUEST_PICK_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        findViewById(R.id.home_open_file).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        startActivityForResult(new Intent(this, FilePickerActivity.class)
                .putExtra("OPEN_FROM_EXTERNAL", true), REQUEST_PICK_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, another request, or a result without data opens nothing.
        if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK && data != null) {
            // setClass sends the intent straight to Quicksheet instead of letting the system pick
            // an app; canWrite is true for every picked file.
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(data.getData(), data.getType())
                    .putExtra("canWrite", true)
                    .setClass(this, Quicksheet.class));
        }
    }
}
