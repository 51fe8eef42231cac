/*
 * Callback that receives each new range picked while a range inside a formula is being edited.
 */
package com.qo.android.quicksheet.selection.fx;

import org.apache.poi.ss.util.b;

public interface SelectionListener {
    void onSelectionChanged(b newSelection);
}
