/*
 * Builds small xlsx workbooks with Apache POI, opens them in the Quicksheet editor under
 * Robolectric with native graphics, and checks that charts, a picture, a rectangle and text boxes
 * are drawn where their anchors put them. It also checks that charts can be inserted from a
 * selection, changed to another type, moved, resized and deleted, and that undo, redo and saving
 * keep up with each change. Every test first calls one of the open helpers, which set the shared
 * sheet, grid and model fields that all the other helpers read. Drawing is checked on bitmaps that
 * frame() renders from the grid view, by counting pixels of an expected colour inside anchor
 * rectangles shifted past the row and column headers. Input goes in as synthetic touch and key
 * events, each followed by idling the main looper so that posted work runs before the next check.
 */
package com.qo.android.quicksheet;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qo.android.R;
import com.qo.android.lormelio.MimeTypeResolver;

import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.chart.v;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import realpoi.org.apache.poi.ss.usermodel.Row;
import realpoi.org.apache.poi.ss.usermodel.ShapeTypes;
import realpoi.org.apache.poi.ss.usermodel.Workbook;
import realpoi.org.apache.poi.ss.util.CellRangeAddress;
import realpoi.org.apache.poi.xddf.usermodel.chart.AxisPosition;
import realpoi.org.apache.poi.xddf.usermodel.chart.BarDirection;
import realpoi.org.apache.poi.xddf.usermodel.chart.ChartTypes;
import realpoi.org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import realpoi.org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import realpoi.org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import realpoi.org.apache.poi.xssf.usermodel.XSSFChart;
import realpoi.org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import realpoi.org.apache.poi.xssf.usermodel.XSSFColor;
import realpoi.org.apache.poi.xssf.usermodel.XSSFDrawing;
import realpoi.org.apache.poi.xssf.usermodel.XSSFFont;
import realpoi.org.apache.poi.xssf.usermodel.XSSFRichTextString;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSheet;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Charts, pictures and shapes of a workbook in the sheet editor on a tablet, whose layout holds the
 * drawing editor that selects, moves and resizes charts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class ChartsAndDrawingsTest {
    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards. Because the helpers use
     * fixed names (book.xlsx, saved.xlsx, deleted.xlsx) and newFile throws if a name already
     * exists, each test may open the generated book and call saveAndReopen only once.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The open editor activity. It is set by open(File) and replaced on every reopen, so the
     * helpers always act on the document opened last.
     */
    private Quicksheet sheet;
    /**
     * Grid controller of the current sheet, reassigned together with it. It gives the grid view,
     * the headers, the scroll manager and the drawing controller that the helpers use.
     */
    private QuicksheetGridController grid;
    /**
     * Document controller of the grid. It gives column and row starts in unscrolled sheet pixels,
     * and the workbook that the assertions read.
     */
    private SheetManager model;

    /**
     * Opens the four-chart workbook without drawings. It checks that the charts come back in the
     * order plot wrote them, each as its own class, and that each one is drawn exactly over its
     * anchor. It also checks that more than 50 pixels inside each anchor show the RGB colour that
     * chart.a().get(0).a(0) gives.
     */
    @Test
    public void columnBarLineAndPieChartsAreDrawnOverTheirAnchors() throws Exception {
        open(true, false);
        List<g> charts = model.getWorkbook().a(0).e();
        // The expected classes follow plot's call order in open: column at C1, bar at G1, line at
        // C11 and pie at G11. If the charts were created or read in a different order, this check
        // would fail.
        assertEquals(Arrays.asList(org.apache.poi.ssf.chart.i.class, org.apache.poi.ssf.chart.d.class,
                org.apache.poi.ssf.chart.n.class, org.apache.poi.ssf.chart.q.class),
                Arrays.asList(charts.get(0).getClass(), charts.get(1).getClass(), charts.get(2).getClass(),
                        charts.get(3).getClass()));
        // A single frame serves all four charts, because frame() keeps drawing until the
        // background-rendered charts have landed.
        Bitmap screen = frame();
        for (g chart : charts) {
            // Built from the model's column and row starts for the four indices the chart reports.
            // That puts it in unscrolled sheet pixels, the same frame of reference drawnAt returns
            // after adding the scroll back.
            Rect anchor = new Rect(model.getColumnStart(chart.d()), model.getRowStart(chart.e()),
                    model.getColumnStart(chart.f()), model.getRowStart(chart.g()));
            assertEquals(anchor, drawnAt(chart));
            int[] rgb = chart.a().get(0).a(0);
            // The chart's class name is the failure message, so a failure names the chart.
            // Requiring more than 50 matching pixels asks for a filled area rather than a stray
            // pixel of the same colour.
            assertTrue(chart.getClass().getSimpleName(), pixels(screen, anchor, Color.rgb(rgb[0], rgb[1], rgb[2])) > 50);
        }
    }

    /**
     * Inserts a Column chart over B1:B4 and checks its series, then selects the chart and switches
     * it to the first Line chart through the picker. It then walks back two undos (the type
     * change, then the insertion) and forward two redos. Finally it saves and reopens to check
     * that the Line chart and its Tea series were written to the file.
     */
    @Test
    public void chartInsertedOverASelectionChangesTypeUndoesRedoesAndIsSaved() throws Exception {
        insertColumnChartOverColumnBFrom(0);
        List<g> charts = model.getWorkbook().a(0).e();
        assertEquals(1, charts.size());
        // The chart inserted from the first Column picture reports 1 here. After the Line pick,
        // the same check expects 36.
        assertEquals(1, charts.get(0).c());
        assertEquals(Arrays.asList(1, 0), Arrays.asList(charts.get(0).d(), charts.get(0).e()));
        assertSeries(charts.get(0));
        // Renders once so the grid has laid out and drawn the new chart before the taps reach it.
        frame();
        tap(6, 10);
        // The drawing controller must be active, or pickChart would act on cells instead of the
        // selected chart.
        tap(2, 3); // on the chart: the drawing editor selects it
        assertTrue(grid.getDrawingController().isActive());
        // Clears the shadow's invalidation flag, so the check after pickChart sees only the redraw
        // that the type change causes.
        shadowOf(grid.getGridView()).clearWasInvalidated();
        pickChart(2, 0); // Line
        // Read again from the workbook, so the check sees whatever object the list holds after the
        // change.
        assertEquals(36, model.getWorkbook().a(0).e().get(0).c());
        assertTrue(shadowOf(grid.getGridView()).wasInvalidated()); // the screen draws the changed chart
        // Changing the type must replace the chart in place, not add a second one beside it.
        assertEquals(1, model.getWorkbook().a(0).e().size());
        // The first undo takes back only the type change. The idle lets the posted undo run before
        // the check.
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        idle();
        assertEquals(1, model.getWorkbook().a(0).e().get(0).c());
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        idle();
        // The second undo takes back the insertion. The chart stays in the list but reports
        // isDeleted, so checking the list's size alone would not show the undo.
        assertTrue(model.getWorkbook().a(0).e().get(0).isDeleted());
        // Both redos are sent before a single idle, so they must queue and replay in order: first
        // the insertion, then the type change.
        sheet.onOptionsItem(R.id.menu_quicksheet_redo);
        sheet.onOptionsItem(R.id.menu_quicksheet_redo);
        idle();
        assertEquals(36, model.getWorkbook().a(0).e().get(0).c());
        // Reopening replaces sheet, grid and model, so everything read below comes from the saved
        // file rather than from memory.
        saveAndReopen();
        charts = model.getWorkbook().a(0).e();
        assertEquals(1, charts.size());
        assertEquals(36, charts.get(0).c());
        assertSeries(charts.get(0));
    }

    /**
     * Opens the workbook with charts and drawings and checks the picture, rectangle and both text
     * boxes by colour. It selects the column chart, moves it by one column and two rows with the
     * move handle, and grows it by the same amount with the drag handle. It undoes the resize,
     * deletes the pie chart with its delete handle and checks the file saved at that point.
     * Finally it undoes the delete, saves and reopens, and checks that the move stayed and the pie
     * chart is back.
     */
    @Test
    public void pictureShapesAndTextAreDrawnAndChartsMoveResizeAndAreDeletedWithTheirHandles() throws Exception {
        open(true, true);
        Bitmap screen = frame();
        Rect picture = new Rect(model.getColumnStart(0), model.getRowStart(6), model.getColumnStart(2), model.getRowStart(10));
        // More than half of A7:C11 must be exactly Color.RED. This shows the 20×20 picture was
        // stretched over its whole anchor and not drawn at its own size.
        assertTrue(pixels(screen, picture, Color.RED) > picture.width() * picture.height() / 2);
        Rect shape = new Rect(model.getColumnStart(0), model.getRowStart(12), model.getColumnStart(2), model.getRowStart(16));
        // a white rectangle in a black frame
        assertEquals(Color.WHITE, screen.getPixel(grid.rowHeader.getHeaderWidth() + shape.centerX(),
                grid.columnHeader.getHeaderHeight() + shape.centerY()));
        // At the shape's left edge, halfway down, a red channel below 128 means a dark outline
        // pixel rather than the white fill.
        assertTrue(Color.red(screen.getPixel(grid.rowHeader.getHeaderWidth() + shape.left,
                grid.columnHeader.getHeaderHeight() + shape.centerY())) < 128);
        // the text boxes' text: black without a colour of its own, else in its colour
        Rect plain = new Rect(model.getColumnStart(0), model.getRowStart(22), model.getColumnStart(2), model.getRowStart(26));
        // More than 10 pure black pixels show the plain box's glyphs were drawn in black. A low
        // threshold suits thin text.
        assertTrue(pixels(screen, plain, Color.BLACK) > 10);
        Rect red = new Rect(model.getColumnStart(4), model.getRowStart(22), model.getColumnStart(7), model.getRowStart(26));
        // 0xFFC00000 is the opaque form of the font colour set in open. Counting more than 50 such
        // pixels shows the run was drawn in its own colour, not in black.
        assertTrue(pixels(screen, red, 0xFFC00000) > 50);
        // Index 0 is the column chart on C1:G11, which the tap on D4 below selects.
        g chart = model.getWorkbook().a(0).e().get(0);
        Rect before = drawnAt(chart);
        // D4 lies inside the column chart, so the drawing editor selects it and draws the handles
        // that drag then looks for.
        tap(3, 3);
        // One column's width and two rows' height in pixels, taken from the model's starts so they
        // hold whatever the column widths are. The same offsets serve both the move and the
        // resize.
        int column = model.getColumnStart(3) - model.getColumnStart(2);
        int rows = model.getRowStart(2) - model.getRowStart(0);
        // The move handle shifts the whole chart by both offsets. The frame that follows lets
        // drawnAt read the redrawn position.
        drag(R.drawable.sm_control_move, column, rows);
        frame();
        Rect moved = new Rect(before);
        moved.offset(column, rows);
        assertEquals(moved, drawnAt(chart));
        // The drag handle keeps the top-left corner and pushes the bottom-right corner out by the
        // same offsets, growing the chart.
        drag(R.drawable.sm_control_drag, column, rows);
        frame();
        assertEquals(new Rect(moved.left, moved.top, moved.right + column, moved.bottom + rows), drawnAt(chart));
        // Undo takes back only the resize, so the chart returns to the moved rectangle, not to
        // where it started.
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        idle();
        frame();
        assertEquals(moved, drawnAt(chart));
        // the pie chart (G11:K21) goes with its delete handle: saved without it, and with it again once undone
        tap(8, 15);
        // drag looks for the handle on the editor's drawing, so the pie chart must be selected
        // before the delete handle can be pressed.
        assertTrue(grid.getDrawingController().isActive());
        // A drag of zero length is just a press and release on the delete handle.
        drag(R.drawable.sm_control_delete, 0, 0);
        // Saved straight from the editor without reopening, so the in-memory document stays as it
        // is for the undo that follows.
        File deleted = folder.newFile("deleted.xlsx");
        try (OutputStream out = new FileOutputStream(deleted)) {
            sheet.saveDocument(out);
        }
        try (XSSFWorkbook saved = new XSSFWorkbook(deleted)) {
            XSSFDrawing drawing = saved.getSheetAt(0).getDrawingPatriarch();
            // Three of the four charts are left.
            assertEquals(3, drawing.getCharts().size());
            assertEquals(7, drawing.getShapes().size()); // the three charts' frames, the picture, rectangle and text boxes
        }
        // Undo brings the pie chart back before the final save.
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        idle();
        saveAndReopen();
        frame();
        // The column chart keeps its moved rectangle through save and reopen, while the undone
        // resize stays undone.
        assertEquals(moved, drawnAt(model.getWorkbook().a(0).e().get(0)));
        // The restored pie chart is back at index 3, in the place it was created.
        assertEquals(org.apache.poi.ssf.chart.q.class, model.getWorkbook().a(0).e().get(3).getClass());
        assertEquals(1, model.getWorkbook().a(0).c().size());
        assertEquals(3, model.getWorkbook().a(0).d().size());
    }

    /**
     * Selecting from B2 down leaves B1's "Tea" outside the range. The series therefore gets the
     * default name Series1, still refers to B2:B4 with values 3, 5, 8, and is drawn in its colour.
     */
    @Test
    public void seriesOverCellsWithoutAHeaderIsSeriesNAndIsDrawn() throws Exception {
        // Row 1 starts the selection at B2, so the header row is left out of the chart.
        insertColumnChartOverColumnBFrom(1);
        g chart = model.getWorkbook().a(0).e().get(0);
        v series = chart.a().get(0);
        assertEquals("Series1", series.getName());
        assertEquals("'Sales'!$B$2:$B$4", series.getValuesRef());
        assertEquals(Arrays.asList(3.0, 5.0, 8.0), new ArrayList<>(series.a().values()));
        int[] rgb = series.a(0);
        assertTrue(pixels(frame(), drawnAt(chart), Color.rgb(rgb[0], rgb[1], rgb[2])) > 50);
    }

    /**
     * On a phone-sized screen the Insert submenu shows the row commands but no visible Chart item.
     * Only visible items are collected, because a hidden Chart item may still be present in the
     * menu.
     */
    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void phonesOfferNoChartAsTheyHaveNoDrawingEditor() throws Exception {
        open(false, false);
        // Enter opens the action mode whose menu holds Insert. It must be up before
        // getActionMode() is read.
        key(KeyEvent.KEYCODE_ENTER, 0);
        Menu top = sheet.menuManager.getActionMode().getMenu();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < top.size(); i++) {
            if (top.getItem(i).getTitle().toString().equals("Insert")) {
                Menu insert = top.getItem(i).getSubMenu();
                for (int j = 0; j < insert.size(); j++) {
                    if (insert.getItem(j).isVisible()) {
                        shown.add(insert.getItem(j).getTitle().toString());
                    }
                }
            }
        }
        // The collected titles are the failure message. "Insert row above" must be among them,
        // which proves the Insert submenu was found at all.
        assertTrue(shown.toString(), shown.contains("Insert row above") && !shown.contains("Chart"));
    }

    /**
     * Undoing the insert and then saving must leave no chart in the file; the reopened list must
     * be empty, not even holding a deleted chart.
     */
    @Test
    public void chartWhoseInsertIsUndoneIsNotSaved() throws Exception {
        insertColumnChartOverColumnBFrom(0);
        sheet.onOptionsItem(R.id.menu_quicksheet_undo);
        idle();
        saveAndReopen();
        assertEquals(0, model.getWorkbook().a(0).e().size());
    }

    /** Opens the data, selects B(row + 1):B4 by a tap and shift+down, and inserts the first Column chart. */
    private void insertColumnChartOverColumnBFrom(int row) throws Exception {
        open(false, false);
        tap(1, row);
        // This presses shift+down (3 − row) times, so the selection always ends at B4. For
        // example, row 0 gives three presses for B1:B4, and row 1 gives two presses for B2:B4.
        for (int i = row; i < 3; i++) {
            key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_ON);
        }
        // No action mode is up yet, so pickChart first presses Enter to open the menu.
        pickChart(0, 0);
    }

    /**
     * Checks the chart's first series against the Tea column as open writes it: the name comes
     * from header B1, the reference is B2:B4, and the values are 3, 5, 8 in order.
     */
    private static void assertSeries(g chart) {
        v series = chart.a().get(0);
        assertEquals("Tea", series.getName());
        assertEquals("'Sales'!$B$2:$B$4", series.getValuesRef());
        assertEquals(Arrays.asList(3.0, 5.0, 8.0), new ArrayList<>(series.a().values()));
    }

    /** Where the sheet's drawer last drew the chart, in sheet pixels (the grid's past its headers, unscrolled). */
    private Rect drawnAt(g chart) {
        // The bounds are looked up under the chart's hashCode. They are copied into a new Rect, so
        // the offset below cannot alter whatever object getBounds returns.
        Rect drawn = new Rect(grid.getGridView().getRowHeaderView().getChartPictures().getBounds(chart.hashCode()));
        // Adding the scroll turns on-screen bounds into unscrolled sheet pixels. These compare
        // directly with the model's column and row starts whatever the grid's scroll.
        drawn.offset(grid.getScrollManager().getScrollX(), grid.getScrollManager().getScrollY());
        return drawn;
    }

    /** Pixels of this colour in the rectangle of the grid past its headers, as far as the screen shows it. */
    private int pixels(Bitmap screen, Rect rect, int color) {
        int count = 0;
        int headerWidth = grid.rowHeader.getHeaderWidth();
        int headerHeight = grid.columnHeader.getHeaderHeight();
        // Both loops stop at the bitmap's edge minus the headers. An anchor that runs past the
        // screen therefore counts only its visible part, and getPixel is never asked for a point
        // outside the bitmap.
        for (int y = rect.top; y < Math.min(rect.bottom, screen.getHeight() - headerHeight); y++) {
            for (int x = rect.left; x < Math.min(rect.right, screen.getWidth() - headerWidth); x++) {
                // An exact match with alpha included, so blended edge pixels are not counted.
                count += screen.getPixel(headerWidth + x, headerHeight + y) == color ? 1 : 0;
            }
        }
        return count;
    }

    /** Draws the grid until the pictures and charts its background threads make are in, as the screen shows it. */
    private Bitmap frame() throws InterruptedException {
        View view = grid.getGridView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Thirty rounds of drawing, sleeping 30 ms and idling the looper give about a second of
        // wall time. In that time background threads can finish pictures and charts and post them
        // back, and each draw can start or pick up such work.
        for (int i = 0; i < 30; i++) {
            view.draw(new Canvas(bitmap));
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final draw after the last idle, so the returned bitmap includes the results posted
        // last.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void idle() throws InterruptedException {
        // Eight rounds of idling and a 20 ms sleep. They let work that posts further work, or work
        // arriving from other threads, run before the caller's next check.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A finger down and, 50 ms later, up on the cell, past the row and column headers. */
    private void tap(int column, int row) throws InterruptedException {
        // Five pixels into the cell keeps the touch off the cell's border. The header sizes are
        // added because events go to the whole grid view. No scroll is subtracted, so taps land
        // right only while the grid is unscrolled.
        float x = grid.rowHeader.getHeaderWidth() + model.getColumnStart(column) + 5;
        float y = grid.columnHeader.getHeaderHeight() + model.getRowStart(row) + 5;
        long t = SystemClock.uptimeMillis();
        grid.getGridView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The same down time, with an event time 50 ms later at the same point, reads as one short
        // tap.
        grid.getGridView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Sends down and then up with the same meta state. For example, META_SHIFT_ON with an arrow
     * key extends the selection.
     */
    private void key(int code, int meta) throws InterruptedException {
        grid.getGridView().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
        grid.getGridView().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, meta));
        idle();
    }

    /** Insert > Chart (the menu opens on Enter); in the picker this category, then this chart of it; OK. */
    private void pickChart(int category, int chart) throws InterruptedException {
        // Enter opens the action mode only when none is up; an action mode that is already open is
        // reused.
        if (sheet.menuManager.getActionMode() == null) {
            key(KeyEvent.KEYCODE_ENTER, 0);
        }
        Menu top = sheet.menuManager.getActionMode().getMenu();
        for (int i = 0; i < top.size(); i++) {
            if (top.getItem(i).getTitle().toString().equals("Insert")) {
                Menu insert = top.getItem(i).getSubMenu();
                // Runs the Insert submenu's last item, which is taken to be Chart, as if it were
                // tapped.
                insert.performIdentifierAction(insert.getItem(insert.size() - 1).getItemId(), 0);
            }
        }
        idle();
        // The chart picker is the latest dialog, shown by the menu action once the looper has
        // idled.
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first ListView in the dialog holds the categories. Clicking its child at that index
        // selects the category and fills the chart pictures.
        ListView categories = find(picker.getWindow().getDecorView(), ListView.class).get(0);
        categories.performItemClick(categories.getChildAt(category), category, category);
        idle();
        List<View> items = new ArrayList<>();
        // Chart pictures are ImageViews that are also Checkable. Other ImageViews in the dialog
        // are skipped, so the chart index counts only the pictures.
        for (View item : find(picker.getWindow().getDecorView(), android.widget.ImageView.class)) {
            if (item instanceof android.widget.Checkable) {
                items.add(item);
            }
        }
        items.get(chart).performClick();
        // button1 is the dialog's positive button, OK, which inserts or changes the chart.
        picker.findViewById(android.R.id.button1).performClick();
        idle();
    }

    /**
     * Depth-first, visiting each view before its children and children in index order, so index 0
     * is the outermost first match.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Drags the drawing editor's handle drawn with this picture by dx, dy, in two steps. */
    private void drag(int handle, int dx, int dy) throws InterruptedException {
        View editor = sheet.findViewById(R.id.drawingEditor);
        Bitmap art = BitmapFactory.decodeResource(sheet.getResources(), handle);
        // The handle is identified by the colour at the centre of its picture.
        int color = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        Bitmap shown = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
        editor.draw(new Canvas(shown));
        long sumX = 0;
        long sumY = 0;
        long count = 0;
        // Averages the positions of every pixel of that colour on the editor's own drawing, giving
        // the handle's centre in editor coordinates. Any other pixels of the same colour on the
        // editor would pull the average toward themselves.
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                if (shown.getPixel(x, y) == color) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        // The long division truncates to whole pixels. If no pixel matched, count is zero and this
        // throws ArithmeticException.
        float x = sumX / count;
        float y = sumY / count;
        long t = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves, halfway and then all the way, make the editor see a real drag with an
        // intermediate point. dx / 2 is integer division, so a dx of 15 moves 7 first and then 15.
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /** Saves through the editor's save, then opens the saved file. */
    private void saveAndReopen() throws Exception {
        // newFile throws if saved.xlsx already exists, so a test can save and reopen only once.
        File saved = folder.newFile("saved.xlsx");
        try (OutputStream out = new FileOutputStream(saved)) {
            sheet.saveDocument(out);
        }
        open(saved);
    }

    /** A chart of this type over Sales!B2:B4 (tea by month), four columns by ten rows from this cell. */
    private static void plot(XSSFSheet sheet, ChartTypes type, BarDirection direction, int col1, int row1) {
        // The anchor spans four columns and ten rows from (col1, row1), with zero offsets inside
        // the cells; for example col1 2 and row1 0 gives C1 to G11. Each call goes through
        // createDrawingPatriarch, which in POI returns the sheet's existing drawing, so all charts
        // share one drawing.
        XSSFChart chart = sheet.createDrawingPatriarch().createChart(
                new XSSFClientAnchor(0, 0, 0, 0, col1, row1, col1 + 4, row1 + 10));
        // A pie chart has no axes, so it gets null for both. Other types get a bottom category
        // axis and a left value axis.
        XDDFChartData data = type == ChartTypes.PIE ? chart.createData(type, null, null)
                : chart.createData(type, chart.createCategoryAxis(AxisPosition.BOTTOM),
                        chart.createValueAxis(AxisPosition.LEFT));
        // Categories come from A2:A4 and values from B2:B4. The title "Tea" is set with no cell
        // reference.
        data.addSeries(XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(1, 3, 0, 0)),
                XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(1, 3, 1, 1)))
                .setTitle("Tea", null);
        // Only bar data has a direction. Callers pass null for line and pie, because a direction
        // with a non-bar type would fail the cast.
        if (direction != null) {
            ((XDDFBarChartData) data).setBarDirection(direction);
        }
        chart.getOrAddLegend();
        chart.plot(data);
    }

    /**
     * Opens Sales!A1:B4 (Month/Tea, Jan..Mar 3, 5, 8); with charts a column (C1:G11), bar (G1:K11), line
     * (C11:G21) and pie (G11:K21) chart; with drawings a red picture on A7:C11, a rectangle on A13:C17, a text box
     * on A23:C27 whose text has no colour of its own and one on E23:H27 whose text is #C00000 (POI writes a run's
     * colour from its font's ARGB, FFC00000).
     */
    private void open(boolean charts, boolean drawings) throws Exception {
        File file = folder.newFile("book.xlsx");
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            XSSFSheet sales = wb.createSheet("Sales");
            // A header row of two strings, then three rows of a month and a number. The instanceof
            // check writes "Tea" as text and the other values as numbers.
            Object[][] rows = {{"Month", "Tea"}, {"Jan", 3.0}, {"Feb", 5.0}, {"Mar", 8.0}};
            for (int r = 0; r < rows.length; r++) {
                Row row = sales.createRow(r);
                row.createCell(0).setCellValue((String) rows[r][0]);
                if (rows[r][1] instanceof String) {
                    row.createCell(1).setCellValue((String) rows[r][1]);
                } else {
                    row.createCell(1).setCellValue((Double) rows[r][1]);
                }
            }
            // Created in this order: column, bar, line, pie. The tests' list indices (0 is the
            // column chart, 3 the pie) rely on it.
            if (charts) {
                plot(sales, ChartTypes.BAR, BarDirection.COL, 2, 0);
                plot(sales, ChartTypes.BAR, BarDirection.BAR, 6, 0);
                plot(sales, ChartTypes.LINE, null, 2, 10);
                plot(sales, ChartTypes.PIE, null, 6, 10);
            }
            if (drawings) {
                // With charts on, this returns the drawing the charts already use. That is why the
                // saved file counts the chart frames together with the other shapes.
                XSSFDrawing drawing = sales.createDrawingPatriarch();
                // A 20×20 pure red PNG that is stretched over A7:C11 when drawn.
                Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
                red.eraseColor(Color.RED);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                red.compress(Bitmap.CompressFormat.PNG, 100, png);
                drawing.createPicture(new XSSFClientAnchor(0, 0, 0, 0, 0, 6, 2, 10),
                        wb.addPicture(png.toByteArray(), Workbook.PICTURE_TYPE_PNG));
                drawing.createSimpleShape(new XSSFClientAnchor(0, 0, 0, 0, 0, 12, 2, 16)).setShapeType(ShapeTypes.RECT);
                drawing.createTextbox(new XSSFClientAnchor(0, 0, 0, 0, 0, 22, 2, 26)).setText("Plain text");
                XSSFFont font = wb.createFont();
                // A three-byte RGB value with no alpha. POI writes it as ARGB FFC00000, the exact
                // colour the test counts.
                font.setColor(new XSSFColor(new byte[] {(byte) 0xC0, 0, 0}));
                // Large text, so enough pixels carry the colour to pass the count.
                font.setFontHeightInPoints((short) 20);
                XSSFRichTextString text = new XSSFRichTextString("Red text");
                text.applyFont(font);
                drawing.createTextbox(new XSSFClientAnchor(0, 0, 0, 0, 4, 22, 7, 26)).setText(text);
            }
            // try-with-resources closes the workbook and the stream before open(file) reads the
            // file.
            wb.write(out);
        }
        open(file);
    }

    private void open(File file) throws Exception {
        // Opens through a VIEW intent with the MIME type resolved from the file URI, as the
        // launcher would. Unlike QuicksheetEditJobsTest, no canWrite extra is put.
        Uri uri = Uri.fromFile(file);
        sheet = QuicksheetOpenTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri,
                MimeTypeResolver.getMimeType(uri, RuntimeEnvironment.getApplication().getContentResolver())));
        // The fields are rebound to the new editor, so earlier chart references stay tied to the
        // previous document.
        grid = sheet.getGridController();
        model = grid.getDocumentController();
    }
}
