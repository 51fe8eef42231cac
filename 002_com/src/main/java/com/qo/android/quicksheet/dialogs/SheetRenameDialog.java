/*
 * Builds and shows a dialog for renaming one sheet, using an inflated layout with a name field and
 * OK and Cancel buttons wired to the two listener classes. The dialog watches its own text field
 * and, after each edit, enables OK only for a non-empty name that matches no existing name and
 * contains none of the forbidden characters. It also cuts the name to 31 characters. The click
 * listeners read the package-visible fields directly; OK notifies the given listeners with the
 * sheet index and new name.
 */
package com.qo.android.quicksheet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qo.android.R;
import com.qo.android.dialogs.DialogBuilder;
import com.qo.android.quickcommon.KeyboardManager;
import com.qo.android.quicksheet.listeners.OnSelectionListener;
import com.qo.logger.Log2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class SheetRenameDialog implements TextWatcher {

    /**
     * Matches any one of the characters : * / ? ] [ or backslash, so "Q1/Q2" disables OK.
     */
    private static Pattern invalidCharsPattern =
            Pattern.compile("[:*\\/\\?\\]\\[\\\\]");

    Dialog dialog;

    private View contentView;
    EditText nameEditText;
    private Button okButton;
    private Button cancelButton;

    final String originalName;
    final ArrayList<OnSelectionListener> listeners;
    final int sheetIndex;
    private List<String> existingNames;

    /**
     * The existing-names list must be non-null, because the validation step iterates over it, and
     * that step already runs once during construction.
     */
    public SheetRenameDialog(final Context context, final String originalName, final int sheetIndex,
            final ArrayList<OnSelectionListener> listeners, final List<String> existingNames) {

        this.originalName = originalName;
        this.sheetIndex = sheetIndex;
        this.listeners = listeners;
        this.existingNames = existingNames;

        initView(context);
    }

    /**
     * The keyboard is requested for the name field even when no dialog was built.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
        Log2.verbose("TESTPOINT: Rename dialog is shown");
        KeyboardManager.getInstance().showKeyboard(nameEditText);
    }

    /**
     * The text watcher is attached before the original name is set, so setText triggers a first
     * validation while okButton already exists; if the original name is in existingNames, OK
     * starts out disabled.
     */
    protected void initView(final Context context) {
        // inflate layout
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_qs_rename_sheet, null);

        nameEditText = (EditText) contentView.findViewById(R.id.new_sheet_name_edit_text);
        okButton = (Button) contentView.findViewById(R.id.button_ok);
        cancelButton = (Button) contentView.findViewById(R.id.button_cancel);

        okButton.setOnClickListener(new OkClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        nameEditText.addTextChangedListener(this);

        // Must come after inflation, because the dialog is built around contentView.
        createDialog(context);

        if (nameEditText != null) {
            nameEditText.setText(originalName);
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // The pass reads the field's current text rather than the Editable argument; both refer to
        // the same content here.
        Boolean enableOK = true;
        final String s1 = nameEditText.getText().toString();

        if (s1 == null || s1.length() == 0) {
            enableOK = false;
        } else {
            String excluded = null;
            boolean isDuplicate = false;
            if (s1 != null && s1.length() != 0) {
                // The duplicate check ignores case, so with "Sheet1" already present, typing
                // "SHEET1" disables OK.
                for (final String name : existingNames) {
                    if (name.equalsIgnoreCase(s1)) {
                        isDuplicate = true;
                        break;
                    }
                }
            }
            if (isDuplicate) {
                excluded = s1;
            }
            // Check for duplication
            isDuplicate = excluded != null;
            
            boolean hasInvalidChars = invalidCharsPattern.matcher(s1).find();
 
            enableOK = !isDuplicate && !hasInvalidChars;
        }

        // Disable/enable OK button
        if (enableOK) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }

        // Sheet names are limited to 31 characters
        if (nameEditText.getText().length() > 31) {
            nameEditText.setText(nameEditText.getText().subSequence(0, 31));
            Selection.setSelection(nameEditText.getText(), nameEditText.getText().length());
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {
        if (s.length() > 0) {
            s.charAt(0);
        }
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
        // empty
    }

    /**
     * Wraps the inflated content view in a titled dialog using the rename-sheet title string.
     */
    protected void createDialog(final Context context) {
        final String dialogTitle =
                context.getResources().getString(R.string.menu_dlg_rename_sheet);
        dialog =
                DialogBuilder.newBuilder(context).setView(contentView).setTitle(dialogTitle).build();
    }
}
