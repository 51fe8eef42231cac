/*
 * Rewrites the sheet name inside chart series references after a sheet is renamed, as a task that
 * ChartManager starts without waiting. The old name is captured at construction; doInBackground
 * then walks every series of every chart in the set and passes each name or values reference that
 * starts with the old name, quoted or bare and ignoring case, to c.a(old, new, ref). When the
 * values reference matches, an XPOISeries' category reference is rewritten too. The owner's
 * listener then gets the whole set.
 */
package com.qo.android.quicksheet.chart;

import com.qo.android.AsyncTask;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.utils.SheetNameUtils;

import java.util.Set;

import org.apache.poi.ss.util.SpreadSheetFormat.SSFormat;
import org.apache.poi.ssf.chart.v;
import org.apache.poi.xssf.usermodel.chart.XPOISeries;

final class ChartRangeUpdater extends AsyncTask<Void, Void, Void> {
  private final String replacementName;
  private final Set<org.apache.poi.ssf.chart.g> charts;
  private final String sheetName, sheetNameLower;

  private ChartManager owner;

  /**
   * The old sheet name is read once here, on the calling thread, from oldIndex; the lowercase copy
   * is used for the case-insensitive prefix tests.
   */
  ChartRangeUpdater(final ChartManager owner,
                    final Set charts,
                    final SheetManager qs,
                    final int oldIndex,
                    final String newName) {
    super();
    this.owner = owner;
    this.charts = charts;
    this.replacementName = newName;
    this.sheetName = qs.getWorkbook().getSheetName(
        oldIndex);
    this.sheetNameLower = sheetName.toLowerCase();

  }

  @Override
  protected Void doInBackground() {
    // Nothing is rewritten or reported when the current format is SSFormat.a.
    if (org.apache.poi.ss.util.e.a.a() != SSFormat.a) {
      for (final org.apache.poi.ssf.chart.g c : charts) {
        if (c != null) {
          for (final v s : c.a()) {
            final String title = s.getNameRef();
            // The prefix test quotes the lowercased name, so both 'my sheet'!… and my sheet!…
            // style references match whatever their case.
            if (title != null &&
                (title.toLowerCase().startsWith(SheetNameUtils.quoteSheetName(sheetNameLower)) ||
                 title.toLowerCase().startsWith(sheetNameLower))) {
              s.f(
                  org.apache.poi.ss.util.c.a(sheetName,
                               replacementName,
                               title));
            }
            final String labels = s.getValuesRef();
            final String lower = SheetNameUtils.quoteSheetName(sheetNameLower);
            if (labels != null &&
                (labels.toLowerCase().startsWith(lower) ||
                 labels.toLowerCase().startsWith(sheetNameLower))) {
              s.b(
                  org.apache.poi.ss.util.c.a(sheetName, replacementName, labels));
              // The category reference is only rewritten when the values reference matched; a null
              // category reference is skipped.
              if (s instanceof XPOISeries) {
                final String cat = ((XPOISeries) s).g();
                if (cat != null) {
                  String newCat =
                      org.apache.poi.ss.util.c.a(sheetName, replacementName, cat);
                  ((XPOISeries) s).h(newCat);
                }
              }
            }
          }
        }
      }

      // Every chart in the set is reported, whether or not any reference was rewritten.
      if (owner.listener != null) {
        owner.listener.onChartsChanged(charts);
      }
    }
    return null;
  }
}
