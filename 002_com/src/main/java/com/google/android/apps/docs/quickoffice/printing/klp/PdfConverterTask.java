/*
 * doInBackground picks a route from the MIME type and the context, and each route ends in a
 * listener call on the task's worker thread. For a spreadsheet, writeSheet measures the used range
 * and cuts its row and column edges into page-sized bands with bandStarts. drawRange paints each
 * pair of bands onto one PDF page, and the PDF passes through a temporary file in the cache
 * folder. setMediaSize must come before execute to change the pages.
 */
package com.google.android.apps.docs.quickoffice.printing.klp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.print.PrintAttributes;

import com.qo.android.R;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.QuicksheetController;
import com.qo.android.quicksheet.SheetGridPainter;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.cell.CellPicture;
import com.qo.android.utils.mime.MimeTypeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns a document file into a PDF in the background and hands the PDF to the listener. A source
 * that already is a PDF is handed on as it is. A spreadsheet is the one open in the sheet editor
 * (the source is written from it): its active sheet's used range is cut into pages that fit the
 * paper inside the margins, down first and then across, and each page is drawn with the sheet's
 * own cell painter onto a page of an {@link PdfDocument}, without grid lines (as spreadsheets
 * print by default). Other types fail.
 */
public class PdfConverterTask extends AsyncTask<Void, Void, Void> {

    /** Half an inch on every side, in points. */
    private static final int MARGIN = 36;

    /** Points per pixel at 100%: a pixel is 1/96 inch, a point 1/72. */
    private static final float POINTS_PER_PIXEL = 0.75f;

    private final Context context;

    private final PrintDocumentSource source;

    private final String mimeType;

    private final PdfConversionListener listener;

    /**
     * Letter paper unless setMediaSize replaces it; GenericPrintDocumentAdapter does so with the
     * last layout's paper.
     */
    private PrintAttributes.MediaSize mediaSize = PrintAttributes.MediaSize.NA_LETTER;

    public PdfConverterTask(Context context, PrintDocumentSource source, String mimeType,
            PdfConversionListener listener) {
        this.context = context;
        this.source = source;
        this.mimeType = mimeType;
        this.listener = listener;
    }

    /** The paper the pages are cut for; letter if not set. */
    public void setMediaSize(PrintAttributes.MediaSize mediaSize) {
        this.mediaSize = mediaSize;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Only a spreadsheet opened in Quicksheet can be drawn, since the pages come from that
        // editor's controller; a spreadsheet anywhere else falls to the failure below.
        boolean sheet = MimeTypeUtils.isSpreadsheet(mimeType) && context instanceof Quicksheet;
        if (!sheet && !"application/pdf".equals(mimeType)) {
            listener.onFailure("no PDF converter for " + mimeType);
            return null;
        }
        try {
            if (!sheet) {
                // A PDF source passes through unconverted, straight from the content resolver, and
                // the listener reads it on this worker thread.
                listener.onStreamReady(context.getContentResolver().openInputStream(source.getUri()), this);
                return null;
            }
            // the source writes the workbook out: one too large to convert throws here (the pages are drawn from the editor)
            source.getUri();
            // createTempFile picks a fresh name, so two prints never share a file.
            File pdf = File.createTempFile("sheet", ".pdf", context.getCacheDir());
            try {
                writeSheet(((Quicksheet) context).getGridController().getScrollManager(), pdf);
                // The stream is closed before the finally block deletes the file.
                try (InputStream in = new FileInputStream(pdf)) {
                    listener.onStreamReady(in, this);
                }
            } finally {
                // Runs whether drawing, writing or copying failed, so no PDF stays in the cache.
                pdf.delete();
            }
        } catch (FileTooLargeToProcessException e) {
            // The too-big case gets the localised message; other errors below pass their exception
            // text.
            listener.onFailure(context.getString(R.string.print_document_too_big));
        } catch (IOException | InterruptedException e) {
            listener.onFailure(e.toString());
        }
        return null;
    }

    private void writeSheet(QuicksheetController view, File pdf) throws IOException, InterruptedException {
        SheetManager model = view.getSheetModel();
        // A mil is a thousandth of an inch and a point is 1/72 inch, so letter paper of 8500 by
        // 11000 mils gives 612 by 792 points.
        int pageWidth = mediaSize.getWidthMils() * 72 / 1000;
        int pageHeight = mediaSize.getHeightMils() * 72 / 1000;
        // Sheet pixels to points, divided by the editor's zoom: at zoom 1 a pixel becomes 0.75
        // points, at zoom 2 it becomes 0.375.
        float scale = POINTS_PER_PIXEL / view.getZoom();
        int[] used = usedRange(model);
        // used[1] is the last used column, so columns 0 to used[1] need used[1] + 2 edges, the
        // last being where that column ends; a last column of 3 gives five edges.
        int[] columnEdges = new int[used[1] + 2];
        for (int i = 0; i < columnEdges.length; i++) {
            columnEdges[i] = model.getColumnStart(i);
        }
        // Likewise for rows, with used[0] the last used row.
        int[] rowEdges = new int[used[0] + 2];
        for (int i = 0; i < rowEdges.length; i++) {
            rowEdges[i] = model.getRowStart(i);
        }
        // The room is the page width inside both margins, in sheet pixels: letter at zoom 1 gives
        // (612 - 72) / 0.75 = 720.
        List<Integer> columnStarts = bandStarts(columnEdges, (pageWidth - 2 * MARGIN) / scale);
        List<Integer> rowStarts = bandStarts(rowEdges, (pageHeight - 2 * MARGIN) / scale);
        // The end mark lets band k run from starts[k] to starts[k + 1] - 1, as the loops below
        // read it.
        columnStarts.add(used[1] + 1);
        rowStarts.add(used[0] + 1);
        PdfDocument document = new PdfDocument();
        try {
            // Columns outer and rows inner, so pages go down one column band before moving across.
            // A cancelled task stops adding pages, and the pages made so far are still written.
            for (int c = 0; c + 1 < columnStarts.size(); c++) {
                for (int r = 0; r + 1 < rowStarts.size() && !isCancelled(); r++) {
                    PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth,
                            pageHeight, document.getPages().size() + 1).create());
                    Canvas canvas = page.getCanvas();
                    // Moves the origin inside the top-left margin, then scales so sheet pixels
                    // drawn from there come out in points.
                    canvas.translate(MARGIN, MARGIN);
                    canvas.scale(scale, scale);
                    drawRange(view, canvas, rowStarts.get(r), columnStarts.get(c), rowStarts.get(r + 1) - 1,
                            columnStarts.get(c + 1) - 1);
                    document.finishPage(page);
                }
            }
            // The document is written only after every page is finished, and close in the finally
            // block frees it even when writing fails.
            try (FileOutputStream out = new FileOutputStream(pdf)) {
                document.writeTo(out);
            }
        } finally {
            document.close();
        }
    }

    /**
     * The first index of each band of rows or columns: edges[i] is where index i starts, the last
     * edge where the last index ends. A band takes indices while they fit in room; an index wider
     * than room makes a band of its own.
     */
    static List<Integer> bandStarts(int[] edges, float room) {
        List<Integer> starts = new ArrayList<>();
        starts.add(0);
        // Index 0 always opens the first band. For each later i, the band is checked as if it ran
        // from its start to the end of i; if that exceeds room, i opens a new band. The bound
        // keeps edges[i + 1] in the array. With edges 0, 100, 200, 300, 400 and room 250, the
        // starts are 0 and 2: 0 to 200 fits, 0 to 300 does not, and 200 to 400 fits.
        for (int i = 1; i + 1 < edges.length; i++) {
            if (edges[i + 1] - edges[starts.get(starts.size() - 1)] > room) {
                starts.add(i);
            }
        }
        return starts;
    }

    /** The last row and the last column holding a non-empty text on the active sheet. */
    private static int[] usedRange(SheetManager model) {
        // Both stay 0 when no cell holds text, so an empty sheet still prints one page with row 0
        // and column 0.
        int[] last = new int[2];
        for (Iterator<org.apache.poi.ssf.m> rows = model.getCurrentSheet().a(); rows.hasNext();) {
            for (Iterator<?> cells = rows.next().cellIterator(); cells.hasNext();) {
                org.apache.poi.ssf.b cell = (org.apache.poi.ssf.b) cells.next();
                // A cell whose c() is null or empty does not widen the range. b() feeds the row
                // maximum and d() the column maximum, matching how writeSheet reads used[0] and
                // used[1].
                if (cell.c() != null && !cell.c().isEmpty()) {
                    last[0] = Math.max(last[0], cell.b());
                    last[1] = Math.max(last[1], cell.d());
                }
            }
        }
        return last;
    }

    /**
     * Draws the cells of the range at the canvas's origin, once the pictures of their texts are
     * rendered (at most 10 s), holding the lock the grid view draws under.
     */
    private static void drawRange(QuicksheetController view, Canvas canvas, int firstRow, int firstColumn,
            int lastRow, int lastColumn) throws InterruptedException {
        SheetManager model = view.getSheetModel();
        int sheet = model.getActiveSheet();
        List<CellPicture> pictures = new ArrayList<>();
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                CellPicture picture = view.getCellView(new org.apache.poi.ss.util.a(row, column, sheet));
                // A cell with no picture has nothing to wait for and is left out.
                if (picture != null) {
                    pictures.add(picture);
                }
            }
        }
        // Each pass either drops the last picture, once it is no longer stale, or sleeps 10 ms.
        // The cap of 1000 passes bounds the wait, after which the range is drawn anyway. Working
        // from the end keeps each removal cheap on the ArrayList. An interrupt during the sleep
        // throws InterruptedException, which doInBackground reports through onFailure.
        for (int wait = 0; wait < 1000 && !pictures.isEmpty(); wait++) {
            if (!pictures.get(pictures.size() - 1).isStale()) {
                pictures.remove(pictures.size() - 1);
            } else {
                Thread.sleep(10);
            }
        }
        int x = model.getColumnStart(firstColumn);
        int y = model.getRowStart(firstRow);
        // The clip runs from the origin over the range's width and height, from the start of
        // firstColumn to the start of lastColumn + 1, so cells outside the range leave nothing on
        // this page.
        canvas.clipRect(0, 0, model.getColumnStart(lastColumn + 1) - x, model.getRowStart(lastRow + 1) - y);
        synchronized (QuicksheetController.sharedLock) {
            SheetGridPainter painter = view.getGestureHelper();
            painter.drawCellContents(canvas, firstRow, firstColumn, lastRow, lastColumn, sheet, x, y);
            painter.drawCellBackgrounds(canvas, new Paint(), firstRow, firstColumn, lastRow, lastColumn, sheet, x, y);
        }
    }
}
