/*
 * Shows the save-as dialog: a file-name field, a button labelled with the destination directory,
 * and Save and Cancel buttons. The required extension is derived from the destination MIME type in
 * the arguments. updateSaveButton enables Save only for names that keep that extension and have
 * something before it. The typed text and whether the user has edited it are saved, so recreation
 * restores both. Cancelling closes the hosting SaveAsActivity.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qo.android.R;

import java.io.File;

public class SaveAsFragment extends DialogFragment {

    AlertDialog dialog;
    /**
     * Once true, the initial selection of the base name is no longer applied.
     */
    boolean hasEdited;
    String extension;
    File destinationDir;
    EditText fileNameEditText;
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        destinationDir = (File) getArguments().getSerializable(
                "DESTINATION_DIR");
        String mimetype = getArguments().getString(
                "DESTINATION_FILE_MIME_TYPE");
        // The extension is derived from the destination type, so a Word document type gives
        // "docx".
        extension =
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
        hasEdited = savedInstanceState != null ?
                savedInstanceState.getBoolean("HAS_EDITED", false) :
                    false;
        String text;
        // Saved text wins over the argument, so edits survive recreation.
        if (savedInstanceState != null) {
            text = savedInstanceState.getString("PENDING_TEXT");
        } else {
            text = getArguments().getString("PENDING_TEXT");
        }
                
        ContextThemeWrapper themeContext =
                new ContextThemeWrapper(
                        getActivity(),
                        android.R.style.Theme_Holo_Light_Dialog);
        
        AlertDialog.Builder builder =
                new AlertDialog.Builder(themeContext);
        LayoutInflater inflater =
                (LayoutInflater) themeContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        
        TextView title = (TextView) inflater.inflate(
                R.layout.file_picker_header, null);        
        builder.setCustomTitle(title);

        // Finally, set up the view itself
        View view = inflater.inflate(R.layout.file_picker_save_as_fragment, null);
        builder.setView(view);
        
        // Set up the various parts of the view.
        // Start with the header text.
        title.setText(R.string.file_picker_save_on_device_heading);

        fileNameEditText = (EditText) view.findViewById(R.id.file_name_edit_text);
        fileNameEditText.setText(text);
        // Until the user has edited, only the base name is selected, so typing replaces it but
        // keeps the extension. For example, "report.docx" has its last dot at 6, so 0–6 selects
        // "report"; with no dot, the whole text is selected.
        if (!hasEdited) {
            int extensionStartPosition = text.lastIndexOf('.');
            if (extensionStartPosition < 0) {
                extensionStartPosition = text.length();
            }
            fileNameEditText.setSelection(0, extensionStartPosition);
        }
        // Added after setText, so filling in the initial text does not reach the watcher.
        fileNameEditText.addTextChangedListener(new FileNameWatcher(this));
        
        Button buttonView =
                (Button) view.findViewById(R.id.choose_directory);
        // The button shows only the directory's own name, not its full path.
        buttonView.setText(destinationDir.getName());
        buttonView.setOnClickListener(new SaveAsSaveListener(this));
        builder.setPositiveButton(R.string.save, new SaveAsNewFileListener(this));
        builder.setNegativeButton(android.R.string.cancel, new SaveAsCancelListener(this));

        dialog = builder.create();
        dialog.setOnShowListener(new SaveAsShowListener(this));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    final String getFileName() {
        return fileNameEditText.getText().toString();
    }

    /**
     * The cast assumes that the host is SaveAsActivity.
     */
    static SaveAsActivity getSaveAsActivity(SaveAsFragment fragment) {
        return (SaveAsActivity) fragment.getActivity();
    }

    // Saving is allowed only when the name ends with the expected extension
    // and is more than just that extension.
    static void updateSaveButton(SaveAsFragment fragment) {
        String fileName = fragment.getFileName();
        // With extension "docx", "a.docx" passes, ".docx" fails because its length 5 equals 1 + 4,
        // and "a.doc" fails the suffix test.
        boolean valid = fileName.endsWith("." + fragment.extension)
                && fileName.length() != 1 + fragment.extension.length();
        fragment.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(valid);
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Closing the activity leaves the RESULT_CANCELED it set on creation.
        getActivity().finish();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live text rather than the original argument, so edits survive recreation.
        outState.putString("PENDING_TEXT", getFileName());
        outState.putBoolean("HAS_EDITED", hasEdited);
    }
}
