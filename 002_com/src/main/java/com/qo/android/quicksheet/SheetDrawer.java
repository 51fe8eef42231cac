/*
 * Paints a sheet's pictures, shapes and charts over the grid, placing each from its cell anchor,
 * the controller's column and row starts, and the scroll offset. Picture bitmaps and chart
 * Pictures are produced on a five-thread pool by BitmapLoadTask and ChartRenderTask. Those tasks
 * write into pictureCache and chartPictures keyed by the object's hashCode, and a draw pass only
 * uses what is already cached. ChartRenderTask asks the sheet view to refresh when its picture is
 * ready. setSheet and setZoom must run before drawing, since sheet and chartRenderer are used
 * without checks, and markInvalidated makes the next pass drop cached entries for off-screen
 * objects.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;

import com.qo.android.R;
import com.qo.android.quickcommon.zoom.ZoomModel;
import com.qo.android.quicksheet.chart.QSChartPictureHolder;
import com.qo.android.quicksheet.chart.QSChartPictureHolder.ChartState;
import com.qo.android.quicksheet.chart.factory.ChartFactoryProxy;
import com.qo.android.quicksheet.chart.render.ChartRendererFactory;
import com.qo.android.quicksheet.chart.util.ChartBoundsUtil;
import com.qo.android.quicksheet.drawing.CellPosition;
import com.qo.android.quicksheet.picture.BitmapCache;
import com.qo.android.quicksheet.shape.render.ShapeRenderer;
import com.qo.android.utils.NoOpChartListener;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.poi.xssf.usermodel.XPOIShape;

import unnamed.CanvasLabelDrawer;

public final class SheetDrawer {
  /**
   * Fixed pool of five threads; tasks queue when all are busy, and they write into the caches
   * below from those threads.
   */
  private final ExecutorService executor;

  /** Contains previously draw chart pictures by chart object hashcodes, and their state. */
  QSChartPictureHolder chartPictures = new QSChartPictureHolder();

  /** Bitmap cache. */
  BitmapCache pictureCache = new BitmapCache();

  private Context context;

  /** Paint used for drawing picture bitmaps. */
  private Paint paint;

  /** Controller providing the sheet geometry and its drawing objects. */
  QuicksheetController sheet;

  /**
   * While true, createRect stores each chart rectangle in chartPictures; draw turns it on for its
   * own pass.
   */
  private boolean recordRects = false;

  /**
   * Created by setZoom; used for chart labels here and by ChartRenderTask.
   */
  ChartRendererFactory chartRenderer;
  /**
   * Created on the first shape drawn, using the sheet current at that moment.
   */
  private ShapeRenderer shapeRenderer;

  /**
   * Set by markInvalidated and cleared at the end of every drawObjects pass, so off-screen
   * eviction happens for one pass only.
   */
  private boolean invalidated;

  public SheetDrawer(Context context) {
    executor = Executors.newFixedThreadPool(5, new RenderThreadFactory());
    paint = new Paint();
    this.context = context;
  }

  /**
   * Builds the chart's on-screen rectangle, also recording it as that chart's bounds when
   * recordRects is set.
   */
  private Rect createRect(int hashcode, int left, int top, int right, int bottom) {
    Rect rect = new Rect(left, top, right, bottom);
    if (recordRects) {
      chartPictures.setBounds(hashcode, rect);
    }
    return rect;
  }

  /**
   * Draws nothing when CanvasLabelDrawer offers no drawer for this canvas or the type code is
   * unknown. The label box is one pixel larger than rect on each side and carries a Rect built
   * from the object's e(), d(), f() and g() values.
   */
  private void drawLabel(Canvas canvas, int objectType, Rect rect, org.apache.poi.ssf.h object) {
    final CanvasLabelDrawer labelDrawer = CanvasLabelDrawer.forCanvas(canvas);
    String label = null;
    if (labelDrawer != null) {
      // 100 = shape, 101 = picture, 102 = chart
      switch (objectType) {
        case 101:
          label = context.getResources().getString(R.string.picture);
          break;
        case 100:
          label = context.getResources().getString(R.string.shape);
          break;
        case 102:
          label = chartRenderer.describeChart(context, (org.apache.poi.ssf.chart.g) object);
          break;
      }

      if (label != null) {
        labelDrawer.drawLabel(rect.left - 1, rect.top - 1, rect.right + 1, rect.bottom + 1, label, new Rect(
            object.e(), object.d(), object.f(), object.g()), true);
      }
    }
  }

  /**
   * True when the rectangle has positive width and height.
   */
  private boolean isBeforeLimit(int left, int top, int right, int bottom) {
    return left < right && top < bottom;
  }

  /**
   * The three lists are drawn in order, so charts end up over shapes and shapes over pictures.
   */
  private void drawObjects(Canvas canvas, int scrollX, int scrollY) {
    final List<org.apache.poi.ssf.l> pictures = sheet.getHyperlinks();
    if (null != pictures && 0 != pictures.size()) {

      for (org.apache.poi.ssf.l picture : pictures) {
        int left = sheet.getColumnStart(picture.d());
        long width = sheet.getColumnStart(picture.d() + 1) - left;
        // anchor offsets of these objects are in EMUs, 12700 per point
        float zoom = 0.9f * sheet.getZoom();
        long leftOffset;
        // For A-type anchors, 127000 EMU is 10 points, and at zoom 1.0 that becomes (int)(10 *
        // 0.9) = 9 pixels; the points are truncated to an int before zoom is applied.
        if (picture instanceof org.apache.poi.xssf.usermodel.A) {
          leftOffset = (int) ((int) (picture.a() / 12700.0f) * zoom);
        } else {
          // Other anchors give the offset in thousandths of the cell width, so 500 in an 80-pixel
          // column is 40 pixels.
          leftOffset = width * picture.a() / 1000;
        }

        int top = sheet.getRowStart(picture.e());
        long height = sheet.getRowStart(picture.e() + 1) - top;
        long topOffset;
        if (picture instanceof org.apache.poi.xssf.usermodel.A) {
          topOffset = (int) ((int) (picture.b() / 12700.0f) * zoom);
        } else {
          topOffset = (height * picture.b() / 1000);
        }

        int right = sheet.getColumnStart(picture.f());
        width = sheet.getColumnStart(picture.f() + 1) - right;
        long rightOffset;
        if (picture instanceof org.apache.poi.xssf.usermodel.A) {
          rightOffset = (int) ((int) (picture.c() / 12700.0f) * zoom);
        } else {
          rightOffset = width * picture.c() / 1000;
        }

        int bottom = sheet.getRowStart(picture.g());
        height = sheet.getRowStart(picture.g() + 1) - bottom;
        long bottomOffset;
        if (picture instanceof org.apache.poi.xssf.usermodel.A) {
          bottomOffset = (int) ((int) (picture.getAnchor().getDy2() / 12700.0f) * zoom);
        } else {
          bottomOffset = (height * picture.getAnchor().getDy2() / 1000);
        }

        Rect rect =
            new Rect((int) (left + leftOffset - scrollX), (int) (top + topOffset - scrollY),
                (int)(right + rightOffset - scrollX),
                ((int) (bottom + bottomOffset - scrollY)));
        // sort() swaps inverted edges so the visibility test and drawing see left <= right and top
        // <= bottom.
        rect.sort();
        if (!isOutsideSheet(rect.left, rect.top, rect.right, rect.bottom)) {
          int hashcode = picture.hashCode();
          Bitmap bitmap;
          // An uncached bitmap is queued for loading and the picture is skipped this pass; it is
          // drawn on a later pass once BitmapLoadTask has stored it.
          if (pictureCache.containsBitmap(hashcode)) {
            bitmap = pictureCache.getBitmap(hashcode);
          } else {
            executor.execute(new BitmapLoadTask(this, picture, hashcode));
            bitmap = null;
          }
          if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, paint);
            drawLabel(canvas, 101, rect, picture);
          }
        } else {
          // Off-screen pictures lose their cached bitmap only on an invalidated pass; otherwise
          // the bitmap stays for when they scroll back.
          if (invalidated) {
            int hashcode = picture.hashCode();
            if (pictureCache.containsBitmap(hashcode)) {
              pictureCache.removeBitmap(hashcode);
            }
          }
        }
      }
    }
    List<org.apache.poi.ssf.n> shapes = sheet.getPictures();
    if (shapes != null) {
      for (org.apache.poi.ssf.n shape : shapes) {
        int left = sheet.getColumnStart(shape.d());
        int width = sheet.getColumnStart(shape.d() + 1) - left;
        long leftOffset = shape.a();
        float zoom = 0.9f * sheet.getZoom();
        long topOffset;
        long rightOffset;
        long bottomOffset;

        // XPOIShape anchors use EMUs like A-type pictures. Other shapes use thousandths of the
        // cell width horizontally and 256ths of the row height vertically, so a dy of 128 in a
        // 20-pixel row is 10 pixels.
        if (shape instanceof XPOIShape) {
          leftOffset = (int) ((int) (shape.a() / 12700.0f) * zoom);
        } else {
          leftOffset = leftOffset * width / 1000;
        }

        int top = sheet.getRowStart(shape.e());
        int height = sheet.getRowStart(shape.e() + 1) - top;
        if (shape instanceof XPOIShape) {
          topOffset = (int) ((int) (shape.getAnchor().getDy1() / 12700.0f) * zoom);
        } else {
          topOffset = (height * shape.getAnchor().getDy1() / 256);
        }

        int right = sheet.getColumnStart(shape.f());
        width = sheet.getColumnStart(shape.f() + 1) - right;
        if (shape instanceof XPOIShape) {
          rightOffset = (int) ((int) (shape.c() / 12700.0f) * zoom);
        } else {
          rightOffset = width * shape.c() / 1000;
        }

        int bottom = sheet.getRowStart(shape.g());
        height = sheet.getRowStart(shape.g() + 1) - bottom;
        if (shape instanceof XPOIShape) {
          bottomOffset = (int) ((int) (shape.getAnchor().getDy2() / 12700.0f) * zoom);
        } else {
          bottomOffset = (height * shape.getAnchor().getDy2() / 256);
        }
        // A zero-width anchor (same column, same x offset) gets exactly matching edges; the next
        // check does the same for zero height.
        if (shape.d() == shape.f() && shape.a() == shape.c()) {
          rightOffset = leftOffset;
        }

        if (shape.e() == shape.g() && shape.getAnchor().getDy1() == shape.getAnchor().getDy2()) {
          bottomOffset = topOffset;
        }

        Rect rect =
            new Rect((int) (left + leftOffset - scrollX), (int) (top + topOffset - scrollY),
                (int) (right + rightOffset - scrollX),
                (int) (bottom + bottomOffset - scrollY));
        rect.sort();
        if (shapeRenderer == null) {
          shapeRenderer = new ShapeRenderer(sheet);
        }
        // Shapes are drawn without the off-screen test applied to pictures and charts.
        shapeRenderer.drawShape(shape, rect, canvas);
        drawLabel(canvas, 100, rect, shape);
      }
    }

    final List<org.apache.poi.ssf.chart.g> charts = sheet.getCharts();
    if (null != charts && 0 != charts.size()) {

      for (org.apache.poi.ssf.chart.g chart : charts) {
        // Charts of types ChartFactoryProxy does not support are skipped here, as are null charts and
        // charts for which c() or d() is true.
        if (chart != null && chart.getSecondaryChart() != null
            && ChartFactoryProxy.isUnsupportedType(chart.getSecondaryChart().c())) {
          continue;
        }
        if (chart == null || chart.isDeleted() || chart.isHidden()) continue;

        // Chart bounds come from ChartBoundsUtil in view pixels and are shifted by the scroll
        // offset.
        SheetManager document = sheet.getSheetModel();
        int sheetNumber = document.getActiveSheet();
        int hashcode = chart.hashCode();
        CellPosition boundsFrom = ChartBoundsUtil.getChartDrawing(document, sheetNumber, hashcode);
        CellPosition boundsTo = ChartBoundsUtil.getChartDrawingFromBounds(document, sheetNumber, hashcode);
        int left = boundsFrom.getX() - scrollX;
        int top = boundsFrom.getY() - scrollY;
        int right = boundsTo.getX() - scrollX;
        int bottom = boundsTo.getY() - scrollY;

        final ZoomModel zoom = document.getZoomManager();
        float usedZoom = zoom.getCurrentZoom();
        // Drawn size is stored unzoomed, so 300 pixels wide at zoom 1.5 becomes 200.
        chart.setDrawnWidth((int) ((right - left) / usedZoom));
        chart.setDrawnHeight((int) ((bottom - top) / usedZoom));
        // A new NoOpChartListener is set on every pass.
        chart.a(new NoOpChartListener());

        if (isBeforeLimit(left, top, right, bottom) && !isOutsideSheet(left, top, right, bottom)) {
          Picture picture = chartPictures.getPicture(hashcode);
          // No render is queued while one is INPROGRESS. Otherwise a missing picture, or one whose
          // width or height differs from the bounds by more than 2 pixels, is re-rendered: a
          // 200-pixel-high picture in 203-pixel bounds differs by 3 and is queued.
          if (chartPictures.getState(hashcode) != ChartState.INPROGRESS) {
            if ((picture == null || Math.abs(picture.getHeight() - Math.abs(bottom - top)) > 2)
                || ((picture == null || Math.abs(picture.getWidth() - Math.abs(right - left)) > 2))) {
              executor.execute(new ChartRenderTask(this, hashcode, chart));
            }
          }
          // A stale picture is still drawn, scaled into the current rectangle, until the new one
          // arrives.
          if (picture != null) {
            Rect rect = createRect(hashcode, left, top, right, bottom);
            canvas.drawPicture(picture, rect);
            drawLabel(canvas, 102, rect, chart);
          }
        } else {
          // For off-screen charts with recorded bounds, an invalidated pass drops the picture;
          // otherwise only the bounds are refreshed, and only when recordRects is set.
          if (isBeforeLimit(left, top, right, bottom) && chartPictures.hasBounds(hashcode)) {
            if (invalidated) {
              removeChartPicture(hashcode);
            } else {
              createRect(hashcode, left, top, right, bottom);
            }
          }
        }
      }
    }
    invalidated = false;
  }

  /**
   * True only when the rectangle lies wholly past one view edge; touching an edge counts as
   * visible, so right == 0 is inside.
   */
  private boolean isOutsideSheet(int left, int top, int right, int bottom) {
    return left > sheet.getViewWidth()
        || right < 0 || top > sheet.getViewHeight() || bottom < 0;
  }

  public QSChartPictureHolder getChartPictures() {
    return chartPictures;
  }

  public ChartRendererFactory getChartRenderer() {
    return this.chartRenderer;
  }

  public void markInvalidated() {
    invalidated = true;
  }

  public void removeChartPicture(int hashcode) {
    chartPictures.remove(hashcode);
  }

  /**
   * Draws at the controller's own scroll position and records chart bounds while doing so.
   */
  public void draw(Canvas canvas) {
    recordRects = true;
    drawObjects(canvas, sheet.getScrollX(), sheet.getScrollY());
    recordRects = false;
  }

  /**
   * Draws at a caller-given offset without storing the rectangles as chart bounds; recordRects is
   * left true afterwards.
   */
  public void drawScrolled(Canvas canvas, int scrollX, int scrollY) {
    recordRects = false;
    drawObjects(canvas, scrollX, scrollY);
    recordRects = true;
  }

  /**
   * Replaces the chart renderer for the given zoom model; cached chart pictures are kept.
   */
  public void setZoom(ZoomModel zoom) {
    chartRenderer = new ChartRendererFactory(zoom);
  }

  public void setSheet(QuicksheetController sheet) {
    this.sheet = sheet;
  }

  /**
   * Null is ignored. Otherwise the cached picture for this chart's hash code is dropped, and a
   * later visible pass that finds no picture queues a render unless the state is INPROGRESS.
   */
  public void invalidateChart(final org.apache.poi.ssf.chart.g chart) {
    if (null == chart) return;

    final int hashcode = chart.hashCode();
    chartPictures.remove(hashcode);
  }

  /**
   * Empties both caches; entries are rebuilt by tasks queued on later passes.
   */
  public void clearCaches() {
    pictureCache.clear();
    chartPictures.clear();
  }
}
