/*
 * Builds the Edit Link dialog for one cell. The constructor reads the cell's hyperlink, inflates
 * the layout, builds the dialog with its OK and Cancel listeners, and then fills the display-text
 * and link fields. After filling, it snapshots the field values as originalText and originalLink,
 * which EditLinkOkListener compares against to decide whether anything changed. Fields are
 * package-private so that the listener classes can read and dismiss them.
 */
package com.qo.android.quicksheet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.qo.android.R;
import com.qo.android.dialogs.DialogBuilder;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.QSCell2007;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.listeners.OnActionListener;

/**
 * Edit Hyperlink Dialog for editing hyperlink in the table.
 * 
 */
public final class EditLinkDialog {
    Dialog dialog;
    final Context context;
    org.apache.poi.ssf.j linkData;
    final org.apache.poi.ssf.b cell;
    final OnActionListener listener;
    String originalText, originalLink;
    EditText displayTextField;
    EditText linkField;
    private View contentView;

    public EditLinkDialog(final Context context, final OnActionListener listener,
                          org.apache.poi.ssf.b cell) {
        this.context = context;
        this.cell = cell;

        // With a null cell, linkData stays null, both fields start empty and no sheet cell is
        // rendered.
        if (cell != null) {
            this.linkData = cell.getHyperlink();
        }

        this.listener = listener;

        createContentView(context);
    }

    /**
     * Does nothing if the dialog was never built.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    protected void createContentView(final Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_qs_edit_link, null);

        displayTextField = (EditText) contentView.findViewById(R.id.display_text);
        linkField = (EditText) contentView.findViewById(R.id.actual_link);

        // Must run after contentView is inflated, because createDialog hands contentView to the
        // builder.
        createDialog(context);

        String displayText = "";
        String link = "";
        if (linkData != null) {
            displayText = linkData.b();
            link = linkData.a();
        }

        // When a cell is given, its rendered display text replaces the hyperlink's own display
        // text.
        if (cell != null) {
            SheetCell sheetCell;

            // The listener must be a QuicksheetGridController whenever a cell is given; any other
            // type throws ClassCastException here.
            QuicksheetGridController qgc = (QuicksheetGridController) listener;
            
            float scale = qgc.getDocumentController().getZoomManager().getCurrentZoom();
            if (cell instanceof org.apache.poi.xssf.usermodel.e) {
                // Cells of type e (.xlsx) are read as QSCell2007; their row and column are 0-based, as other cells'.
                sheetCell =
                        new QSCell2007(cell.b(), cell.d(), scale, cell.getSheet(), cell.getSheet()
                                .getWorkbook(), false);
            } else {
                sheetCell = new SheetCell(cell.b(), cell.d(), scale, cell.getSheet(), cell.getSheet().getWorkbook());
            }
            displayText = sheetCell.getDisplayText();
        }

        // An empty display text falls back to the link, so a cell with no visible text and link L
        // shows L in both fields.
        if (displayText == null || displayText.equals("")) {
            displayText = link;
        }

        if (displayTextField != null) {
            displayTextField.setText(displayText);
        }

        if (linkField != null) {
            linkField.setText(link);
        }

        // The snapshot is read back from the fields after setText, so it matches exactly what the
        // user starts editing.
        originalText = displayTextField.getText().toString();
        originalLink = linkField.getText().toString();
    }

    protected void createDialog(final Context context) {
        final String dialogTitle = context.getResources().getString(R.string.menu_dlg_edit_link);

        dialog = DialogBuilder.newBuilder(context).setView(contentView).setTitle(dialogTitle)
                .setPositiveButton(android.R.string.ok, new EditLinkOkListener(this))
                .setNegativeButton(android.R.string.cancel, new EditLinkCancelListener(this))
                .create();
    }
}
