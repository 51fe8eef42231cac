package com.qo.android.quicksheet;

import android.content.Context;
import android.view.MotionEvent;

import java.util.HashMap;

/**
 * This control displays row and column labels
 */

public abstract class HeaderControl {

    protected int currentIndex;

    protected QuicksheetGridController host;

    protected int offsetFirst, offsetSecond;

    protected int headerWidth;

    private HeaderRenderer renderer;

    /** index of the line being resized, -1 if none */
    protected int activeIndex = -1;

    /**
     * Labels are cached per index and never evicted, so formatLabel must give the same text each
     * time for an index.
     */
    private HashMap<Integer, String> labelCache = new HashMap<Integer, String>();

    /** whether a line is being resized */
    private boolean active = false;

    protected int labelSize;
    protected int touchStart;
    protected int touchOffset;

    /**
     * Static, so it is shared by every header instance.
     */
    protected static int padding = 2;
    protected int focusIndex = -1;


    public HeaderControl(Context context, QuicksheetGridController host) {
        this.host = host;
        // createRenderer is called from the constructor, before subclass fields are initialised;
        // overrides must not depend on them.
        renderer = createRenderer(context);
    }

    public float getLabelFontHeight() {
        com.qo.logger.Log2.debug("QSHeaderControl.calculateHeaderLabelFontHeight");
        // Label height is font size times zoom scale; for example 10 at scale 1.5 gives 15.
        return getSheetModel().getWorkbook().a().getFontHeightInPoints() * getSheetModel().getZoomManager().getScale();
    }

    public int getLineOffset(int index) {
        return getSheetModel().getColumnAt(index);
    }

    protected abstract String formatLabel(int index);

    protected abstract HeaderRenderer createRenderer(Context context);

    public abstract int getHeaderWidth();

    public HeaderRenderer getRenderer() {
        return renderer;
    }

    public SheetManager getSheetModel() {
        return host.getDocumentController();
    }

    public org.apache.poi.ss.util.b getSelectionRect() {
        // Without a merge at the selection, the rectangle comes from the two selected indices
        // alone.
        if (!isInMergedRange()) {
            return new org.apache.poi.ss.util.b(getFirstIndex(), getSecondIndex(), getSheetModel().getActiveSheet());
        }
        // Inside a merge, the rectangle is widened to the merged region's first and last row and
        // column.
        int firstRow = getSheetModel().getMergedFirstRow(getFirstIndex(), getSecondIndex(), getSheetModel().getActiveSheet());
        int firstCol = getSheetModel().getMergedFirstColumn(getFirstIndex(), getSecondIndex(), getSheetModel().getActiveSheet());
        int lastRow = getSheetModel().getMergedLastRow(getFirstIndex(), getSecondIndex(), getSheetModel().getActiveSheet());
        int lastCol = getSheetModel().getMergedLastColumn(getFirstIndex(), getSecondIndex(), getSheetModel().getActiveSheet());
        return new org.apache.poi.ss.util.b(firstRow, firstCol, lastRow, lastCol, getSheetModel().getActiveSheet());
    }

    public void refreshRenderer() {
        renderer.updateTextSize();
    }

    protected abstract void moveDrag(int position);

    protected abstract void handleDown(int x, int y, int scrollY, boolean e);

    public abstract void onTouch(MotionEvent event, int x, int y);

    /**
     * Any change of active state also clears the resize index, the focus and both drag offsets.
     */
    protected void setActive(boolean active) {
        this.active = active;
        activeIndex = -1;
        focusIndex = -1;
        offsetFirst = 0;
        offsetSecond = 0;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isHiddenLine(int index) {
        return getSheetModel().getSelection().contains(index);
    }

    public abstract int getHeaderHeight();

    public int getLineSize(int index) {
        // Reads the row at the offset on the model, not a size.
        return getSheetModel().getRowAt(index);
    }

    public String getLabelText(int index) {
        // The label is computed on the first request for an index and served from the cache after
        // that.
        if (labelCache.containsKey(index) == false) {
            String labelText = formatLabel(index);
            labelCache.put(index, labelText);
            return labelText;
        } else {
            return labelCache.get(index);
        }
    }


    protected void cancelDrag() {
        // Only redraws when a resize was in progress.
        if (isActive()) {
            // stop resizing
            setActive(false);
            host.requestRedraw();
        }
    }

    protected abstract void onRelease(int position);

    public boolean isInMergedRange() {
        return getSheetModel().hasCellMark(getFirstIndex(), getSecondIndex(), getSheetModel().getActiveSheet());
    }

    public boolean isFilteredLine(int i) {
        return getSheetModel().getSelection().containsRow(i);
    }

    public int getCellIndex(int y) {
        return getSheetModel().getColumnStart(y);
    }

    /**
     * @return true when there is no sheet model or the sheet model reports that the headers are
     * not visible; the row header then ignores touches and has a width of 0.
     */
    public boolean isEnabled() {
        // With no model, this returns true and the header is treated as hidden.
        if (getSheetModel() != null) {
            // Inverted: true means the model reports the header as not visible.
            return !getSheetModel().isHeaderVisible();
        }
        return true;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public int getLineEnd(int index) {
        return getSheetModel().getRowStart(index);
    }

    public void setCurrentIndex(int j) {
        this.currentIndex = j;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    public int getOffsetFirst() {
        return offsetFirst;
    }

    public int getOffsetSecond() {
        return offsetSecond;
    }

    public int getViewWidth() {
        return host.getScrollManager().getWidth();
    }

    public int getViewHeight() {
        return host.getScrollManager().getHeight();
    }

    public int getFirstIndex() {
        return getSheetModel().getSelectedRow();
    }

    public int getSecondIndex() {
        return getSheetModel().getSelectedColumn();
    }

    public int getComputedWidth() {
        return headerWidth;
    }

    public int getLabelSize() {
        return labelSize;
    }

}
