/*
 * Connects the Android print framework to PdfConverterTask. onLayout records the chosen paper and
 * reports the page count as unknown. Each onWrite starts a new conversion task, with an
 * OutputWriter bound to that write's descriptor and callback and a ConversionCancel on its
 * cancellation signal. onFinish deletes the source's file. The only state kept between calls is
 * mediaSize, written by onLayout and read by the next onWrite.
 */
package com.google.android.apps.docs.quickoffice.printing.klp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.qo.android.utils.IoUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Prints a document of any type: each write converts the source to PDF with a
 * {@link PdfConverterTask} for the paper of the last layout and hands the PDF on to the print
 * framework's output. The page count is known only once the PDF exists, so the layout reports it
 * as unknown.
 */
public class GenericPrintDocumentAdapter extends PrintDocumentAdapter {

    private final Context context;

    /**
     * Gives the converter the document's uri and deletes its file in onFinish.
     */
    private final PrintDocumentSource source;

    /**
     * The job name the print framework shows.
     */
    private final String fileName;

    /**
     * Picks the conversion route in PdfConverterTask.
     */
    private final String mimeType;

    /** The paper of the last layout. */
    private PrintAttributes.MediaSize mediaSize;

    public GenericPrintDocumentAdapter(Context context, PrintDocumentSource source, String fileName,
            String mimeType) {
        this.context = context;
        this.source = source;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
            CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // A cancelled layout reports so and keeps the previous mediaSize.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // Kept for the next onWrite; onLayout itself draws nothing.
        mediaSize = newAttributes.getMediaSize();
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(fileName)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();
        // The layout counts as changed whenever the attributes differ from the last ones, which
        // leads the framework to ask for a new write on the new paper.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    /** Cancelling the write cancels the conversion. */
    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
            CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // The requested pages are not used: every write converts the whole document, and
        // OutputWriter reports ALL_PAGES.
        PdfConverterTask task = new PdfConverterTask(context, source, mimeType,
                new OutputWriter(destination, callback));
        // Null until a layout has finished; the task then keeps its letter default.
        if (mediaSize != null) {
            task.setMediaSize(mediaSize);
        }
        // The cancel listener is set before execute, so a cancellation at any point of the
        // conversion reaches the task.
        cancellationSignal.setOnCancelListener(new ConversionCancel(task, callback));
        task.execute();
    }

    @Override
    public void onFinish() {
        // Removes the file the source wrote, so nothing may read it after printing ends.
        source.deleteFile();
    }

    /** Copies the converted PDF to the framework's output and reports the write's end. */
    private static final class OutputWriter implements PdfConversionListener {

        /**
         * Each write gets its own OutputWriter, so a conversion answers only its own write's
         * callback.
         */
        private final ParcelFileDescriptor destination;

        private final WriteResultCallback callback;

        OutputWriter(ParcelFileDescriptor destination, WriteResultCallback callback) {
            this.destination = destination;
            this.callback = callback;
        }

        @Override
        public void onStreamReady(InputStream converted, AsyncTask<Void, Void, Void> task) {
            try {
                // Runs on the conversion's worker thread; copy is given the task so it can stop
                // once the task is cancelled.
                IoUtils.copy(converted, new FileOutputStream(destination.getFileDescriptor()), task);
            } catch (IOException e) {
                // A failed copy reports the exception text and skips the success report.
                callback.onWriteFailed(e.toString());
                return;
            }
            // After a cancel, ConversionCancel has already called onWriteCancelled, so success is
            // reported only for a task still running; each write gets one answer.
            if (!task.isCancelled()) {
                callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
            }
        }

        @Override
        public void onFailure(CharSequence reason) {
            // Passes the converter's reason on unchanged.
            callback.onWriteFailed(reason);
        }
    }

    /** Stops the conversion of a cancelled write and tells the framework so. */
    private static final class ConversionCancel implements CancellationSignal.OnCancelListener {

        private final PdfConverterTask task;

        private final WriteResultCallback callback;

        ConversionCancel(PdfConverterTask task, WriteResultCallback callback) {
            this.task = task;
            this.callback = callback;
        }

        @Override
        public void onCancel() {
            // cancel(true) may interrupt the worker thread, for example during its wait for cell
            // pictures; the cancellation is reported at once, without waiting for the task to
            // stop.
            task.cancel(true);
            callback.onWriteCancelled();
        }
    }
}
