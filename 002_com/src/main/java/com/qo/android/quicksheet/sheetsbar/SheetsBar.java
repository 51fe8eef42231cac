package com.qo.android.quicksheet.sheetsbar;

import android.graphics.Rect;

import com.qo.android.quicksheet.listeners.OnSelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The sheet tab strip as the rest of the app sees it: tab bounds, visibility, listeners and the
 * list of sheets.
 */
public interface SheetsBar {

    Rect getFirstTabBounds();

    ArrayList<OnSelectionListener> getListeners();

    void hideDragIndicator();

    void setVisibility(int visibility);

    void addListener(OnSelectionListener listener);

    void addRefreshListener(RefreshListener listener);

    /**
     * Rebuilds every tab from the given names and marks the tab at sheetIndex as active.
     */
    void setSheets(List<String> sheets, int sheetIndex);

    /**
     * Builds the tabs again for the bar's new size, with the same sheets and active tab.
     */
    void relayout();

}
