/*
 * Grid adapter over the control's palettes: every cell is a plain square view coloured with its
 * palette entry. Clicks go to the listener set on each cell, not to the grid, so
 * setSelectionListener must come before the cells are made.
 */
package com.qo.android.quickcommon.toolbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * The palette grid of a colour control: mode 1 shows the extended palette, any other the default
 * one; the cell of the selected colour is marked selected.
 */
public class ColorGridAdapter extends BaseAdapter {

    private final QOColorControl control;
    private ColorGridSelectionListener selectionListener;
    private int mode;
    private int selectedColor;

    public ColorGridAdapter(QOColorControl control) {
        this.control = control;
    }

    public void setSelectionListener(ColorGridSelectionListener listener) {
        selectionListener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    private int[] colors() {
        // Modes 0 and 2 and any other value get the default palette; the palette is chosen on each
        // call, so a new mode shows once the grid asks the adapter again.
        return mode == 1 ? QOColorControl.PALETTE_EXTENDED : QOColorControl.PALETTE_DEFAULT;
    }

    @Override
    public int getCount() {
        return colors().length;
    }

    @Override
    public Object getItem(int position) {
        return colors()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when the grid gives one, as all cells are the same plain view.
        View cell = convertView != null ? convertView : new View(control.getContext());
        // 32 density-independent pixels turned into pixels: with density 2, cells are 64 pixels
        // square.
        int size = (int) (32 * control.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        cell.setBackgroundColor(colors()[position]);
        // An exact int match, alpha included, so a colour that differs only in alpha is not
        // marked.
        cell.setSelected(colors()[position] == selectedColor);
        // The position is kept in the tag for ColorGridSelectionListener to read back.
        cell.setTag(position);
        cell.setOnClickListener(selectionListener);
        return cell;
    }
}
