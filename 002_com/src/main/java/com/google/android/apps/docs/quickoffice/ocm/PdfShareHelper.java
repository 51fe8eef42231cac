/*
 * Drives PDF sharing from an editor activity. It saves the open document to a private temp file
 * and runs a PdfConverterTask on it while a cancellable ConversionDialog is shown.
 * PdfConversionCallback then writes the PDF under outputName and calls launchPrepareShare to open
 * PrepareShareActivity. classifyMimeType maps the document type to the value passed to the
 * dialogs. The helper keeps the last temp and output file names, so one instance tracks one
 * conversion at a time.
 */
package com.google.android.apps.docs.quickoffice.ocm;

import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.google.android.apps.docs.quickoffice.printing.klp.PdfConverterTask;
import com.qo.android.filesystem.FileUtils;
import com.qo.android.quickcommon.OfficeEditorActivity;
import com.qo.android.lormelio.MimeTypeResolver;
import com.qo.android.utils.mime.MimeTypeUtils;
import com.qo.logger.Log2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.util.exceptions.StorageException;

import unnamed.ContentUriUtils;
import unnamed.ConversionDialog;
import unnamed.OcmDialog;
import unnamed.ShareDialog;

/**
 * Helper class for the creation, storage and subsequent retrieval and
 * sharing of PDFs from the Editor
 *
 */
public final class PdfShareHelper {

    private String tempName;
    /**
     * Package-visible so that PdfConversionCallback can read the file name to write; it is null
     * until convertToPdf sets it.
     */
    String outputName;

    /*
     * Classifies a mime type: 1 for a spreadsheet, 2 for a presentation, 0 otherwise
     */
    public static int classifyMimeType(String mode) {

        // Unsupported types return 0 without the spreadsheet and presentation checks, and so does
        // any supported type that is neither.
        if (!MimeTypeUtils.isUnsupported(mode)) {
            if (MimeTypeUtils.isSpreadsheet(mode)) {
                return 1;
            }

            if (MimeTypeUtils.isPresentation(mode)) {
                return 2;
            }
        }

        return 0;

    }

    /*
     * When converting a document to PDF, it is first saved with a temp name
     */
    private String saveTempDocument(OfficeEditorActivity act) {
        FileOutputStream fos;
        // A fixed name, so each call overwrites the previous temp document in the app's private
        // files directory.
        String tempFileName = "temp_doc_for_pdf";

        try {
            fos = act.openFileOutput(tempFileName, Context.MODE_PRIVATE);
            act.writeStream(fos);
        } catch (IOException e) {
            // Both failure paths return null instead of a file name.
            return null;
        } catch (StorageException e) {
            Log2.errorMessage("Can't save stream, sdcard might be corrupted");
            return null;
        }

        return tempFileName;

    }

    public String getOutputName() {
        return outputName;
    }

    public void showOcmDialog(int dialogType, OfficeEditorActivity act) {
        final FragmentTransaction ft = act.getFragmentManager().beginTransaction();

        OcmDialog ocmdlg = OcmDialog.newInstance(dialogType, classifyMimeType(
                act.document.getMimeType()));

        ocmdlg.prepare(act.getFragmentManager(), ft);
        ocmdlg.show(ft, "ocmdialog");
    }

    /**
     * Starts PrepareShareActivity for a result, with outputPath as the intent data; the result
     * returns to act under requestCode.
     */
    public void launchPrepareShare(Uri outputPath, int requestCode, OfficeEditorActivity act) {

        Intent intent = new Intent();
        intent.setData(outputPath);
        intent.setClass(act, PrepareShareActivity.class);
        act.startActivityForResult(intent, requestCode);
    }

    /*
     * Shows the dialog for sharing the document
     */
    public void showShareDialog(OfficeEditorActivity act) {

        final ShareDialog sd = ShareDialog.newInstance(
                classifyMimeType(act.document.getMimeType()), act);

        sd.show(act.getFragmentManager(), "dialog");
    }

    /*
     * Converts the document to a PDF and shares the result
     */
    public void convertToPdf(OfficeEditorActivity act) {

        String mimetype = "";
        try {
            // If the file is missing, the method returns before any dialog is shown or any file is
            // written.
            mimetype = MimeTypeResolver.getMimeType(
                    act.document.getUri(), "*/*", act.getContentResolver());
        } catch (FileNotFoundException e) {
            Log2.errorMessage("File not available to convert as PDF");
            return;
        }

        final FragmentTransaction ft = act.getFragmentManager().beginTransaction();

        // The dialog type comes from the document's stored mime type, while the converter gets the
        // resolved mimetype above.
        int dialogType = classifyMimeType(act.document.getMimeType());
        final ConversionDialog ocmdialog = ConversionDialog.newInstance(3,
                dialogType);
        ocmdialog.prepare(act.getFragmentManager(), ft);
        ocmdialog.show(ft, "ocmdialog");

        /*
         * Write the PDF in the local file system, named after the document
         * with a timestamp.
         */
        StringBuilder pdfName = new StringBuilder();
        Uri uri = act.document.getUri();
        ContentResolver resolver = act.getContentResolver();

        // file: URIs take their name from the last path segment; other URIs query the provider's
        // display name column.
        String displayName = FileUtils.isFileUri(uri) ? uri.getLastPathSegment()
                : ContentUriUtils.queryColumn(resolver, uri,
                        OpenableColumns.DISPLAY_NAME);

        if (displayName == null) {
            displayName = "";
        }

        pdfName.append(displayName);
        // For a display name of report.docx and a clock of 1700000000000 the output is
        // report.docx_1700000000000.pdf; an unknown name gives _1700000000000.pdf.
        pdfName.append("_").append(System.currentTimeMillis());
        pdfName.append(".pdf");
        outputName = pdfName.toString();

        PdfConversionCallback callback = new PdfConversionCallback(this, act, ocmdialog);
        
        // The converter reads this temp copy through LocalPdfSource rather than the document URI.
        tempName = saveTempDocument(act);

        PdfConverterTask converterTask = new PdfConverterTask(act, new LocalPdfSource(act, tempName), mimetype, callback);
        // Registered before execute, so a cancel from the dialog can reach the task from the
        // start.
        ocmdialog.setCancelListener(new ConversionCanceller(converterTask));
        converterTask.execute();
    }

}
