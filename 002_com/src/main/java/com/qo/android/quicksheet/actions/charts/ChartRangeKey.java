/*
 * Holds one chart series object together with four cell ranges. The ranges are worked out once, in
 * the constructor, against the current selection, so ChartSaveRestoreAction can write them back
 * later. equals and hashCode are not overridden, so every instance is a separate HashMap key, even
 * when two instances wrap the same series.
 */
package com.qo.android.quicksheet.actions.charts;

import com.qo.android.quicksheet.chart.util.ChartRangeUtil;

import org.apache.poi.ss.util.b;
import org.apache.poi.ssf.chart.v;

final class ChartRangeKey {
    final v chart;
    final b titleRange;
    final b categoryRange;
    final b valuesRange;
    final b nameRange;

    ChartRangeKey(final ChartSaveRestoreAction actionParent, final v chart) {
        this.chart = chart;
        // The field names do not match their sources. titleRange comes from getValueCells() and
        // nameRange from getXValueCells(). A range can be null, and restoreCharts then skips it.
        this.titleRange = ChartRangeUtil.computeRange(actionParent.factory.getSelection(), chart.getValueCells());
        this.categoryRange = ChartRangeUtil.computeRange(actionParent.factory.getSelection(), chart.c());
        this.valuesRange = ChartRangeUtil.computeRange(actionParent.factory.getSelection(), chart.d());
        this.nameRange = ChartRangeUtil.computeRange(actionParent.factory.getSelection(), chart.getXValueCells());
    }

    @Override
    public String toString() {
        // The label is "[a():titleRange]" when a() is non-null, and "[titleRange]" otherwise.
        if (this.chart.a() != null) {
            return (new StringBuilder()).append("[").append(this.chart.a()).append(":").append(this.titleRange).append("]").toString();
        } else {
            return (new StringBuilder()).append("[").append(this.titleRange).append("]").toString();
        }
    }
}
