/*
 * Robolectric tests that drive share, export, print, document info and storage eject from the
 * editor's menus, as a user would, against a workbook built with POI in a temporary folder. Each
 * test opens the workbook with open(), walks the menu with pick() or through the share screen with
 * share(), and then checks the intents, dialogs, toasts or files that come out. ShadowPdfDocument
 * stands in for the platform PDF writer: it counts the cell pictures drawn on each page and writes
 * blank PDFBox pages of the same sizes. Its static lists therefore describe the last PDF built,
 * and tests read them only after the export or spool has finished.
 */
package com.qo.android.quicksheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.docs.quickoffice.SaveAsDialogFragment;
import com.google.android.apps.docs.quickoffice.ShareActivity;
import com.google.android.apps.docs.quickoffice.actions.PrintActionTest;
import com.google.android.apps.docs.quickoffice.ocm.OCMShareActivity;
import com.google.android.apps.docs.quickoffice.ocm.PrepareShareActivity;
import com.qo.android.R;
import com.qo.android.am.pdflib.app.PageCounter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.ss.usermodel.Workbook;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share and export of an open workbook, picked from the editor's menu as a user picks them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {QuicksheetShareTest.ShadowPdfDocument.class, PrintActionTest.ShadowPrintManager.class})
public class QuicksheetShareTest {
    // MIME type of an .xlsx. It is used both to open the book and to check the type carried by the
    // send and conversion intents.
    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    // A new folder for each test. It holds the workbook, the spooled PDF and the folder whose
    // eject is broadcast.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The workbook open() wrote. */
    private File book;

    /**
     * Robolectric's native graphics have no PDF back end (a new PdfDocument stays closed in every
     * graphics mode): pages are drawn on plain canvases and written by PDFBox, each of its page's size.
     */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        /**
         * Page infos of the last document passed to writeTo, copied so later pages don't change
         * it. The constructor does not clear it, so it keeps the previous document's pages until
         * the next write.
         */
        static List<PdfDocument.PageInfo> written;
        /** The cell pictures drawn on each page. */
        static List<Integer> drawn = new ArrayList<>();
        /**
         * Infos of the pages already finished, in order. Both writeTo and getPages read this list.
         */
        private final List<PdfDocument.PageInfo> pages = new ArrayList<>();

        /**
         * Each new PdfDocument resets the per-page counts, so drawn always describes the document
         * being built most recently.
         */
        @Implementation
        protected void __constructor__() {
            drawn.clear();
        }

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            // The new page's index is the number of pages finished so far. The counts only line up
            // when each startPage is followed by finishPage before the next page starts.
            final int page = pages.size();
            drawn.add(0);
            // The canvas counts drawPicture calls and nothing else, so only cell pictures show in
            // drawn. All other drawing on it has no effect.
            Canvas canvas = new Canvas() {
                @Override
                public void drawPicture(Picture picture) {
                    drawn.set(page, drawn.get(page) + 1);
                }
            };
            // Builds a real PdfDocument.Page around the counting canvas through its non-public
            // constructor, which takes the canvas and the page info.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
            pages.add(page.getInfo());
        }

        @Implementation
        protected List<PdfDocument.PageInfo> getPages() {
            return pages;
        }

        /**
         * Writes one empty PDFBox page per finished page, with that page's width and height in
         * points. PageCounter can then count the pages, and written keeps the sizes for the
         * assertions.
         */
        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            try (PDDocument doc = new PDDocument()) {
                for (PdfDocument.PageInfo info : pages) {
                    doc.addPage(new PDPage(new PDRectangle(info.getPageWidth(), info.getPageHeight())));
                }
                doc.save(out);
            }
            written = new ArrayList<>(pages);
        }

        /**
         * Nothing is held open, so there is nothing to release.
         */
        @Implementation
        protected void close() {
        }
    }

    @Test
    public void exportAsPdfGivesOnePagePerPrintedPage() throws Exception {
        // On letter inside half-inch margins (540 x 720 pt) at 0.75 pt a pixel of 100%: 12 columns
        // the editor draws 140.4 px wide and 40 rows it draws 30.4 px high give columns 1-5, 6-10,
        // 11-12 across and rows 1-31, 32-40 down
        Quicksheet sheet = open(12, 40);
        // Share, then "Send a copy", which shows a list of formats.
        share(sheet, R.id.send_copy_btn);
        // "Send a copy" offers the document's own format and PDF
        AlertDialog formats = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is PDF, the second of the two formats offered.
        shadowOf(formats).clickOnItem(1);
        Intent prepare = waitForStart(sheet, PrepareShareActivity.class);
        Uri pdf = prepare.getData();
        // Twelve columns of 105.3 pt (140.4 px × 0.75): 5 × 105.3 = 526.5 fits in 540 and 6 ×
        // 105.3 = 631.8 does not, so pages break after 5 columns. Forty rows of 22.8 pt: 31 × 22.8
        // = 706.8 fits in 720 and 32 rows do not. That gives 3 pages across × 2 down = 6.
        assertEquals(6, PageCounter.getPageCount(pdf.getPath(), null));
        // 612 pt is letter width, 8.5 in × 72.
        assertEquals(612, ShadowPdfDocument.written.get(0).getPageWidth());
        // each page's cells drawn by the sheet's painter, down first, then across
        assertEquals(Arrays.asList(5 * 31, 5 * 9, 5 * 31, 5 * 9, 2 * 31, 2 * 9), ShadowPdfDocument.drawn);
    }

    @Test
    public void printWritesThePagesOfTheChosenPaper() throws Exception {
        // An .xls this time, so the print job name should be that file's name.
        Quicksheet sheet = open("book.xls", 12, 40);
        // Cleared so the loop below can tell when the print manager shadow has received this
        // test's adapter.
        PrintActionTest.ShadowPrintManager.adapter = null;
        pick(sheet, R.string.qo_menu_print);
        // Up to 400 × 25 ms = 10 s for the editor to hand an adapter to the print manager.
        for (int i = 0; i < 400 && PrintActionTest.ShadowPrintManager.adapter == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("book.xls", PrintActionTest.ShadowPrintManager.jobName);
        // A4 (595 x 842 pt, 523 x 770 inside the margins): columns 1-4, 5-8, 9-12, rows 1-33, 34-40
        File out = folder.newFile("spooled.pdf");
        // A4 layout. 4 × 105.3 = 421.2 fits in 523 but 5 columns (526.5) do not, so there are
        // three bands of 4 columns. 33 × 22.8 = 752.4 fits in 770 but 34 rows (775.2) do not, so
        // rows split 33 + 7. The total is 3 × 2 = 6 pages.
        assertEquals("[PageRange[<all pages>]]", spool(PrintActionTest.ShadowPrintManager.adapter, out));
        assertEquals(6, PageCounter.getPageCount(out.getPath(), null));
        // Index 5 is the sixth and last page. 595 pt is A4 width.
        assertEquals(595, ShadowPdfDocument.written.get(5).getPageWidth());
        assertEquals(Arrays.asList(4 * 33, 4 * 7, 4 * 33, 4 * 7, 4 * 33, 4 * 7), ShadowPdfDocument.drawn);
    }

    /**
     * Lays the adapter out for A4 and writes it to out as the print spooler does; the pages it
     * reports written, at most 20 s later.
     */
    private static String spool(PrintDocumentAdapter adapter, File out) throws Exception {
        // The write callback may run on a later pass of the looper, so its result is passed out
        // through a one-element array.
        final String[] result = new String[1];
        // No old attributes are given, and the layout callback overrides nothing, so its result is
        // ignored. Only the A4 media size matters for the write that follows.
        adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build(),
                new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                }, null);
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(out,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY)) {
            // Asks for all pages. The adapter reports either the ranges it wrote or an error
            // message, and either one ends the wait.
            adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, fd, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            result[0] = Arrays.toString(pages);
                        }

                        @Override
                        public void onWriteFailed(CharSequence error) {
                            result[0] = String.valueOf(error);
                        }
                    });
            // Up to 800 × 25 ms = 20 s. The wait stays inside the try so the descriptor is still
            // open while the adapter writes. If it times out, the method returns null.
            for (int i = 0; i < 800 && result[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        }
        return result[0];
    }

    @Test
    public void sendACopyListsTheAppsThatTakeTheWorkbookAndSendsIt() throws Exception {
        // The chosen format below is the workbook's own, so the file sent is the book itself.
        Quicksheet sheet = open(1, 1);
        // a mail app takes spreadsheets, a photo editor only pictures
        addSendTarget("org.example.mail", "org.example.mail.Compose", XLSX);
        addSendTarget("org.example.photos", "org.example.photos.Edit", "image/png");
        share(sheet, R.id.send_copy_btn);
        // Item 0 is the document's own format.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent prepare = waitForStart(sheet, PrepareShareActivity.class);
        // Built from the prepare intent, this activity shows the list of apps that take the file
        // in an alert dialog.
        PrepareShareActivity chooser = Robolectric.buildActivity(PrepareShareActivity.class, prepare).setup().get();
        ListView apps = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Exactly one app matches the workbook's type.
        assertEquals(1, apps.getAdapter().getCount());
        apps.performItemClick(null, 0, 0);
        // Picking the app starts a further share activity. That activity in turn starts the SEND
        // to the chosen component.
        Intent share = shadowOf(chooser).getNextStartedActivity();
        ShareActivity sender = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        Intent send = shadowOf(sender).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(new ComponentName("org.example.mail", "org.example.mail.Compose"), send.getComponent());
        assertEquals(Uri.fromFile(book), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(XLSX, send.getType());
    }

    @Test
    public void sendACopyWithUnsavedChangesAsksToSaveFirst() throws Exception {
        // opened by a VIEW without canWrite: edits are saved as a copy
        Quicksheet sheet = open(1, 1);
        // An unsaved edit, so the share asks first.
        QuicksheetEditTest.typeInCell(sheet, 0, 0, "changed");
        share(sheet, R.id.send_copy_btn);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(sheet.getString(R.string.please_save_document_before_sending), shadowOf(ask).getMessage());
        // Declining the save cancels the send and shows a toast.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sheet.getString(R.string.file_was_not_sent), ShadowToast.getTextOfLatestToast());
        share(sheet, R.id.send_copy_btn);
        // Sharing again and accepting the save this time.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Save opens the save-as dialog; the send waits in the status for the saved message
        assertEquals(SaveAsDialogFragment.class, sheet.getFragmentManager().getFragments().get(0).getClass());
        assertEquals(14, sheet.getStatusHolder().getMode());
    }

    @Test
    public void editWithOthersAsksAndStartsTheConversion() throws Exception {
        Quicksheet sheet = open(1, 1);
        share(sheet, R.id.edit_with_others);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The conversion is started for a result, and carries the file, its MIME type and a
        // docType.
        Intent convert = shadowOf(sheet).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.apps.docs.editors.lormelio.DocumentConversionUploadActivity",
                convert.getComponent().getClassName());
        assertEquals(Uri.fromFile(book), convert.getParcelableExtra("fileUri"));
        assertEquals(XLSX, convert.getStringExtra("sourceMimeType"));
        assertEquals(1, convert.getIntExtra("docType", -1));
    }

    @Test
    public void documentInfoShowsNameSizeLocationAndDate() throws Exception {
        Quicksheet sheet = open(1, 1);
        pick(sheet, R.string.document_info);
        // Every field is compared with what the platform formatters produce for the file itself,
        // so the checks follow the book's real size and modification time.
        assertEquals("book.xlsx", text(sheet, R.id.document_info_name));
        assertEquals(Formatter.formatFileSize(sheet, book.length()), text(sheet, R.id.document_info_size));
        assertEquals(book.getParent(), text(sheet, R.id.document_info_location));
        assertEquals(DateFormat.getMediumDateFormat(sheet).format(new Date(book.lastModified())),
                text(sheet, R.id.document_info_modified));
    }

    @Test
    public void ejectingTheStorageOfTheFileClosesTheEditor() throws Exception {
        Quicksheet sheet = open(1, 1);
        // Ejecting a folder that does not contain the book leaves the editor open.
        sheet.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(folder.newFolder("other"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isFinishing());
        // Ejecting the temporary root, which holds the book, finishes the editor.
        sheet.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(folder.getRoot())));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.isFinishing());
        assertEquals(4, sheet.getIntent().getIntExtra("FinishActivityResult", 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An app whose activity takes SEND of the type. */
    private static void addSendTarget(String packageName, String className, String type) throws Exception {
        ComponentName component = new ComponentName(packageName, className);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        packages.addIntentFilterForActivity(component, filter);
    }

    /** Share in the menu, then the button of the share screen, whose choice comes back to the editor. */
    static void share(Quicksheet sheet, int button) throws Exception {
        // Share is started for a result, so the next started-for-result intent is the share
        // screen's.
        pick(sheet, R.string.share);
        Intent share = shadowOf(sheet).getNextStartedActivityForResult().intent;
        // The share screen is built from that same intent, so the result handed back below matches
        // the request the editor made.
        OCMShareActivity screen = Robolectric.buildActivity(OCMShareActivity.class, share).setup().get();
        screen.findViewById(button).performClick();
        // Returns the screen's result code and data to the editor as the answer to its request, as
        // the platform would.
        shadowOf(sheet).receiveResult(share, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the menu item of the title from the editor's options menu or its submenus. */
    static void pick(Quicksheet sheet, int title) {
        // A PopupMenu supplies an empty platform menu, which the editor's own onCreateOptionsMenu
        // fills.
        Menu menu = new android.widget.PopupMenu(sheet, sheet.getGridView()).getMenu();
        sheet.onCreateOptionsMenu(menu);
        MenuItem item = find(menu, sheet.getString(title));
        // The message is the item title, so a failure names the item that was missing or disabled.
        assertTrue(sheet.getString(title), item != null && item.isEnabled());
        ((com.android.internal.view.menu.MenuItemImpl) item).invoke();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MenuItem find(Menu menu, String title) {
        // Depth first: each item is matched before its submenu is searched, and the first match
        // wins. Returns null when nothing matches.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                return item;
            }
            MenuItem inner = item.hasSubMenu() ? find(item.getSubMenu(), title) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Idles the main looper until the editor starts the activity, at most 10 s. */
    static Intent waitForStart(Activity activity, Class<?> started) throws InterruptedException {
        // 400 passes of 25 ms, so about 10 s. Only the head of the started-activity queue is
        // checked, so a different activity started earlier is never skipped.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(started.getName())) {
                // The matching start is removed from the queue, so a later wait or check sees the
                // next one.
                return shadowOf(activity).getNextStartedActivity();
            }
            Thread.sleep(25);
        }
        throw new AssertionError("not started: " + started.getName());
    }

    private Quicksheet open(int columns, int rows) throws Exception {
        return open("book.xlsx", columns, rows);
    }

    /**
     * A sheet "Prices" with a text in every cell of the columns (140 px at 100%) by rows (30 pt),
     * in the file of the name, .xls or .xlsx.
     */
    private Quicksheet open(String name, int columns, int rows) throws Exception {
        // The file is also kept in book for the assertions on URIs, names, sizes and dates.
        File file = book = folder.newFile(name);
        boolean xls = name.endsWith(".xls");
        // An .xls name picks the HSSF format; any other name picks XSSF.
        try (Workbook wb = xls ? new HSSFWorkbook() : new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet prices = wb.createSheet("Prices");
            for (int r = 0; r < rows; r++) {
                prices.createRow(r).setHeightInPoints(30);
                for (int c = 0; c < columns; c++) {
                    // Rows and columns are zero-based in the text, so the first cell reads "R0C0".
                    prices.getRow(r).createCell(c).setCellValue("R" + r + "C" + c);
                    // POI widths are in 1/256 of a character, so 20 × 256 is 20 characters.
                    prices.setColumnWidth(c, 20 * 256);
                }
            }
            wb.write(out);
        }
        // A VIEW intent with no canWrite extra, typed .xls or .xlsx to match the file.
        return QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                xls ? "application/vnd.ms-excel" : XLSX));
    }
}
