/*
 * Hands an existing PDF file to the Android print framework without rendering anything: the
 * framework calls onLayout one or more times, then onWrite, then onFinish once the job ends. The
 * layout calls share info and laidOut, so only the first one counts pages and reports new content,
 * and onFinish passes the cleanup to the source, which ends this adapter's use of the file.
 */
package com.google.android.apps.docs.quickoffice.printing.klp;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.qo.android.am.pdflib.app.PageCounter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints a PDF file as it is: the layout reports its pages, the write copies the file to the
 * print framework's output, and the finished job removes the file through its source. The
 * context is not needed for that.
 */
public class PdfPrintDocumentAdapter extends PrintDocumentAdapter {

    private final File file;

    /**
     * Starts as the caller's document info and is replaced at most once, by the first layout, when
     * the library finds a page count.
     */
    private PrintDocumentInfo info;

    private final PrintDocumentSource source;

    /** False until the first layout; the file's pages do not change with the paper after that. */
    private boolean laidOut;

    public PdfPrintDocumentAdapter(Context context, File file, PrintDocumentInfo info,
            PrintDocumentSource source) {
        this.file = file;
        this.info = info;
        this.source = source;
    }

    /**
     * The first layout counts the file's pages with the PDF library; a file it cannot read keeps
     * the page count it was given.
     */
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
            CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // A cancelled layout reports nothing else and leaves laidOut false, so the next layout
        // still counts pages.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        if (!laidOut) {
            int pages = PageCounter.getPageCount(file.getPath(), null);
            if (pages > 0) {
                // Only the name and content type are carried over from the given info; for
                // example, a file of 12 pages gives a new info with page count 12.
                info = new PrintDocumentInfo.Builder(info.getName())
                        .setContentType(info.getContentType())
                        .setPageCount(pages)
                        .build();
            }
        }
        // The content is reported as changed only on the first layout; later layouts, such as
        // after a paper change, report it unchanged because the same bytes are written.
        callback.onLayoutFinished(info, !laidOut);
        laidOut = true;
    }

    /** Copies the whole file; the framework picks the pages it asked for from it. */
    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
            CancellationSignal cancellationSignal, WriteResultCallback callback) {
        try (InputStream in = new FileInputStream(file);
                OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Cancellation is checked between 8 KB chunks, so a cancelled write may leave part
                // of the file in the output; the try block still closes both streams on that
                // return.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        }
        callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
    }

    @Override
    public void onFinish() {
        source.deleteFile();
    }
}
