/*
 * Builds an .xlsx in memory with one small table and four charts over it, then loads the bytes
 * through WorkbookFiles. For each chart it checks two things: which renderer class
 * ChartRendererFactory.createRenderer picks, and that renderPicture's output, drawn into a Bitmap,
 * contains the series colour. The chart list read from the loaded sheet is expected to keep the
 * order the charts were plotted in, and the expected class list depends on that order.
 */
package com.qo.android.quicksheet.chart.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.p;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quicksheet.WorkbookFiles;

import realpoi.org.apache.poi.ss.usermodel.Row;
import realpoi.org.apache.poi.ss.util.CellRangeAddress;
import realpoi.org.apache.poi.xddf.usermodel.chart.AxisPosition;
import realpoi.org.apache.poi.xddf.usermodel.chart.BarDirection;
import realpoi.org.apache.poi.xddf.usermodel.chart.ChartTypes;
import realpoi.org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import realpoi.org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import realpoi.org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import realpoi.org.apache.poi.xssf.usermodel.XSSFChart;
import realpoi.org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSheet;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** Charts of a loaded .xlsx workbook drawn by the renderers that ChartRendererFactory picks for them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartRendererFactoryTest {
    @Before
    public void initTempFiles() {
        // Runs before each test, so it always comes before the WorkbookFiles.load call.
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
    }

    /** A chart of this type over Sales!B2:B4 (tea by month), placed at these cells. */
    private static void plot(XSSFSheet sheet, ChartTypes type, BarDirection direction, int col1, int row1) {
        // The anchor spans 6 columns and 14 rows from (col1, row1). With the calls below at
        // columns 3 and 10 and rows 1 and 16, the four charts sit in a 2 by 2 grid without
        // overlapping (rows 1 to 15, then 16 to 30).
        XSSFChart chart = sheet.createDrawingPatriarch().createChart(new XSSFClientAnchor(0, 0, 0, 0, col1, row1, col1 + 6, row1 + 14));
        // A pie has no axes, so it gets null for both; every other type gets a bottom category
        // axis and a left value axis.
        XDDFChartData data = type == ChartTypes.PIE ? chart.createData(type, null, null)
            : chart.createData(type, chart.createCategoryAxis(AxisPosition.BOTTOM), chart.createValueAxis(AxisPosition.LEFT));
        // Categories come from A2:A4 and values from B2:B4 (rows 1 to 3, columns 0 and 1,
        // zero-based).
        data.addSeries(XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(1, 3, 0, 0)),
            XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(1, 3, 1, 1))).setTitle("Tea", null);
        // direction is non-null only for bar types; the cast would fail for any other chart data.
        if (direction != null) {
            ((XDDFBarChartData) data).setBarDirection(direction);
        }
        chart.getOrAddLegend();
        chart.plot(data);
    }

    /**
     * Counts exact ARGB matches only, so anti-aliased edge pixels that blend the colour with the
     * background are not counted.
     */
    private static int pixelsOf(int color, Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void columnBarLineAndPieChartsAreDrawnInTheirSeriesColour() throws Exception {
        XSSFWorkbook written = new XSSFWorkbook();
        XSSFSheet sheet = written.createSheet("Sales");
        Object[][] rows = {{"Month", "Tea"}, {"Jan", 3.0}, {"Feb", 5.0}, {"Mar", 8.0}};
        for (int r = 0; r < rows.length; r++) {
            Row row = sheet.createRow(r);
            row.createCell(0).setCellValue((String) rows[r][0]);
            // The header row holds only text; without this guard the Double cast would fail on its
            // String.
            if (r > 0) {
                row.createCell(1).setCellValue((Double) rows[r][1]);
            }
        }
        plot(sheet, ChartTypes.BAR, BarDirection.COL, 3, 1);
        plot(sheet, ChartTypes.BAR, BarDirection.BAR, 10, 1);
        plot(sheet, ChartTypes.LINE, null, 3, 16);
        plot(sheet, ChartTypes.PIE, null, 10, 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        written.write(out);

        p workbook = WorkbookFiles.load(out.toByteArray(), true, new WorkbookFiles.Progress());
        List<g> charts = workbook.a(0).e();
        // A BarDirection.COL chart is expected to get StackedColumnRenderer and a BarDirection.BAR
        // chart to get ColumnChartRenderer.
        assertEquals(Arrays.asList(StackedColumnRenderer.class, ColumnChartRenderer.class, LineChartRenderer.class,
            PieChartRenderer.class), Arrays.asList(ChartRendererFactory.createRenderer(charts.get(0), 1f).getClass(),
            ChartRendererFactory.createRenderer(charts.get(1), 1f).getClass(),
            ChartRendererFactory.createRenderer(charts.get(2), 1f).getClass(),
            ChartRendererFactory.createRenderer(charts.get(3), 1f).getClass()));
        for (g chart : charts) {
            Picture picture = new ChartRendererFactory(null).renderPicture(chart);
            assertTrue(picture.getWidth() > 300 && picture.getHeight() > 200);
            // Drawing the Picture onto this Bitmap yields real pixels because the class runs in
            // Robolectric's native graphics mode.
            Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawPicture(picture);
            // The first three ints read through a().get(0).a(0) are used as red, green and blue;
            // Color.rgb makes the colour fully opaque for the exact comparison.
            int[] rgb = chart.a().get(0).a(0);
            // Requiring more than 50 matching pixels leaves room for blended edges, but still
            // fails if the series is drawn in another colour or not drawn at all.
            assertTrue(chart.getClass().getSimpleName(), pixelsOf(Color.rgb(rgb[0], rgb[1], rgb[2]), bitmap) > 50);
        }
        workbook.C_();
    }
}
