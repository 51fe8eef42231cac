/*
 * Supplies the tablet swatch grid with one cell per color, each sized to the tablet view's cell
 * width and height and filled with that color.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.qo.android.R;

/**
 * Custom swatch color picker adapter implementation specially made for swatch color picker tablet
 * view
 * 
 */
final class TabletSwatchColorAdapter extends SwatchColorAdapter {

    private SwatchColorPickerViewTablet tabletView;

    public TabletSwatchColorAdapter(SwatchColorPickerViewTablet view, Context context) {
        super(view, context);
        this.tabletView = view;
    }

    /**
     * Unlike the base adapter, this builds a fresh cell on every call and returns it without using
     * convertView or the base cache; the count still comes from the inherited getCount over the
     * colors array.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SwatchColorViewItem item = new SwatchColorViewItem(context, tabletView.cellWidth, tabletView.cellHeight,
                R.drawable.sm_tbox_color_picker_cell, R.drawable.sm_tbox_color_picker_cell_mask);

        // The layout params give the grid the same size the item was built with, so the cell is
        // measured at cellWidth by cellHeight.
        item.setLayoutParams(new AbsListView.LayoutParams(tabletView.cellWidth, tabletView.cellHeight));
        item.setColor(tabletView.colors[position]);
        item.refreshDrawableState();

        return item;
    }
}
