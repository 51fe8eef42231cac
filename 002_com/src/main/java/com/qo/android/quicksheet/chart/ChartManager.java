/*
 * Keeps each sheet's chart list in step with edits: charts are found by point or by hash code,
 * added, deleted, restored and moved, and their series are reloaded when cell ranges change. Range
 * events arrive through onRangesChanged (a list of ranges) and onRangeMapChanged (old ranges
 * mapped to new ones or to null). Both compare each series' stored cell references against the
 * ranges via ChartRangeUtil.computeRange, reload text or numeric values from the SheetManager, and
 * end with one onChartChanged call to the single ChartChangeListener. Sheet renames are handed to
 * ChartRangeUpdater, which reads the listener field directly. Deletes and restores notify every
 * registered ChartItemListener.
 */
package com.qo.android.quicksheet.chart;

import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.chart.util.ChartRangeUtil;
import com.qo.android.quicksheet.drawing.DrawingAnchor;
import com.qo.android.utils.SheetNameUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.util.CellReference;
import org.apache.poi.ssf.o;
import org.apache.poi.ssf.p;
import org.apache.poi.ssf.chart.v;
import org.apache.poi.ssf.chart.x;
import org.apache.poi.xssf.usermodel.XPOIChart;
import org.apache.poi.xssf.usermodel.chart.XPOISeries;

/**
 * Class responsible for inserting, editing and deleting charts to the Spreadsheet
 */
public final class ChartManager implements ChartRangeListener,
                                           ChartRangeMapListener,
                                           ChartSelectionListener {

  /**
   * Listeners told after a chart is deleted or restored; nulls are never added, duplicates are.
   */
  private final ArrayList<ChartItemListener> seriesListeners = new ArrayList<ChartItemListener>();
  private final SheetManager quickSheet;
  /**
   * The one change listener, replaced by setListener; package-private because ChartRangeUpdater
   * calls it directly.
   */
  ChartChangeListener        listener;

  public ChartManager(SheetManager quickSheet) {
    this.quickSheet = quickSheet;
  }

  /**
   * Creates the list lazily on first use, so callers can start from null; the series is also
   * marked removed before it is returned.
   */
  private ArrayList<v> appendSeries(final ArrayList<v> changedSeries, final v toAppend) {
    ArrayList<v> ret = (changedSeries == null) ? new ArrayList<v>() : changedSeries;
    ret.add(toAppend);
    toAppend.markRemoved();
    return ret;

  }

  /**
   * Turns a series' stored cell references into one range so it can be compared with equals
   * against an incoming range.
   */
  private org.apache.poi.ss.util.b resolveRange(final ArrayList<CellReference> refs) {
    return ChartRangeUtil.computeRange(quickSheet, refs);
  }

  /**
   * Does nothing while no listener is set.
   */
  private void notifyChanged(final org.apache.poi.ssf.chart.g chart) {
    if (listener != null) {
      listener.onChartChanged(chart);
    }
  }

  /**
   * Writes both the text values of the range and the reference itself (sheet name looked up from
   * range.g(), unquoted) into the series.
   */
  private void applySeriesRange(final v item, final org.apache.poi.ss.util.b range) {
    item.b(
        quickSheet.getTextValues(range));
    item.b(
        quickSheet.getWorkbook().getSheetName(range.g()),
        range);
  }

  /**
   * True only for an XPOISeries that has a chart whose c() is 69 or passes XPOIChart.a; such
   * series have a part dropped in place instead of being queued for removal.
   */
  private boolean isValidSeries(final v series) {
    if ((series instanceof XPOISeries) && (((XPOISeries) series).getChart() != null)) {
      final XPOIChart chart = ((XPOISeries) series).getChart();
      if (chart.c() == 69 ||
          XPOIChart.a(chart.c())) return true;
    }
    return false;
  }

  /**
   * Compares against the series' getValueCells(), not its x-value cells; matchesLabels is the one
   * that uses getXValueCells().
   */
  private boolean matchesCategories(final v series,
                                    final org.apache.poi.ss.util.b range) {
    return range.equals(resolveRange(series.getValueCells()));
  }

  /**
   * The title is the first value the map's key iterator yields; when the range has no text the
   * series gets a null title, but the reference is still updated.
   */
  private void applyTitle(final v series, final org.apache.poi.ss.util.b range) {
    final Map<Integer, String> title = quickSheet.getTextValues(range);
    String str = null;
    if (title.size() > 0) {
      Iterator<Integer> it = title.keySet().iterator();
      if (it != null && it.hasNext()) {
        str = title.get(it.next());
      }
    }
    series.a(str);
    series.d(quickSheet.getWorkbook().getSheetName(range.g()),
              range);
  }

  private boolean matchesTitle(final v series, final org.apache.poi.ss.util.b range) {
    return range.equals(resolveRange(series.d()));
  }

  private boolean matchesLabels(final v series, final org.apache.poi.ss.util.b range) {
    return range.equals(resolveRange(series.getXValueCells()));
  }

  /**
   * Unlike applySeriesRange and applyTitle, the sheet name here is quoted with SheetNameUtils
   * before it is stored.
   */
  private void applyValues(final v series, final org.apache.poi.ss.util.b range) {
    series.c(quickSheet.getNumericValues(range));
    series.c(SheetNameUtils.quoteSheetName(quickSheet.getWorkbook().getSheetName(range.g())),
              range);
  }

  private boolean matchesValues(final v series, final org.apache.poi.ss.util.b range) {
    return range.equals(resolveRange(series.c()));
  }

  /**
   * Charts of the workbook's active sheet.
   */
  public List<org.apache.poi.ssf.chart.g> getCharts() {
    return getChartsAt(quickSheet.getWorkbook().getActiveSheetIndex());
  }

  /**
   * Gets the list of charts at the given sheet
   *
   */
  public List<org.apache.poi.ssf.chart.g> getChartsAt(final int activeSheetIndex) {
    final p workbook = quickSheet.getWorkbook();
    List<org.apache.poi.ssf.chart.g> allCharts;
    // A sheet index with no sheet gives a new empty list rather than null, so callers can iterate
    // without checking.
    if (workbook.a(activeSheetIndex) != null) {
      allCharts = workbook.a(activeSheetIndex).e();
    } else {
      allCharts = new ArrayList<org.apache.poi.ssf.chart.g>();
    }
    return allCharts;
  }

  /**
   * Returns the chart at the given point if any.
   *
   * @param globalX global (drawing area) x of the point
   * @param globalY global (drawing area) y of the point
   * @return the object at the given point if any, null otherwise
   */
  public org.apache.poi.ssf.chart.g findChartAt(final int globalX,
                                                final int globalY) {
    final List<org.apache.poi.ssf.chart.g> charts = getCharts();
    org.apache.poi.ssf.chart.g ret = null;
    if (charts != null && charts.size() > 0) {
      for (final org.apache.poi.ssf.chart.g chart : charts) {
        // Bounds are inclusive: a chart with e()=10, g()=50, d()=5, f()=20 is hit at (50, 20) but
        // not at (51, 20). Only instances of x that are neither deleted nor hidden count.
        if (chart != null &&
            globalX >= chart.e() &&
            globalX <= chart.g() &&
            globalY >= chart.d() &&
            globalY <= chart.f() &&
            chart instanceof x &&
            !chart.isDeleted() &&
            !chart.isHidden()) {
          // The loop does not stop, so when charts overlap the last one in list order is returned.
          ret = chart;
        }
      }
    }
    return ret;
  }

  public void addChart(final int activeSheetIndex, final org.apache.poi.ssf.chart.g chart) {
    final o sheet = quickSheet.getWorkbook().a(
        activeSheetIndex);
    List<org.apache.poi.ssf.chart.g> charts = sheet.e();
    // A null or empty list is replaced by a fresh one; otherwise the chart is added to the list
    // the sheet returned before it is set back.
    if (charts == null || charts.size() == 0) {
      charts = new ArrayList<org.apache.poi.ssf.chart.g>();
    }
    charts.add(chart);
    sheet.a(charts);

    // The chart's ranges are registered after the sheet list is updated.
    quickSheet.getChartRangeManager().updateChartRanges(chart);

  }

  public void setListener(final ChartChangeListener listener) {
    this.listener = listener;
  }

  /**
   * Null listeners are ignored.
   */
  public void addSeriesListener(final ChartItemListener listener) {
    if (listener != null) {
      seriesListeners.add(listener);
    }
  }

  /**
   * The update runs as a ChartRangeUpdater task and this method returns at once; listeners hear
   * about it through onChartsChanged when the task finishes its loop.
   */
  @Override
  public void onChartSelectionChanged(final Set<org.apache.poi.ssf.chart.g> charts,
                                      final int oldIndex,
                                      final String newName) {
    //no need to await
    new ChartRangeUpdater(this,
                              charts,
                              quickSheet,
                              oldIndex,
                              newName).execute(new Void[0]);
  }

  /**
   * A null chart is ignored with no notification; otherwise the listener is called once after all
   * ranges are applied, even if nothing matched.
   */
  @Override
  public void onRangesChanged(final org.apache.poi.ssf.chart.g chart,
                              final List<org.apache.poi.ss.util.b> ranges) {
    if (chart == null) {
      return;
    }

    for (final org.apache.poi.ss.util.b range : ranges) {
      final org.apache.poi.ssf.chart.h chartTitle = chart.getTitle();
      // A range counts as the chart title only if it equals the range resolved from the title's
      // own cells.
      final boolean rangeIsTitle = chartTitle != null
          && range.equals(resolveRange(chartTitle.getCells()));

      if (rangeIsTitle) {
        Map<Integer, String> names = quickSheet.getTextValues(range);
        String title = null;
        if (names == null || names.size() <= 0) {
          //do nothing
        } else {
          Iterator<Integer> it = names.keySet().iterator();
          if (it != null && it.hasNext()) {
            title = names.get(it.next());
          }
        }
        // An empty range or a null first value leaves the existing chart title untouched.
        if (title != null) {
          chart.a(title);
        }
      }
    }

    // Every series is checked against every range, and the four checks are independent, so one
    // range can update several parts of the same series.
    for (final v series : chart.a()) {
      for (final org.apache.poi.ss.util.b range : ranges) {
        if (matchesCategories(series, range)) {
          final Map<Integer, Double> categories = quickSheet.getNumericValues(range);
          series.a(
              quickSheet.getWorkbook().getSheetName(range.g()),
              range);
          series.a(categories);
          // The point count is the number of numeric values read; for a range with 5 values the
          // series gets b((short) 5).
          series.b((short) categories.size());
        }
        if (matchesValues(series, range)) {
          applySeriesRange(series, range);
        }
        if (matchesTitle(series, range)) {
          applyTitle(series, range);
        }
        if (matchesLabels(series, range)) {
          applyValues(series, range);
        }
      }
    }
    notifyChanged(chart);
  }

  /**
   * Each map entry pairs an old range with its replacement; a null replacement means that part of
   * the series is removed. A null chart is ignored without notification.
   */
  @Override
  public void onRangeMapChanged(final org.apache.poi.ssf.chart.g chart,
                                final Map<org.apache.poi.ss.util.b, org.apache.poi.ss.util.b> rangeMap) {
    if (chart == null) {
      return;
    }
    ArrayList<v> changedSeries = null;

    for (final v series : chart.a()) {
      // Each flag makes sure a series part is rewritten at most once, by the first map entry whose
      // old range matches it, even if later entries match too.
      boolean catistran = false, rangetran = false, titletran = false, labeltran = false;
      for (final Map.Entry<org.apache.poi.ss.util.b, org.apache.poi.ss.util.b> entry : rangeMap.entrySet()) {
        final org.apache.poi.ss.util.b oldRange = entry.getKey();
        final org.apache.poi.ss.util.b newRange = entry.getValue();
        if (matchesCategories(series, oldRange) && !catistran) {
          // Valid series (see isValidSeries) drop only that part; any other series is queued as a
          // whole via appendSeries and marked removed.
          if (newRange == null) {
            if (isValidSeries(series)) {
              ((XPOISeries) series).f();
              changedSeries = new ArrayList<v>();
            } else {
              changedSeries = appendSeries(changedSeries, series);
            }
          } else {
            final Map<Integer, Double> cats = quickSheet.getNumericValues(newRange);
            series.a(
                quickSheet.getWorkbook().getSheetName(newRange.g()),
                newRange);
            series.a(cats);
            series.b((short) cats.size());
          }
          catistran = true;
        }
        if (matchesValues(series, oldRange) && !rangetran) {
          if (newRange == null) {
            if (isValidSeries(series)) {
              ((XPOISeries) series).removeCategories();
              changedSeries = new ArrayList<v>();
            } else {
              changedSeries = appendSeries(changedSeries, series);
            }
          } else {
            applySeriesRange(series, newRange);
          }
          rangetran = true;
        }
        if (matchesTitle(series, oldRange) && !titletran) {
          if (newRange == null) {
            changedSeries = appendSeries(changedSeries, series);
          } else {
            applyTitle(series, newRange);
          }
          titletran = true;
        }
        if (matchesLabels(series, oldRange) && !labeltran) {
          if (newRange == null) {
            if (isValidSeries(series)) {
              ((XPOISeries) series).removeXValues();
              changedSeries = new ArrayList<v>();
            } else {
              changedSeries = appendSeries(changedSeries, series);
            }
          } else {
            applyValues(series, newRange);
          }
          labeltran = true;
        }
      }
    }
    if (changedSeries != null && changedSeries.size() > 0) {
      // The queued series are handed to the chart in one call, and only when at least one was
      // queued.
      chart.a(changedSeries);
    }
    notifyChanged(chart);
  }

  /**
   * Deletes the specified chart.
   */
  public boolean deleteChart(final int activeSheetIndex, final int hashCode) {
    // Returns false when quickSheet is null or no chart has that hash code; listeners are notified
    // only if the chart reports itself deleted after delete().
    boolean result = false;
    if (quickSheet != null) {
      final org.apache.poi.ssf.chart.g chart = findChartById(activeSheetIndex, hashCode);
      if (chart != null) {
        chart.delete();
        result = chart.isDeleted();
        if (result) {
          for (final ChartItemListener l : seriesListeners) {
            l.onChartModified(chart);
          }
        }
      }
    }
    return result;
  }

  /**
   * Changes the size and the position of a chart.
   *
   * @return true if chart changed, otherwise false.
   */
  public boolean moveChartAnchors(final int activeSheetIndex,
                                  final int hashcode,
                                  final DrawingAnchor from,
                                  final DrawingAnchor to) {
    // Returns true only if at least one of the eight anchor values differs from the chart's
    // current ones; a drag that ends where it began still rewrites the anchors but returns false.
    boolean result = false;
    if (quickSheet != null) {
      final org.apache.poi.ssf.chart.g chart = findChartById(activeSheetIndex, hashcode);
      if (chart != null && from != null) {
        // Computed before the setters run so the comparison sees the old anchors; the chart is
        // written either way.
        // The anchors are read as AnchorUtils makes them: the column in getSheetIndex(), the row in
        // getColumnIndex(), the offsets across and down in getStartOffset() and getEndOffset().
        final boolean noSignificantChange = chart.d() == from.getSheetIndex() &&
                                            chart.e() == from.getColumnIndex() &&
                                            chart.getAnchor().getDx1() == from.getStartOffset() &&
                                            chart.getAnchor().getDy1() == from.getEndOffset() &&
                                            chart.f() == to.getSheetIndex() &&
                                            chart.g() == to.getColumnIndex() &&
                                            chart.getAnchor().getDx2() == to.getStartOffset() &&
                                            chart.getAnchor().getDy2() == to.getEndOffset();

        chart.d(from.getSheetIndex());
        chart.c(from.getColumnIndex());
        chart.a(from.getStartOffset());
        chart.b(from.getEndOffset());

        chart.f(to.getSheetIndex());
        chart.e(to.getColumnIndex());
        chart.c(to.getStartOffset());
        chart.d(to.getEndOffset());

        if (!noSignificantChange) {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Changes the position of a chart.
   *
   * @return true if chart changed, otherwise false.
   */
  public boolean setChartAnchor(final int activeSheetIndex,
                                final DrawingAnchor anchor,
                                final int hashcode) {
    boolean result = false;
    if (quickSheet != null) {
      final org.apache.poi.ssf.chart.g chart = findChartById(activeSheetIndex, hashcode);
      if (chart != null) {
        // Read as AnchorUtils makes the anchor (see moveChartAnchors).
        final int row2 = anchor.getColumnIndex();
        final int col2 = anchor.getSheetIndex();
        final long dy2 = anchor.getStartOffset();
        final long dx2 = anchor.getEndOffset();
        // Only the second corner is compared and written; the first corner is left as it is.
        final boolean noSignificantChange = chart.g() == row2 && chart.f() == col2
                                            && chart.getAnchor().getDx2() == dy2 && chart.getAnchor().getDy2() == dx2;

        chart.e(row2);
        chart.f(col2);
        chart.c(dy2);
        chart.d(dx2);

        if (!noSignificantChange) {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Gets the chart for the specified hash code.
   */
  public org.apache.poi.ssf.chart.g findChartById(final int activeSheetIndex,
                                                  final int hashcode) {
    // Charts are identified by hashCode(): the first non-null chart in the sheet's list with an
    // equal hash is returned, or null if none has one.
    final List<org.apache.poi.ssf.chart.g> chartsAt = getChartsAt(activeSheetIndex);
    for (final org.apache.poi.ssf.chart.g chart : chartsAt) {
      if (chart != null && chart.hashCode() == hashcode) {
        return chart;
      }
    }
    return null;
  }

  /**
   * Tells whether or not the specified chart can be moved and resized.
   */
  public boolean isEditable(final int activeSheetIndex, final int hashCode) {
    boolean result = false;
    if (quickSheet != null) {
      final org.apache.poi.ssf.chart.g chart = findChartById(activeSheetIndex, hashCode);
      if (chart != null) {
        chart.e();
        // A chart is editable exactly when it is found and not deleted.
        result = !chart.isDeleted();
      }
    }
    return result;
  }

  /**
   * Puts a deleted chart back on its sheet (the undo of {@link #deleteChart}); a chart that is on
   * its sheet stays as it is.
   *
   * @return true if the chart is on its sheet
   */
  public boolean insertDrawing(final int activeSheetIndex, final int hashCode) {
    final org.apache.poi.ssf.chart.g chart = findChartById(activeSheetIndex, hashCode);
    if (chart == null) {
      return false;
    }
    // The chart is found in the sheet's list whether or not it is deleted, so restore() runs and
    // listeners are notified for any chart that is found; true means only that it was found.
    chart.restore();
    for (final ChartItemListener l : seriesListeners) {
      l.onChartModified(chart);
    }
    return true;
  }
}
