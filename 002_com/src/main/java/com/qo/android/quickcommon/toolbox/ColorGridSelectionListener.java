/*
 * Click handler set on every grid cell; the picking itself is done by ColorControlListener.
 */
package com.qo.android.quickcommon.toolbox;

import android.view.View;
import android.widget.GridView;

/**
 * Told when a colour cell of the palette grid is clicked; picks the colour at the cell's position
 * (the cell's tag) in the grid.
 */
public class ColorGridSelectionListener extends ColorControlListener implements View.OnClickListener {

    private final GridView gridView;

    public ColorGridSelectionListener(QOColorControl control, GridView gridView) {
        super(control);
        this.gridView = gridView;
    }

    @Override
    public void onClick(View cell) {
        // The tag is the cell's Integer position; getItemAtPosition returns the adapter's item,
        // the palette int boxed as Integer, which is unboxed for onColorPicked.
        onColorPicked((Integer) gridView.getItemAtPosition((Integer) cell.getTag()));
    }
}
